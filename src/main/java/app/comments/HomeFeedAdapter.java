package app.comments;

import android.util.Pair;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.actions.ArticleActionListener;
import app.article.ui.PickerSizing;
import app.articlepreview.ParallaxViewHolder;
import app.feed.item.ArticleItem;
import app.feed.item.DisplayItem;
import app.feed.item.FooterItem;
import app.feed.item.ProgressItem;
import app.feed2.FeedUtils;
import app.feed4.FeedProvider;
import app.items.BasicItem;
import app.items.ListItem;
import app.search2.FeedSource;
import app.theme.ArticleTheme;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import logging.Logger;

/**
 * List of a feed's rows: each ListItem wraps one display item. Pages come from the feed provider,
 * are wrapped by createListItems and applyDecorations, and are appended by ResultsLoadCallback; the
 * view holders come from the holder factory by the row's type.
 */
public class HomeFeedAdapter extends RecyclerView.Adapter<ParallaxViewHolder> {
    public final FeedProvider source;
    public FeedUtils holderFactory;
    public final ArticleActionListener listener;
    public final ArticleTheme theme;
    public final PickerSizing sizing;
    public final FeedSource flowMode;
    public final boolean isFirstRun;
    public final Object onItemClick;
    public final Object onItemBound;
    public final LinkedList items = new LinkedList();
    public final LinkedList carryOverItems = new LinkedList();
    public final PublishSubject<Pair<Integer, Integer>> pageRangeSubject = PublishSubject.create();
    public final CompositeDisposable subscriptions = new CompositeDisposable();
    public boolean loading;
    public Runnable onLoadedCallback;
    public app.article2.ActionRunner translationAction;

    public HomeFeedAdapter(FeedProvider source, FeedUtils holderFactory, ArticleActionListener listener,
            ArticleTheme theme, PickerSizing sizing, FeedSource flowMode, boolean isFirstRun, Object onItemClick,
            Object onItemBound) {
        this.source = source;
        this.holderFactory = holderFactory != null ? holderFactory : new FeedUtils();
        this.listener = listener;
        this.theme = theme;
        this.sizing = sizing;
        this.flowMode = flowMode;
        this.isFirstRun = isFirstRun;
        this.onItemClick = onItemClick;
        this.onItemBound = onItemBound;
        setHasStableIds(false);
        // The rows the source already holds are shown as they are (a search page rebuilt over its loaded results);
        // only an empty source loads its first page.
        List<DisplayItem> held = source.getItems();
        if (held != null && !held.isEmpty()) items.addAll(applyDecorations(createListItems(held, null, null)));
        else loadData(false, false);
    }

    public HomeFeedAdapter(FeedProvider source, ArticleActionListener listener, ArticleTheme theme,
            PickerSizing sizing, FeedSource flowMode, boolean isFirstRun, Runnable onLoadedCallback) {
        this(source, null, listener, theme, sizing, flowMode, isFirstRun, null, null);
        this.onLoadedCallback = onLoadedCallback;
    }

    public HomeFeedAdapter(FeedProvider source, ArticleActionListener listener, ArticleTheme theme,
            PickerSizing sizing, FeedSource flowMode, Runnable onLoadedCallback) {
        this(source, listener, theme, sizing, flowMode, false, onLoadedCallback);
    }

    /** The rows, as subclasses read them. */
    public List<ListItem> getMItems() {
        return items;
    }

    /** The holder factory; subclasses with their own view types set theirs. */
    public FeedUtils getMAdapter() {
        return holderFactory;
    }

    public void setMAdapter(FeedUtils holderFactory) {
        this.holderFactory = holderFactory;
    }

    /** True while the last row is the loading row. */
    public boolean hasLoadingItem() {
        return !items.isEmpty() && isRow(items.getLast(), ProgressItem.class);
    }

    /**
     * The hook each loaded page passes before its rows are made (runs on the io scheduler):
     * subclasses add their own blocks; the plain feed keeps the page as it is.
     */
    public io.reactivex.Observable<List<DisplayItem>> toObservable(List<DisplayItem> flowBlocks) {
        return io.reactivex.Observable.just(flowBlocks);
    }

    public FeedProvider getDataProvider() {
        return source;
    }

    public ListItem getItem(int position) {
        return (ListItem) items.get(position);
    }

    /**
     * One row per display item: an article becomes an article row with its own span and view
     * type, every other item a plain row.
     */
    public List<ListItem> createListItems(List<DisplayItem> source, String query, Object currentQuery) {
        ArrayList<ListItem> result = new ArrayList<>();
        for (DisplayItem item : source) {
            result.add(item instanceof ArticleItem ? new app.items.ProgressItem((ArticleItem) item) : new BasicItem(item));
        }
        return result;
    }

    /**
     * Lays out the rows of a page: subclasses set their own spans and view types here.
     */
    public List<ListItem> applyDecorations(List<ListItem> result) {
        // Single cells (an article row of one span) go two to a row, the first on the left, each with
        // half the width for its text; one with no single cell beside it takes the whole row (a
        // span of 2, which makes it the compact card with its image) and the whole width.
        int width = sizing != null ? sizing.width : android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels;
        for (int i = 0; i < result.size(); i++) {
            ListItem row = result.get(i);
            if (!(row.item instanceof ArticleItem) || row.spanSize != 1) continue;
            ListItem next = i + 1 < result.size() ? result.get(i + 1) : null;
            if (next != null && next.item instanceof ArticleItem && next.spanSize == 1) {
                ((ArticleItem) row.item).selected = true;
                ((ArticleItem) row.item).position = width / 2;
                ((ArticleItem) next.item).position = width / 2;
                i++;
            } else {
                row.setSpanSize(2);
                ((ArticleItem) row.item).position = width;
            }
        }
        return result;
    }

