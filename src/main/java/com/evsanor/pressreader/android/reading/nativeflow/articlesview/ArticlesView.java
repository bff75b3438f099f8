package com.evsanor.pressreader.android.reading.nativeflow.articlesview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

import java.util.ArrayList;
import java.util.List;

import app.client.shared.core.reading.flow.ArticlePopupWindow;
import app.client.shared.core.reading.flow.pager.ArticlePager;
import app.client.shared.core.reading.flow.pager.blocks.BlockFactory;
import app.theme.ArticleTheme;
import lib.app.shared.core.domain.model.Article;
import lib.app.shared.core.reading.articles.ArticleController.ArticleMode;
import lib.app.shared.core.reading.flow.blocks.ArticleBlock;
import lib.app.shared.core.reading.flow.items.FlowItem;

/**
 * The articles of a flow list, one full page each, swiped sideways in the list's order (the
 * pager's feed adapter); each page is the app's article page bound to its article.
 */
public class ArticlesView extends FrameLayout {
    public final LifecycleOwner articleInteractor;
    public final ArticlePager articlePager;
    public final BlockFactory blockFactory;
    public final RecyclerView pager;
    public final LinearLayoutManager layoutManager;
    public final PagerSnapHelper snapHelper = new PagerSnapHelper();
    public final List<Article> articles = new ArrayList<>();
    public boolean newspaperMode;
    public Service service;
    public ArticleTheme pdfDocumentController;
    public ArticleMode mode;
    public ArticleDetailsView.Listener listener;

    public ArticlesView(Context context, LifecycleOwner articleInteractor, ArticlePager articlePager, BlockFactory blockFactory) {
        super(context);
        this.articleInteractor = articleInteractor;
        this.articlePager = articlePager;
        this.blockFactory = blockFactory;
        this.pager = new RecyclerView(context);
        this.layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        this.pager.setLayoutManager(layoutManager);
        this.snapHelper.attachToRecyclerView(pager);
        this.pager.setAdapter(new PageAdapter());
        addView(pager, new LayoutParams(-1, -1));
        // the pages cover the flow's list below them
        setBackgroundColor(Color.WHITE);
    }

    public void setNewspaperMode(boolean newspaperMode) {
        this.newspaperMode = newspaperMode;
    }

    public void setService(Service service) {
        this.service = service;
    }

    public void setPdfDocumentController(ArticleTheme pdfDocumentController) {
        this.pdfDocumentController = pdfDocumentController;
    }

    public void setMode(ArticleMode mode) {
        this.mode = mode;
    }

    public void setListener(ArticleDetailsView.Listener listener) {
        this.listener = listener;
    }

    /**
     * The pages are the articles of the pager's list (their positions match the list's rows); a
     * list without the article, or no list, pages through that article alone.
     */
    public void setArticle(Article article) {
        articles.clear();
        if (articlePager != null && articlePager.feedAdapter != null) {
            for (FlowItem item : articlePager.feedAdapter.items) {
                articles.add(item.block instanceof ArticleBlock ? ((ArticleBlock) item.block).article : null);
            }
        }
        if (!articles.contains(article)) {
            articles.clear();
            articles.add(article);
        }
        if (blockFactory != null) {
            blockFactory.create(article);
        }
        pager.getAdapter().notifyDataSetChanged();
    }

    /** The page on screen, or null before the first layout. */
    public View getCurrentView() {
        return snapHelper.findSnapView(layoutManager);
    }

    private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return articles.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ArticleDetailsView page = new ArticleDetailsView(parent.getContext(), null, null, null, articleInteractor);
            page.setLayoutParams(new RecyclerView.LayoutParams(-1, -1));
            return new RecyclerView.ViewHolder(page) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ArticleDetailsView page = (ArticleDetailsView) holder.itemView;
            page.setListener(listener);
            Article article = articles.get(position);
            page.bind(article != null ? article.source : null, ArticlePopupWindow.feedSourceOf(mode), service, null, true, null, false);
        }
    }
}
