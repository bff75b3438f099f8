/*
 * Callable that picks a best-fit image for each article in a CategoryFeed's item list that has
 * none yet, stores it on the article, and asks Glide to preload its thumbnail. It changes the
 * articles in place and returns the separate result list it was given, so it can pass a value on
 * in a stream.
 */
package app.feed4;

import app.article.Article;
import app.article.Article2;
import app.di5.AppContainer;
import app.feed.item.ArticleItem;
import app.feed.item.DisplayItem;
import app.images.ImageUrls;

import java.util.List;
import java.util.concurrent.Callable;

public final class ThumbnailPrefetchTask implements Callable {
    public final CategoryFeed feed;
    public final List articles;
    public final List result;

    public ThumbnailPrefetchTask(CategoryFeed categoryFeed, List list, List list2) {
        this.feed = categoryFeed;
        this.articles = list;
        this.result = list2;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        CategoryFeed categoryFeed = this.feed;
        for (DisplayItem displayItem : (List<DisplayItem>) this.articles) {
            if (displayItem instanceof ArticleItem) {
                Article article = ((ArticleItem) displayItem).article;
                // Articles that already have a hotspotRef are skipped, so running the task twice
                // does not pick or preload again.
                if (article.hotspotRef == null) {
                    Article2 pickBestFit = categoryFeed.prefs.pickBestFit(article);
                    if (pickBestFit != null) {
                        article.hotspotRef = pickBestFit;
                        // The thumbnail URL is built with a null first argument, and preload
                        // fetches it into Glide's cache without showing anything.
                        com.bumptech.glide.Glide.with(AppContainer.getInstance().appContext).load(ImageUrls.buildThumbnailUrl(null, pickBestFit)).preload();
                    }
                }
            }
        }
        return this.result;
    }
}
