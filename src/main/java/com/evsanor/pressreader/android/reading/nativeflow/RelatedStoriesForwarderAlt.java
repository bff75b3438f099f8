/*
 * Sends a related story's click to the details view's action controller to open it. A menu click
 * shows that story's menu at zero offsets against the tapped button.
 */
package com.evsanor.pressreader.android.reading.nativeflow;

import android.view.View;

import app.article.Article;

import com.evsanor.pressreader.android.reading.nativeflow.views.RelatedStoriesView;

public final class RelatedStoriesForwarderAlt implements RelatedStoriesView.RelatedStoriesListener {
    public final ArticleDetailsView view;

    public RelatedStoriesForwarderAlt(ArticleDetailsView view) {
        this.view = view;
    }

    @Override
    public void onStoryClicked(Article story) {
        view.actionController.openArticle(story);
    }

    @Override
    public void onStoryMenuClicked(Article story, View button) {
        view.actionController.showArticleMenu(story, 0, 0, button);
    }
}
