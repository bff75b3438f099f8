package app.auth;

import android.sax.EndTextElementListener;
import android.text.TextUtils;

import app.onlineview.OnlineViewResource;
import app.bus.EventBus;
import app.library.LibraryItem;
import app.events.ResourceUrlUpdatedEvent;
import app.ui2.MutableRef;

/**
 * kind 0 stores the text and kind 1 sets flagN on the held item. Any other kind adds the text to
 * pending urls of the OnlineViewResource held in target (BaseUrlLoader's service url).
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
                        ((LibraryItem) item).copyArticleDisabled = "1".equals(body);
                    }
                    return;
                }
            default:
                {
                    // Empty text or an empty target does nothing, and no event is posted.
                    if (!TextUtils.isEmpty(body)) {
                        if (target.value != null) {
                            OnlineViewResource file = (OnlineViewResource) target.value;
                            if (!TextUtils.isEmpty(body)) {
                                // mPendingUrls is guarded by itself, so other code touching it must
                                // synchronize on the same object.
                                synchronized (file.mPendingUrls) {
                                    file.mPendingUrls.add(body);
                                }
                            }
                            // The event is posted after the add, so subscribers see the new entry.
                            // One event goes out per non-empty value.
                            EventBus.bus.post(
                                    new ResourceUrlUpdatedEvent(((OnlineViewResource) target.value).mName));
                        }
                    }
                    return;
                }
        }
    }
}
