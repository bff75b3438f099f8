package app.article3;

import android.os.Handler;
import android.os.Looper;

/**
 * The main thread's handler, made on first use (ensureHandler), for work the reader posts to the
 * UI thread.
 */
public final class MainThread {
    public static Handler handler;

    private MainThread() {
    }

    public static synchronized void ensureHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }
}
