/*
 * Picks a preview image for each article item that has none and starts preloading it with Glide,
 * then returns the separate result list untouched. Non-article items are left as they are. So are
 * articles that already have a hotspotRef and articles for which pickBestFit gives null.
 */
package app.feed4;

import app.article.Article;
import app.article.Article2;
import app.di5.AppContainer;
import app.feed.item.ArticleItem;
import app.feed.item.DisplayItem;
import com.bumptech.glide.Glide;
import app.thumbnail.GlideAppModule;

import java.util.List;
import java.util.concurrent.Callable;

public final class LoadArticleImages implements Callable {
    public final HomeFeed provider;
    public final List items;
    public final List result;

    public LoadArticleImages(HomeFeed provider, List items, List result) {
        this.provider = provider;
        this.items = items;
        this.result = result;
    }

    @Override
    public final Object call() {
        for (Object object : items) {
            DisplayItem display = (DisplayItem) object;
            if (display instanceof ArticleItem) {
                ArticleItem articleItem = (ArticleItem) display;
                Article article = articleItem.article;
                if (article.hotspotRef == null) {
                    Article2 preview = provider.prefs.pickBestFit(article);
                    if (preview != null) {
                        // Assigned before the load starts, so a later pass skips this article.
                        article.hotspotRef = preview;

                        // Start loading the image
                        Glide.with(AppContainer.getInstance().appContext).load(
                                GlideAppModule.imageUrl(null, preview)
                        ).preload();
                    }
                }
            }
        }

        return result;
    }
}
