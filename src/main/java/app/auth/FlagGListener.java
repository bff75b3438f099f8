/*
 * SAX end-of-element handler. Kind 1 sets livejournalDisabled on the LibraryItem held in target
 * and skips a null item; every other kind stores the element text in target.
 */
package app.auth;

import android.sax.EndTextElementListener;

import app.library.LibraryItem;
import app.ui2.MutableRef;

public final class FlagGListener implements EndTextElementListener {

    public final int kind;
    public final MutableRef target;

    public FlagGListener(MutableRef target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void end(String body) {
        switch (kind) {
            case 0:
                target.value = body;
                return;
            case 1:
                {
                    Object item = target.value;
                    // The flag is true only for the exact text "1"; "true", "01" or " 1" give
                    // false.
                    if (item != null) {
                        ((LibraryItem) item).livejournalDisabled = "1".equals(body);
                    }
                    return;
                }
            default:
                target.value = body;
                return;
        }
    }
}
