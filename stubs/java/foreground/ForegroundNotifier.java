// Plain stand-in for the Open Measurement (OM) ad SDK, which no registry the build uses serves; only the members the
// app calls, written from its calls.
// The SDK's periodic walk over the ad views; the stand-in measures nothing, so no tick is ever scheduled.
package foreground;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public final class ForegroundNotifier {
    public static final ForegroundNotifier INSTANCE = new ForegroundNotifier();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static Handler handler;
    public static Handler workerHandler;
    public static final Runnable tickRunnable = () -> { };
    public static final Runnable pollTask = tickRunnable;

    public final ArrayList<Object> entries = new ArrayList<>();

    public static void start() {
    }
}
