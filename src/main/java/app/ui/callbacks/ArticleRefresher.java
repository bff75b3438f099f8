/*
 * Runnable that opens an article in a NewspaperView's render view, first collapsing the chrome if
 * the page slider is showing.
 */
package app.ui.callbacks;

import app.article.Article;

import com.evsanor.pressreader.android.NewspaperView;

public final class ArticleRefresher implements Runnable {

    public final NewspaperView view;

    public final boolean force;

    public final Article article;

    public ArticleRefresher(NewspaperView view, boolean force, Article article) {

        this.view = view;
        this.force = force;
        this.article = article;
    }

    @Override
    public final void run() {

        NewspaperView view = this.view;

        if (view.renderView != null) {
            if (view.pageSliderView.getVisibility() == 0) {
                view.toggleChrome();
            }
            // Without force the article opens only when the render view reports a PDF; with force
            // it opens regardless. A null renderView skips everything.
            if (view.renderView.isPdfAvailable() || force) {
                view.renderView.openArticle(article);
            }
        }
    }
}
