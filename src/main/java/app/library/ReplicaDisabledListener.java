package app.library;

import android.sax.EndTextElementListener;

import app.ui2.MutableRef;

/**
 * The library XML's replica-disabled element: sets whether the replica view is disabled on the item being parsed (held in target; a
 * null item is skipped). Only the text "1" counts as true.
 */
public final class ReplicaDisabledListener implements EndTextElementListener {

    public final int kind;
    public final MutableRef target;

    public ReplicaDisabledListener(int kind, MutableRef target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void end(String body) {
        LibraryItem item = (LibraryItem) target.value;
        if (item != null) {
            item.replicaDisabled = "1".equals(body);
        }
    }
}
