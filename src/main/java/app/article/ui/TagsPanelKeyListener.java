/*
 * Key listener that treats a released D-pad center or Enter key as a click on its tag and passes
 * the tag to the panel's current listener.
 */
package app.article.ui;

import android.view.KeyEvent;
import android.view.View;

import app.article.Tag;

import com.evsanor.pressreader.android.reading.nativeflow.views.TagsPanel;

public final class TagsPanelKeyListener implements View.OnKeyListener{

    public final Tag tag;
    public final TagsPanel panel;

    public TagsPanelKeyListener(TagsPanel panel, Tag tag) {
        this.panel = panel;
        this.tag = tag;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP
                && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
            TagsPanel.TagClickListener listener = panel.getListener();
            if (listener != null) {
                listener.onTagClick(tag);
                // The key is consumed only when a listener received the tag. Otherwise, and for
                // key-down events, false lets the key continue to other handlers.
                return true;
            }
        }
        return false;
    }
}
