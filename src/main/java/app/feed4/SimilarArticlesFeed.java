/*
 * Feed of articles similar to one article: fetchItems requests the similar-articles list for
 * article and flat-maps the response through CctCallback. article must be set before fetchItems
 * runs, and offset selects where the page starts.
 */
package app.feed4;

import app.async.TypedCallback;
import app.article.Article;
import app.feed.item.DisplayItem;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;
import io.reactivex.internal.operators.single.SingleFlatMap;
import text.Strings;

import java.util.List;

public final class SimilarArticlesFeed extends BaseFeed implements Cloneable {
    public Article article;
    public int offset;

    @Override
    public final String getFeedName() {
        // Passed as the feed name when FeedProvider.fetchArticles requests articles.
        return "profile";
    }

    @Override
    public final Observable<List<DisplayItem>> fetchItems() {
        // Load article's similar articles
        String path = Strings.concat("articles/", article.getDisplayTitle(), "/similars");
        RestRequest request = new RestRequest(service, path);
        // Pages of 20 items starting at offset, which defaults to 0.
        request.addQueryParameter("limit", String.valueOf(20));
        request.addQueryParameter("offset", String.valueOf(offset));
        // The request runs on the computation scheduler.
        Single response = request.get()
                .subscribeOn(Schedulers.computation());
        io.reactivex.functions.Function callback = new transport.cct.CctCallback(25, this);
        return new SingleFlatMap<>(response, callback).toObservable();
    }

    public SimilarArticlesFeed(Service service) {
        super(service);
    }
}
