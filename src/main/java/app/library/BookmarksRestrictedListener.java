package app.library;

import android.sax.EndTextElementListener;

import app.ui2.MutableRef;

/**
 * The library XML's bookmarks-restricted element: sets whether bookmarks are restricted on the item being parsed (held in target; a
 * null item is skipped). Only the text "1" counts as true.
 */
public final class BookmarksRestrictedListener implements EndTextElementListener {

    public final int kind;
    public final MutableRef target;

    public BookmarksRestrictedListener(int kind, MutableRef target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void end(String body) {
        LibraryItem item = (LibraryItem) target.value;
        if (item != null) {
            item.bookmarksRestricted = "1".equals(body);
        }
    }
}
