package app.auth;

import android.sax.EndTextElementListener;

import app.library.LibraryItem;
import app.hotspot3.HotspotManager;
import app.ui2.MutableRef;

/**
 * kind 0 stores the text and kind 1 sets flagH on the held item. Any other kind treats target as a
 * HotspotManager (the get-hotspot-status call interval).
 */
public final class TimeoutElementListener implements EndTextElementListener {

    public final int kind;
    public final Object target;

    public TimeoutElementListener(int kind, Object target) {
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
                    if (item != null) {
                        ((LibraryItem) item).wordpressDisabled = "1".equals(body);
                    }
                    return;
                }
            default:
                {
                    // interval arrives in seconds; reschedule the pending message with it
                    HotspotManager client = (HotspotManager) target;
                    // "30" gives 30000 ms, and non-numeric text throws NumberFormatException.
                    // Removing message 1 first leaves a single pending poll.
                    client.cacheDuration = Integer.parseInt(body) * 1000;
                    client.reloadHandler.removeMessages(1);
                    client.reloadHandler.sendEmptyMessageDelayed(1, client.cacheDuration);
                    return;
                }
        }
    }
}
