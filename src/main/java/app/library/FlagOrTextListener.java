/*
 * Type picks the target of the element text: 0 sets isArchive and 1 sets isPinned on the current
 * LibraryItem, and any other type stores the raw text in the ref itself.
 */
package app.library;

import android.sax.EndTextElementListener;

import app.ui2.MutableRef;

public final class FlagOrTextListener implements EndTextElementListener {
    public final int        type;
    public final MutableRef ref;

    public FlagOrTextListener(MutableRef holder, int type) {
        this.type = type;
        this.ref = holder;
    }

    @Override
    public final void end(String body) {
        switch (this.type) {
            case 0:
                // Only the exact text "1" sets the flag, and a null current item (an element the
                // parser skipped) is ignored.
                if (this.ref.value != null) {
                    ((LibraryItem) this.ref.value).isArchive = "1".equals(body);
                }
                break;
            case 1:
                if (this.ref.value != null) {
                    ((LibraryItem) this.ref.value).isPinned = "1".equals(body);
                }
                break;
            default:
                this.ref.value = body;
                break;
        }
    }
}
