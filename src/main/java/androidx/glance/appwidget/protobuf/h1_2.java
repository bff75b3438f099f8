package androidx.glance.appwidget.protobuf;

import android.os.Handler;
import android.os.Looper;

/**
 * Holds the main-thread Handler. Callers run g() before they post to b, so the handler exists by
 * then.
 */
public final class h1_2 {
    public static Handler b;

    public static synchronized void g() {
        if (b == null) {
            b = new Handler(Looper.getMainLooper());
        }
    }

    public static Handler getHandler() {
        g();
        return b;
    }
}
