/*
 * SAX end-of-element handler. Kind 0 stores the element text in target, and every other kind sets
 * voteDisabled on the held LibraryItem to whether the text is exactly "1", skipping a null item.
 */
package app.auth;

import android.sax.EndTextElementListener;

import app.library.LibraryItem;
import app.ui2.MutableRef;

public final class FlagOListener implements EndTextElementListener {

    public final int kind;
    public final MutableRef target;

    public FlagOListener(MutableRef target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void end(String body) {
        switch (kind) {
            case 0:
                target.value = body;
                return;
            default:
                {
                    if (target.value != null) {
                        ((LibraryItem) target.value).voteDisabled = "1".equals(body);
                    }
                    return;
                }
        }
    }
}
