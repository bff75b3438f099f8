package androidx.window.layout;

import android.app.Activity;

import executor.CallbackExecutor;
import listener.ValueListener;

/**
 * Declares a(), taking an activity, a CallbackExecutor and an a0_2 callback, and b(), taking a
 * WindowLayoutInfo listener.
 */
public interface y_2 {
    void a(Activity activity, CallbackExecutor executor, a0_2 callback);

    void b(ValueListener<WindowLayoutInfo> listener);
}
