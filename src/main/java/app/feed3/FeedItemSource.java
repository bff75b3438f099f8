/*
 * Supplies the image source for an article: a thumbnail base URL and the parameters for building
 * its image URL. The URL is taken from the current service, and the parameters from the article's
 * issue and page.
 */
package app.feed3;

import app.article.Article;
import app.article.Issue;
import app.article.Page;

import app.data.ImageUrls;

import app.di5.AppContainer;

import app.issue.model.ArticleInfo;

import app.ui2.ImageUrlBuilder;

import com.evsanor.pressreader.android.core.Service;

public final class FeedItemSource implements ImageUrlBuilder.ImageSource {

    public final ArticleInfo serviceHolder;

    public FeedItemSource(ArticleInfo articleInfo) {
        this.serviceHolder = articleInfo;
    }

    @Override
    public final String getUrl() {
        // Blocks the calling thread until the thumbnail URL single emits; with no current service
        // it returns null without blocking.
        Service serviceBlocking = AppContainer.getInstance().getCoreServiceManager().getCurrentService();
        if (serviceBlocking != null) {
            return (String) ImageUrls.getThumbnailUrls(serviceBlocking).blockingGet();
        }
        return null;
    }

    @Override
    public final ImageUrlBuilder.Parameters getParameters() {
        // The year, date key and version are each null when the article has no issue, and the page
        // index is null when it has no source page.
        ArticleInfo sb = this.serviceHolder;
        Issue issue = sb.sourceArticle.issue;
        String year = issue != null ? issue.getYear() : null;
        Page page = sb.sourceArticle.sourceInfo;
        Integer page2 = page != null ? Integer.valueOf(page.index) : null;
        Article article = sb.sourceArticle;
        Issue issue2 = article.issue;
        String dateKey = issue2 != null ? issue2.getDateKey() : null;
        Issue issue3 = article.issue;
        // Width and height are fixed at 550 and 356 for every article.
        return new ImageUrlBuilder.Parameters(year, page2, null, dateKey, issue3 != null ? Integer.valueOf(issue3.getVersion()) : null, null, 550, 356, null);
    }
}
