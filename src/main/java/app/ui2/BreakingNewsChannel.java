/*
 * Builds the high-importance notification channel with the fixed breaking-news ID and a
 * caller-given name; it takes effect once registered with NotificationManager.
 */
package app.ui2;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public final class BreakingNewsChannel {

    public static final String ID =
        "com.evsanor.pressreader.android.channel_breaking_news";

    public static NotificationChannel createChannel(String name) {
        return new NotificationChannel(ID, name, NotificationManager.IMPORTANCE_HIGH);
    }
}
