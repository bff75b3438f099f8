/*
 * Click listener tied to one story that passes every click on its view to
 * RelatedStoriesListener.onStoryClicked.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views;

import android.view.View;

import app.article.Article;

import clicks.ClickListener;

public final class RelatedStoryClickListener extends ClickListener {
    public final RelatedStoriesView.RelatedStoriesListener listener;
    public final Article story;

    public RelatedStoryClickListener(RelatedStoriesView.RelatedStoriesListener listener, Article story) {
        this.listener = listener;
        this.story = story;
    }

    @Override
    public final void onClicked(View view) {
        // The listener is called directly, so it must be non-null.
        this.listener.onStoryClicked(this.story);
    }
}
