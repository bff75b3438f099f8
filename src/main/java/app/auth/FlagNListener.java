package app.auth;

import android.sax.EndTextElementListener;
import android.text.TextUtils;

import app.catalog.CatalogFile;
import app.bus.EventBus;
import app.library.LibraryItem;
import app.events.ResourceUrlUpdatedEvent;
import app.ui2.MutableRef;

/**
 * kind 0 stores the text and kind 1 sets flagN on the held item. Any other kind adds the text to
 * the CatalogFile held in target.
 */
public final class FlagNListener implements EndTextElementListener {

    public final int kind;
    public final MutableRef target;

    public FlagNListener(MutableRef target, int kind) {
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
                    if (item != null) {
                        ((LibraryItem) item).flagN = "1".equals(body);
                    }
                    return;
                }
            default:
                {
                    // Empty text or an empty target does nothing, and no event is posted.
                    if (!TextUtils.isEmpty(body)) {
                        if (target.value != null) {
                            CatalogFile file = (CatalogFile) target.value;
                            if (!TextUtils.isEmpty(body)) {
                                // locks is guarded by itself, so other code touching it must
                                // synchronize on the same object.
                                synchronized (file.locks) {
                                    file.locks.add(body);
                                }
                            }
                            // The event is posted after the add, so subscribers see the new entry.
                            // One event goes out per non-empty value.
                            EventBus.bus.post(
                                    new ResourceUrlUpdatedEvent(((CatalogFile) target.value).serviceName));
                        }
                    }
                    return;
                }
        }
    }
}
