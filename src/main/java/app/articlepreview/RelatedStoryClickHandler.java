/*
 * Bridges the related-stories view's two callbacks to an ArticleActionListener.
 */
package app.articlepreview;

import android.view.View;

import app.actions.ArticleActionListener;
import app.article.Article;

import com.evsanor.pressreader.android.reading.nativeflow.views.RelatedStoriesView;

public final class RelatedStoryClickHandler implements RelatedStoriesView.RelatedStoriesListener {

    public final ArticleActionListener actionListener;

    public RelatedStoryClickHandler(ArticleActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public final void onStoryClicked(Article article) {
        actionListener.onArticleShareRequested(article);
    }

    @Override
    public final void onStoryMenuClicked(Article article, View view) {
        actionListener.onArticleViewChanged(article, view, true);
    }
}
