package app.auth;

import android.sax.EndTextElementListener;

import app.library.CatalogEntry;
import app.library.IssueItem;
import app.library.LibraryItem;
import app.ui2.MutableRef;

/**
 * kind 0 stores text in a MutableRef, and kind 1 appends it to a CatalogEntry's keywords with
 * duplicates kept. Any other kind sets the compact value of an IssueItem.
 */
public final class RecordElementListener implements EndTextElementListener {

    public final int kind;
    public final Object target;

    public RecordElementListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void end(String body) {
        switch (kind) {
            case 0:
                ((MutableRef) target).value = body;
                return;
            case 1:
                {
                    ((CatalogEntry) target).keywords.values.add(body);
                    return;
                }
            default:
                {
                    LibraryItem item = (IssueItem) target;
                    // Every whitespace character is removed, including inner ones, so "12 34\n"
                    // becomes "1234".
                    item.compactValue = body.replaceAll("\\s", "");
                    return;
                }
        }
    }
}
