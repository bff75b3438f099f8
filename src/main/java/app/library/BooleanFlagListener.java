package app.library;

import android.sax.EndTextElementListener;

import app.ui2.MutableRef;

/**
 * Sets a flag on the current item from element text. Type 0 sets stale, and any other type sets
 * locked (preventCleanup, which the item's isLocked reads).
 */
public final class BooleanFlagListener implements EndTextElementListener {
    public final int        type;
    public final MutableRef holder;

    public BooleanFlagListener(MutableRef holder, int type) {
        this.type = type;
        this.holder = holder;
    }

    @Override
    public final void end(String body) {
        switch (type) {
            case 0:
                // Only the exact text "1" means true. When there is no current item, the value is
                // dropped.
                if (holder.value != null) {
                    ((LibraryItem) holder.value).stale = "1".equals(body);
                }
                break;
            default:
                if (holder.value != null) {
                    ((LibraryItem) holder.value).preventCleanup = "1".equals(body);
                }
                break;
        }
    }
}
