/*
 * Consumer for a failed request of an article's actions. It logs the error, hides the handler's
 * progress indicator and falls back to the default actions. These use the article, anchor, index,
 * page and animation flag captured at construction. ArticleViewUpdater is the matching success
 * path.
 */
package app.search2;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleActionsHandler;

import app.article.Article;
import logging.Logger;

public final class ArticleErrorHandler implements io.reactivex.functions.Consumer {
    public final ArticleActionsHandler handler;
    public final Article article;
    public final View anchor;
    public final int index;
    public final int page;
    public final boolean animate;

    public ArticleErrorHandler(ArticleActionsHandler handler, Article article, View anchor, int index, int page,
            boolean animate) {
        this.handler = handler;
        this.article = article;
        this.anchor = anchor;
        this.index = index;
        this.page = page;
        this.animate = animate;
    }

    @Override
    public final void accept(Object o) {
        Throwable error = (Throwable) o;
        ArticleActionsHandler handler = this.handler;
        Logger.log(error);
        handler.hideProgress();
        int page = this.page;
        boolean animate = this.animate;
        // Takes the same arguments that ArticleViewUpdater passes to showActions, but without any
        // config, since none was loaded.
        handler.showDefaultActions(this.article, anchor, this.index, page, animate);
    }
}
