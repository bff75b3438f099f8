package androidx.glance.appwidget.protobuf;

import android.os.Handler;

/**
 * The main-thread Handler under the names the reader's chrome callbacks use: ensureHandler() makes
 * it once (the same handler h1_2 holds), then handler posts to the main looper.
 */
public final class MainThread {
    public static Handler handler;

    public static synchronized void ensureHandler() {
        if (handler == null) {
            handler = h1_2.getHandler();
        }
    }
}
