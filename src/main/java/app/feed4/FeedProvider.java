/*
 * Base class for feeds that keeps the displayed items and the articles behind them, and builds the
 * loading pipelines subclasses share. reload passes fetchItems through CallbackAdapter2 and then
 * fetchMissingArticles, which reports each article to the observers and loads missing caption
 * articles, and then FeedAppender; load takes the first result of that chain. loadItems prepares
 * raw JSON blocks and fetches data for article blocks that have none before BlockListMapper
 * converts them. addArticle, removeArticle and replaceArticle edit the shared items and articles
 * lists, and persistArticles pushes a copy of articles into the ArticleViewModel held by store.
 */
package app.feed4;

import app.article.Article;
import app.article.HomeFeedSectionHolder;
import com.evsanor.pressreader.android.core.analytics.customprofiles.DispatchingCallback;
import app.article5.ArticleEvent;
import app.article5.ArticleViewModel;
import app.data.ArticleRequests;
import app.feed.item.ArticleItem;
import app.feed.item.DisplayItem;
import app.feed.item.DownloadItem;
import app.settings.SettingsJsonParser;
import app.ui2.NetworkUtils;
import app.util.AppUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.newspaperview.ArticleLoadCallback;
import logging.Logger;
import io.reactivex.internal.operators.observable.ObservableMap;
import publications.hub.FilterConsumer;
import io.reactivex.SingleSource;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.internal.operators.single.SingleFromCallable;
import io.reactivex.internal.operators.single.SingleMap;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;

public abstract class FeedProvider {
    /**
     * Holds ArticleCallback instances; fetchMissingArticles casts each element to that type.
     */
    public final ArrayList observers = new ArrayList<>();
    public List<DisplayItem> items = new ArrayList<>();
    public List<Article> articles = new ArrayList<>();
    public Service service;
    /**
     * When set, persistArticles casts its target to ArticleViewModel.
     */
    public FilterConsumer store;
    /**
     * Receives raw item arrays from publishItems; may stay null.
     */
    public DispatchingCallback listener;
    /**
     * Sent as the "language" parameter with every article request from fetchArticles; may be null.
     */
    public String language;

    public String getLanguageIso() {
        return language;
    }

    public void setLanguageIso(String languageIso) {
        language = languageIso;
    }

    public abstract void reset();

    public abstract Observable<List<DisplayItem>> fetchItems();

    public abstract String getFeedName();

    public abstract boolean isPaged();

    public FeedProvider(Service service) {
        this.service = service;
    }

    public List<Article> getArticles() {
        return articles;
    }

    /**
     * The articles, without the null entries when filterNull is set.
     */
    public ArrayList<Article> getArticles(boolean filterNull) {
        // Example: [a, null, b] gives [a, b] with filterNull and a new list of all three without
        // it.
        ArrayList<Article> result = new ArrayList<>();
        for (Article article : articles) {
            if (article != null || !filterNull) {
                result.add(article);
            }
        }
        return result;
    }

    public List<DisplayItem> getItems() {
        return items;
    }

    /**
     * Notifies the observers of every article and loads the articles referenced by media items
     * that are missing from the captions.
     *
     * @param allItems The items to check.
     * @return The updated item list.
     */
    public Observable<List<DisplayItem>> fetchMissingArticles(List<DisplayItem> allItems) {
        HashSet<String> articlesRequired = new HashSet<>();
        for (DisplayItem item : allItems) {
            if (item instanceof ArticleItem) {
                ArticleItem articleItem = (ArticleItem) item;
                Article article = articleItem.article;

                // Every ArticleItem's article reaches every observer, including articles skipped
                // below for having no captions.
                for (ArticleCallback observer : (ArrayList<ArticleCallback>) observers) {
                    observer.onArticle(article);
                }

                if (article.captions == null) {
                    continue;
                }

                // A media item is covered when some caption's title equals its id; otherwise its
                // id joins the request set. Example: media ids x and y with one caption titled x
                // add only y.
                loop:
                for (HomeFeedSectionHolder media : (ArrayList<HomeFeedSectionHolder>) article.mediaItems) {
                    if (article.captions != null) {
                        for (Article caption : (ArrayList<Article>) article.captions) {
                            if (media.id.equals(caption.title)) {
                                continue loop;
                            }
                        }
                    }

                    // Found missing caption
                    articlesRequired.add(media.id);
                }
            }
        }

        // When offline or when nothing is missing, the same list is emitted unchanged; otherwise
        // ArticleLoadCallback maps the fetched articles onto allItems.
        if (!articlesRequired.isEmpty() && NetworkUtils.isConnected()) {
            Single data = fetchArticles(articlesRequired, getRequestParams());
            ArticleLoadCallback callback = new ArticleLoadCallback(this, allItems);
            return new SingleMap<>(data, callback).toObservable();
        }

        return Observable.just(allItems);
    }

