/*
 * Consumer that merges a freshly loaded article into the article a details view already shows,
 * then redraws the view. It copies links, media, hotspots, categories, tile coordinates and state
 * from the loaded copy. It keeps the existing subtitle and author when the loaded ones are empty.
 * It then rebinds the view, re-renders the content when needed, caches the loaded copy and
 * refreshes the state holder.
 */
package app.search2;

import android.text.TextUtils;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

import java.util.ArrayList;

import app.article.Article;
import app.article.Article2;
import app.di5.AppContainer;
import app.theme.ArticleTheme;
import app.article.ui.VoteController;

public final class ArticleRefreshCallback implements io.reactivex.functions.Consumer {
    public final ArticleDetailsView view;
    public final boolean keepPosition;

    public ArticleRefreshCallback(ArticleDetailsView view, boolean keepPosition) {
        this.view = view;
        this.keepPosition = keepPosition;
    }

    @Override
    public final void accept(Object o) {
        Article loaded = (Article) o;
        ArticleDetailsView view = this.view;
        // Marks the load finished before any of the rebinding below.
        view.loading = false;
        Article article = view.article;
        // Zoom is reset to 0 on every refresh, whatever the loaded copy held.
        article.zoom = 0.0F;
        article.previousLink = loaded.previousLink;
        article.nextLink = loaded.nextLink;
        article.thumbnails = loaded.thumbnails;
        article.byline = loaded.byline;
        article.caption = loaded.caption;
        article.imageList = loaded.imageList;
        article.mediaItems = loaded.mediaItems;
        article.relatedItems = loaded.relatedItems;
        article.hotspots = loaded.hotspots;
        article.videos = loaded.videos;
        article.categories = loaded.categories;
        article.tileZ = loaded.tileZ;
        article.tileY = loaded.tileY;
        article.tileX = loaded.tileX;
        // A null or empty subtitle or author in the loaded copy never replaces one already
        // present.
        if (!TextUtils.isEmpty(loaded.subtitle)) {
            article.subtitle = loaded.subtitle;
        }
        if (!TextUtils.isEmpty(loaded.author)) {
            article.author = loaded.author;
        }
        article.state = loaded.state;
        view.bindArticle(view.article, view.currentArticle);
        view.updateImage(view.getImageMaxWidth());
        view.updateToolbar();
        view.updateFooter();
        VoteController voteController = view.voteController;
        if (voteController != null) {
            voteController.updateVoteDisplay();
        }
        // Content is re-rendered when the view is not ready yet or when keepPosition was
        // requested; otherwise the rendered content is left as it is.
        if (!view.isReady() || keepPosition) {
            ArrayList relatedItems = view.relatedItems;
            Article2 currentArticle = view.currentArticle;
            ArticleTheme colorScheme = view.colorScheme;
            int imageMaxWidth = view.getImageMaxWidth();
            view.contentRenderer.render(relatedItems, currentArticle, colorScheme, imageMaxWidth);
        }
        // The loaded copy is what goes into the article store's cache, not the merged article.
        AppContainer.getInstance().articleStore.get().cache(loaded);
        view.stateHolder.refresh(view.article);
        view.refreshViews();
    }
}
