package app.notifications;

import android.content.Context;

/**
 * Holds the context its factory hands it.
 */
public final class NotificationCenter {
    public final Context context;

    public NotificationCenter(Context context) {
        this.context = context;
    }
}
