/*
 * Builds the article REST calls as RxJava Singles: one article served from the cache or fetched, a
 * batch GetItems lookup, and a v1 article fetch. getCachedArticle scans the shared cachedArticles
 * entries and goes to the network only on a miss. Both article fetches move the reply to the
 * computation scheduler before ArticleConverter(8) turns it into an Article.
 */
package app.data;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

import app.article.Article;
import app.converters.ArticleConverter;
import app.dispatch.ActionRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public final class ArticleRequests {
    // Articles already loaded, checked by language and key before a request is made
    public static final ArrayList cachedArticles = new ArrayList();

    /**
     * Pairs an article with a key string, which getCachedArticle compares with the requested
     * language.
     */
    public static final class ArticleKey {
        public final Article article;
        public final String key;

        public ArticleKey(Article article, String str) {
            this.key = str;
            this.article = article;
        }

        /**
         * Two entries are equal when their key strings match and their display titles match; null
         * or another class is never equal.
         */
        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj != null && ArticleKey.class == obj.getClass()) {
                ArticleKey articleKey = (ArticleKey) obj;
                if (!articleKey.key.equals(this.key)) {
                    return false;
                }
                return articleKey.article.getDisplayTitle().equals(this.article.displayTitle);
            }
            return false;
        }
    }

    /**
     * The scan is linear, and the first entry whose key equals language and whose display title
     * equals articleTitle comes back through Single.just with no request. On a miss, the title
     * goes out as the key parameter and language as lng.
     */
    public static io.reactivex.Single<Article> getCachedArticle(Service service, String articleTitle, String language) {
        Iterator it = cachedArticles.iterator();
        while (it.hasNext()) {
            ArticleKey articleKey = (ArticleKey) it.next();
            if (articleKey.key.equals(language)) {
                Article article = articleKey.article;
                if (article.getDisplayTitle().equals(articleTitle)) {
                    return io.reactivex.Single.just(article);
                }
            }
        }
        RestRequest restRequest = new RestRequest(service, "articles/GetArticle");
        restRequest.addQueryParameter("key", articleTitle);
        restRequest.addQueryParameter("options", "1");
        restRequest.addQueryParameter("lng", language);
        restRequest.addQueryParameter("useContentProxy", "true");
        // observeOn moves the reply to the computation scheduler, so both the ArticleConverter
        // mapping and the ActionRouter hook run off the thread that delivered the response.
        io.reactivex.Single scheduled = restRequest.get().observeOn(io.reactivex.schedulers.Schedulers.computation());
        ArticleConverter mapper = new ArticleConverter(8);
        io.reactivex.internal.operators.single.SingleMap mapped = new io.reactivex.internal.operators.single.SingleMap<>(scheduled, mapper);
        // Attached with doOnSuccess, the router sees each converted Article before the subscriber
        // does.
        ActionRouter router = new ActionRouter(17, language);
        return new io.reactivex.internal.operators.single.SingleDoOnSuccess<>(mapped, router);
    }

    /**
     * Joins the ids in set order with a comma after each one, so a and b give "a,b," or "b,a,".
     * Entries from hashMap are added after the fixed parameters, and a null map adds none.
     */
    public static io.reactivex.Single getItems(Service service, Set set, String viewType, HashMap hashMap) {
        StringBuilder builder = new StringBuilder();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            builder.append((String) it.next());
            builder.append(",");
        }
        RestRequest restRequest = new RestRequest(service, "articles/GetItems");
        restRequest.addQueryParameter("articles", builder.toString());
        restRequest.addQueryParameter("pages", "");
        restRequest.addQueryParameter("options", "1");
        restRequest.addQueryParameter("comment", "LatestByAll");
        restRequest.addQueryParameter("viewType", viewType);
        if (hashMap != null) {
            for (String key : (Set<String>) hashMap.keySet()) {
                restRequest.addQueryParameter(key, (String) hashMap.get(key));
            }
        }
        return restRequest.get();
    }

    /**
     * Uses the same converter as getCachedArticle but skips the cache and attaches no success
     * hook. articleFields carries Integer.MAX_VALUE as a decimal string.
     */
    public static io.reactivex.internal.operators.single.SingleMap getArticle(Service service, String photoId) {
        RestRequest restRequest = new RestRequest(service, "v1/articles/" + photoId);
        restRequest.addQueryParameter("confirm", "true");
        restRequest.addQueryParameter("articleFields", Integer.toString(Integer.MAX_VALUE));
        io.reactivex.Single scheduled = restRequest.get().observeOn(io.reactivex.schedulers.Schedulers.computation());
        app.converters.ArticleConverter mapper = new app.converters.ArticleConverter(8);
        return new io.reactivex.internal.operators.single.SingleMap<>(scheduled, mapper);
    }
}
