/*
 * Runnable that passes a tag to the panel's tag click listener, looked up when it runs, and does
 * nothing when none is set.
 */
package app.article.ui;

import app.article.Tag;

import com.evsanor.pressreader.android.reading.nativeflow.views.TagsPanel;

public final class TagSelectRunnable implements Runnable {

    public final Tag tag;
    public final TagsPanel panel;

    public TagSelectRunnable(TagsPanel panel, Tag tag) {
        this.panel = panel;
        this.tag = tag;
    }

    @Override
    public void run() {
        TagsPanel.TagClickListener listener = panel.getListener();
        if (listener != null) {
            listener.onTagClick(tag);
        }
    }
}