    private static boolean isRow(Object row, Class<?> type) {
        return type.isInstance(((ListItem) row).item);
    }

    /**
     * The item at position when it is an article row, else null.
     */
    public DisplayItem getArticleAt(int position) {
        if (position < 0 || position >= items.size()) return null;
        DisplayItem item = getItem(position).item;
        return item instanceof ArticleItem ? item : null;
    }

    /**
     * The position of the article row whose article has the given article's id (displayTitle),
     * or 0 when no row holds it.
     */
    public int findPosition(app.article.Article article) {
        for (int i = 0; i < items.size(); i++) {
            DisplayItem item = getItem(i).item;
            if (item instanceof ArticleItem && android.text.TextUtils.equals(((ArticleItem) item).article.displayTitle, article.displayTitle)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Puts the article's row at the top unless a row already holds it; false when it was there.
     */
    public boolean addArticle(app.article.Article article) {
        for (int i = 0; i < items.size(); i++) {
            DisplayItem item = getItem(i).item;
            if (item instanceof ArticleItem && android.text.TextUtils.equals(((ArticleItem) item).article.displayTitle, article.displayTitle)) {
                return false;
            }
        }
        ArrayList<DisplayItem> added = new ArrayList<>();
        added.add(new ArticleItem(article));
        List<ListItem> rows = applyDecorations(createListItems(added, null, null));
        items.addAll(0, rows);
        notifyItemRangeInserted(0, rows.size());
        return true;
    }

    /**
     * Drops the rows of the article with this id (displayTitle).
     */
    public void removeArticle(String articleId) {
        for (int i = items.size() - 1; i >= 0; i--) {
            DisplayItem item = getItem(i).item;
            if (item instanceof ArticleItem && android.text.TextUtils.equals(((ArticleItem) item).article.displayTitle, articleId)) {
                items.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    /**
     * Loads the next page of the feed.
     */
    public void load() {
        loadData(false, false);
    }

    /**
     * Drops the items and loads the feed from its start.
     */
    public void refresh() {
        source.reset();
        loadData(true, true);
    }

    /**
     * Reloads the feed after a translation change; clear drops the items first.
     */
    public void rebuild(boolean clear) {
        loadData(true, clear);
    }

    @SuppressWarnings("unchecked")
    public void setItems(List list, String token, Runnable onLoaded) {
        items.clear();
        carryOverItems.clear();
        // Display items are wrapped into rows as a loaded page is; rows are kept as they are.
        if (list != null && !list.isEmpty() && !(list.get(0) instanceof ListItem)) {
            list = applyDecorations(createListItems((List<DisplayItem>) list, null, null));
        }
        if (list != null) items.addAll(list);
        notifyDataSetChanged();
        if (onLoaded != null) onLoaded.run();
    }

    @SuppressWarnings("unchecked")
    public void loadData(boolean force, boolean clear) {
        if (loading && !force) return;
        loading = true;
        showLoadingItem();
        Single<List> page = ((io.reactivex.Observable<List>) source.reload())
                .flatMap(list -> (io.reactivex.Observable) toObservable((List<DisplayItem>) list)).firstOrError()
                .map(list -> (List) applyDecorations(createListItems((List<DisplayItem>) list, null, null)));
        subscriptions.add(page.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> new ResultsLoadCallback(this, clear).accept(result), error -> {
                    Logger.log(error);
                    removeLoadingItemIfVisible();
                    loading = false;
                }));
    }

    public void showLoadingItem() {
        if (!items.isEmpty() && isRow(items.getLast(), ProgressItem.class)) return;
        removeFooterItem();
        items.add(new BasicItem(new ProgressItem()));
        notifyItemInserted(items.size() - 1);
    }

    public void removeLoadingItemIfVisible() {
        if (!items.isEmpty() && isRow(items.getLast(), ProgressItem.class)) {
            items.removeLast();
            notifyItemRemoved(items.size());
        }
    }

    /**
     * A feed that does not page on ends with a footer row.
     */
    public void addFooterItem() {
        if (source.isPaged() || items.isEmpty() || isRow(items.getLast(), FooterItem.class)) return;
        items.add(new BasicItem(new FooterItem()));
        notifyItemInserted(items.size() - 1);
    }

    private void removeFooterItem() {
        if (!items.isEmpty() && isRow(items.getLast(), FooterItem.class)) {
            items.removeLast();
            notifyItemRemoved(items.size());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    @Override
    public ParallaxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return holderFactory.createViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(ParallaxViewHolder holder, int position) {
        // A reused holder keeps the offset stored for its last item; its new item starts unset.
        holder.placeholderHeight = -1;
        holder.bindArticle(source.service, getItem(position).item, listener, theme, sizing, flowMode);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        subscriptions.clear();
    }
}
