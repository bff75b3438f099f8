/*
 * Consumer for the actions config loaded for an article. It hides the handler's progress indicator
 * and shows the article's actions with that config. It uses the article, anchor, index, page and
 * animation flag captured at construction. ArticleErrorHandler handles the failure case with the
 * same fields.
 */
package app.search2;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleActionsHandler;

import app.article.Article;
import app.elnolia.ElnoLiaActionsConfig;

public final class ArticleViewUpdater implements io.reactivex.functions.Consumer {
    public final ArticleActionsHandler handler;
    public final Article article;
    public final View anchor;
    public final int index;
    public final int page;
    public final boolean animate;

    public ArticleViewUpdater(ArticleActionsHandler handler, Article article, View anchor, int index, int page,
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
        ElnoLiaActionsConfig config = (ElnoLiaActionsConfig) o;
        ArticleActionsHandler handler = this.handler;
        handler.hideProgress();
        int page = this.page;
        boolean animate = this.animate;
        // Matches the failure path's showDefaultActions call, with the loaded config added.
        handler.showActions(article, anchor, index, page, config, animate);
    }
}
