package app.library;

import android.sax.EndTextElementListener;

import app.ui2.MutableRef;

/**
 * The library XML's comments-disabled element: sets whether comments are disabled on the item being parsed (held in target; a
 * null item is skipped). Only the text "1" counts as true.
 */
public final class CommentsDisabledListener implements EndTextElementListener {

    public final int kind;
    public final MutableRef target;

    public CommentsDisabledListener(MutableRef target) {
        this.kind = 0;
        this.target = target;
    }

    @Override
    public final void end(String body) {
        LibraryItem item = (LibraryItem) target.value;
        if (item != null) {
            item.commentsDisabled = "1".equals(body);
        }
    }
}
