package lib.app.shared.core.util.common;

import android.content.res.Resources;

/** Screen sizes of the flow lists. */
public final class AppUtils {
    private AppUtils() {
    }

    /** dp in pixels of this screen. */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