    /**
     * Fetches the data of article blocks that have none, then processes the blocks.
     *
     * @param newItems The blocks to process.
     * @param args Request parameters used when fetching the missing articles.
     */
    public SingleMap loadItems(JsonArray newItems, HashMap<String, String> args) {
        HashSet<String> missing = new HashSet<>();
        for (JsonElement item: newItems) {
            JsonObject block = item.getAsJsonObject();

            // Blocks may use capitalised or lower-case keys; both spellings are accepted for id,
            // type and data.
            String key = block.has("Id") ? "Id" : "id";
            String id = block.get(key).getAsString();

            key = block.has("Type") ? "Type" : "type";
            int type = block.get(key).getAsInt();

            JsonObject data = SettingsJsonParser.optFirstJsonObject(block,
                    "Data",
                    "data");

            // Type 1 blocks without data need their article fetched; duplicate ids collapse in the
            // set.
            if (type == 1 && data == null) {
                missing.add(id);
            }
        }

        SingleSource source;
        if (missing.size() == 0) {
            // Nothing to fetch: the blocks go on through CacheTask as they are.
            source = new SingleFromCallable<>(new CacheTask(0, this, newItems));
        } else {
            // The fetch runs on the computation scheduler, and PublicationsHandler receives its
            // result together with the original blocks.
            Single fetched = fetchArticles(missing, args)
                .subscribeOn(Schedulers.computation());
            source = new SingleMap<>(fetched, new PublicationsHandler(this, newItems));
        }
        AppUtils appUtils = new AppUtils();
        BlockListMapper mapper = new BlockListMapper(appUtils);
        return new SingleMap<>(source, mapper);
    }

    /**
     * Adds the language to args in place, so the caller's map changes; the default
     * getRequestParams returns a new map on each call. The ids and getFeedName() go to
     * ArticleRequests.getItems.
     */
    public final Single fetchArticles(HashSet ids,
                                            HashMap args) {
        // Add language to parameters
        args.put("language", language);

        // Request the missing articles
        return ArticleRequests.getItems(service, ids, getFeedName(), args);
    }

    public void addItems(List<DisplayItem> items) {
        this.items.addAll(items);
    }

    /**
     * Articles are matched by display title; when one with the same title exists, this returns
     * false and changes nothing.
     */
    public final boolean addArticle(Article article) {
        for (Article existing : articles) {
            // Ignore duplicates
            if (existing.getDisplayTitle().equals(article.getDisplayTitle())) {
                return false;
            }
        }

        // Newest articles go first, and every successful add is persisted.
        articles.add(0, article);
        persistArticles();
        return true;
    }

    /**
     * The id is matched against an article's display title or a download's downloadInfo.id. Only
     * the first matching item is removed, and a matching article is also dropped from articles and
     * persisted.
     */
    public final void removeArticle(String id) {
        ListIterator it = items.listIterator();
        for (;it.hasNext();) {
            DisplayItem item = (DisplayItem) it.next();

            if (item instanceof ArticleItem) {
                final ArticleItem articleItem = (ArticleItem) item;
                Article article = articleItem.article;
                if (id.equals(article.getDisplayTitle())) {
                    articles.remove(article);
                    persistArticles();
                    it.remove();
                    break;
                }
            }

            if (item instanceof DownloadItem) {
                DownloadItem downloadItem = (DownloadItem) item;
                if (downloadItem.downloadInfo.id.equals(id)) {
                    it.remove();
                    break;
                }
            }
        }
    }

    /**
     * Each emitted list passes CallbackAdapter2, then fetchMissingArticles, then a FeedAppender
     * created with true.
     */
    public final Observable reload() {
        Observable<List<DisplayItem>> source = fetchItems();
        CallbackAdapter2 adapter = new CallbackAdapter2(0, this);
        Observable mapped = new ObservableMap<>(source, adapter)
                .flatMap(list -> fetchMissingArticles((List<DisplayItem>) list));
        FeedAppender appender = new FeedAppender(this, true);
        return new ObservableMap<>(mapped, appender);
    }

    /**
     * Reloads the feed and answers the articles it then holds.
     */
    public final io.reactivex.Single<List<Article>> load() {
        // Emits an error when reload completes without emitting; the result is the articles list
        // itself, not a copy.
        return reload().firstOrError().map(items -> getArticles());
    }

    public void publishItems(JsonArray items, int direction, int reason) {
        if (listener != null) {
            // Exceptions thrown by the listener are logged here and do not reach the caller.
            try {
                listener.dispatch(items, direction, reason);
            } catch (Exception e) {
                Logger.log(e);
            }
        }
    }

    public HashMap<String, String> getRequestParams() {
        // A new map on each call, so fetchArticles can add to it freely.
        return new HashMap<>();
    }

    public final void persistArticles() {
        if (store != null) {
            ((ArticleViewModel) store.target).setState(new ArticleEvent.ArticleLoaded(new ArrayList<>(articles)));
        }
    }

    public void replaceArticle(Article article) {
        // Both lists are mapped element by element; SameNameArticleMapper and ArticleItemMapper
        // decide which entries the given article replaces.
        articles.replaceAll(new SameNameArticleMapper(article));
        items.replaceAll(new ArticleItemMapper(article));
    }
}
