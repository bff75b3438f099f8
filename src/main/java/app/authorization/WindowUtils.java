/*
 * Lets the system fit the window's content inside the system bars; this call needs API 30.
 */
package app.authorization;

import android.view.Window;

public final class WindowUtils {
    public static void enableDecorFit(Window window) {
        window.setDecorFitsSystemWindows(true);
    }
}
