package lib.app.shared.core.reading.flow.list.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.R;

import java.util.ArrayList;
import java.util.List;

import app.client.shared.core.reading.flow.providers.DataProvider;
import app.theme.ArticleTheme;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import lib.app.shared.core.domain.model.Article;
import lib.app.shared.core.reading.articles.ArticleController.ArticleMode;
import lib.app.shared.core.reading.flow.blocks.ArticleBlock;
import lib.app.shared.core.reading.flow.blocks.FlowBlock;
import lib.app.shared.core.reading.flow.blocks.PageBlock;
import lib.app.shared.core.reading.flow.data.FlowDataProvider;
import lib.app.shared.core.reading.flow.items.FlowItem;
import lib.app.shared.core.reading.flow.list.FlowPresenter;
import lib.app.shared.core.reading.flow.views.FlowListener;
import logging.Logger;

/**
 * The rows of a flow list, one per block of its data provider, loaded page by page. Row types:
 * 1 a page start, 2 an article, 0 any other block. An article row opens the article through the
 * listener, or through the click handler the flow hands in; a Runnable handed in instead runs when
 * the last row is shown (the list asks for more).
 */
public class FlowAdapter extends RecyclerView.Adapter<FlowAdapter.BlockHolder> {
    public static final int TYPE_OTHER = 0;
    public static final int TYPE_PAGE = 1;
    public static final int TYPE_ARTICLE = 2;

    /** What an article row's click does instead of opening the article. */
    public interface ItemClickHandler {
        void onItemClick(FlowItem item, View view);
    }

    public final FlowDataProvider dataProvider;
    /** The provider, when it is one of the flow's titled providers (else null). */
    public final DataProvider provider;
    public final FlowListener listener;
    public final ArticleTheme documentController;
    public final FlowPresenter presenter;
    public final ArticleMode mode;
    public final boolean isFirstRun;
    public final Object handler;
    public final List<FlowItem> items = new ArrayList<>();
    public final CompositeDisposable subscriptions = new CompositeDisposable();
    public boolean loading;
    /** Runs once, after the next load ends; set before a reload. */
    public Runnable refreshCallback;

    public FlowAdapter(FlowDataProvider dataProvider, FlowListener listener, ArticleTheme documentController, FlowPresenter presenter,
                       ArticleMode mode) {
        this(dataProvider, listener, documentController, presenter, mode, Boolean.TRUE, null);
    }

    public FlowAdapter(FlowDataProvider dataProvider, FlowListener listener, ArticleTheme documentController, FlowPresenter presenter,
                       ArticleMode mode, Boolean isFirstRun, Object handler) {
        this.dataProvider = dataProvider;
        this.provider = dataProvider instanceof DataProvider ? (DataProvider) dataProvider : null;
        this.listener = listener;
        this.documentController = documentController;
        this.presenter = presenter;
        this.mode = mode;
        this.isFirstRun = isFirstRun != null && isFirstRun;
        this.handler = handler;
        if (this.isFirstRun) {
            loadItems();
        }
    }

    /** Loads the next page of blocks and appends a row for each. */
    public void loadItems() {
        if (loading) {
            return;
        }
        loading = true;
        subscriptions.add(dataProvider.loadBlocks().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::appendBlocks, error -> {
                    Logger.log(error);
                    loading = false;
                    runRefreshCallback();
                }));
    }

    public void appendBlocks(List<FlowBlock> blocks) {
        loading = false;
        int start = items.size();
        for (FlowBlock block : blocks) {
            FlowItem item = new FlowItem(block);
            item.spanSize = presenter != null ? presenter.getSpanSize(block) : 2;
            items.add(item);
        }
        notifyItemRangeInserted(start, items.size() - start);
        runRefreshCallback();
    }

    private void runRefreshCallback() {
        Runnable callback = refreshCallback;
        refreshCallback = null;
        if (callback != null) {
            callback.run();
        }
    }

    /** Stops a running load and drops the rows. */
    public void resetState() {
        subscriptions.clear();
        loading = false;
        items.clear();
    }

    public FlowItem getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /** The row of the article with this article's id, or 0 when no row holds it. */
    public int getPosition(Article article) {
        for (int i = 0; i < items.size(); i++) {
            FlowBlock block = items.get(i).block;
            if (block instanceof ArticleBlock && article != null && ((ArticleBlock) block).article.id != null
                    && ((ArticleBlock) block).article.id.equals(article.id)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        FlowBlock block = items.get(position).block;
        return block instanceof ArticleBlock ? TYPE_ARTICLE : block instanceof PageBlock ? TYPE_PAGE : TYPE_OTHER;
    }

    @Override
    public BlockHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BlockHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.article_flow_block_item, parent, false));
    }

    @Override
    public void onBindViewHolder(BlockHolder holder, int position) {
        FlowItem item = items.get(position);
        holder.bind(item);
        holder.itemView.setOnClickListener(view -> onItemClick(item, view));
        if (position == items.size() - 1 && handler instanceof Runnable) {
            ((Runnable) handler).run();
        }
    }

    public void onItemClick(FlowItem item, View view) {
        if (!(item.block instanceof ArticleBlock)) {
            return;
        }
        if (handler instanceof ItemClickHandler) {
            ((ItemClickHandler) handler).onItemClick(item, view);
        } else if (listener != null) {
            ArticleBlock block = (ArticleBlock) item.block;
            listener.openArticle(block.article, block);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        subscriptions.clear();
        loading = false;
    }

    /** One row: an article's title and text, or the number of the page that starts there. */
    public static class BlockHolder extends RecyclerView.ViewHolder {
        public final android.widget.TextView titleView;
        public final android.widget.TextView descriptionView;

        public BlockHolder(View itemView) {
            super(itemView);
            this.titleView = (android.widget.TextView) itemView.findViewById(R.id.title);
            this.descriptionView = (android.widget.TextView) itemView.findViewById(R.id.description);
        }

        public void bind(FlowItem item) {
            FlowBlock block = item.block;
            if (block instanceof ArticleBlock) {
                Article article = ((ArticleBlock) block).article;
                titleView.setText(article.title);
                descriptionView.setText(android.text.TextUtils.join("\n\n", article.paragraphs));
                descriptionView.setVisibility(0);
            } else if (block instanceof PageBlock) {
                titleView.setText(itemView.getContext().getString(R.string.title_page_number, ((PageBlock) block).pageNumber));
                descriptionView.setVisibility(8);
            } else {
                titleView.setText(block != null ? block.getSectionName() : null);
                descriptionView.setVisibility(8);
            }
        }
    }
}
