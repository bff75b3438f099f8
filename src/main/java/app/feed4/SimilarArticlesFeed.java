package app.feed4;

import app.async.TypedCallback;
import app.article.Article;
import app.feed.item.DisplayItem;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;
import rx.Stream;
import schedulers.ComputationScheduler;
import single.FlatMappedSingle;
import single.SubscribedSingle;
import text.Strings;

import java.util.List;

public final class SimilarArticlesFeed extends BaseFeed implements Cloneable {
    public Article article;
    public int offset;

    @Override
    public final String getFeedName() {
        // This name is passed with every article request made through fetchArticles.
        return "profile";
    }

    @Override
    public final Stream<List<DisplayItem>> fetchItems() {
        // Load article's similar articles
        String path = Strings.concat("articles/", article.getDisplayTitle(), "/similars");
        // Asks for up to 20 similar articles starting at offset. Nothing here changes offset.
        RestRequest request = new RestRequest(service, path);
        request.addQueryParameter("limit", String.valueOf(20));
        request.addQueryParameter("offset", String.valueOf(offset));
        // The request runs on the computation scheduler.
        SubscribedSingle response = request.get()
                .toSingle()
                .subscribeOn(ComputationScheduler.INSTANCE);
        TypedCallback callback = new TypedCallback(25, this);
        return new FlatMappedSingle<>(response, callback).asSource();
    }

    public SimilarArticlesFeed(Service service) {
        super(service);
    }
}
