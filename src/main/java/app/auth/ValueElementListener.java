/*
 * SAX end-of-element handler whose kind picks what the element text updates: kind 0 stores it,
 * kind 1 sets facebookDisabled on the held item, and any other kind names a StatusHolder.
 */
package app.auth;

import android.sax.EndTextElementListener;

import app.data.StatusHolder;
import app.library.LibraryItem;
import app.ui2.MutableRef;

/**
 * kind 0 and 1 need a MutableRef target, and any other kind needs a StatusHolder (its name is set).
 */
public final class ValueElementListener implements EndTextElementListener {

    public final int kind;
    public final Object target;

    public ValueElementListener(int kind, Object target) {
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
                    Object item = ((MutableRef) target).value;
                    // Only the exact text "1" gives true, and a null item is skipped.
                    if (item != null) {
                        ((LibraryItem) item).facebookDisabled = "1".equals(body);
                    }
                    return;
                }
            // UserLookupCallable reads StatusHolder.name when it runs, so this element must be
            // parsed before that lookup is called.
            default:
                ((StatusHolder) target).name = body;
                return;
        }
    }
}
