package app.client.shared.core.reading.flow.providers;

import com.evsanor.pressreader.android.R;

import app.client.shared.core.locator.ServiceLocator;
import app.feed4.SimilarArticlesFeed;
import lib.app.shared.core.domain.model.Article;

/** The articles similar to one article, loaded through the app's similar-articles feed. */
public class SimilarArticlesProvider extends DataProvider {
    public final Article article;

    public SimilarArticlesProvider(Article article) {
        super(feedOf(article), ServiceLocator.instance.context.getString(R.string.similar_articles));
        this.article = article;
    }

    private static SimilarArticlesFeed feedOf(Article article) {
        SimilarArticlesFeed feed = new SimilarArticlesFeed(ServiceLocator.instance.getServiceManager().getCurrentService());
        feed.article = article.source;
        return feed;
    }
}
