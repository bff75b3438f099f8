package lib.app.shared.core.util.common;

import com.evsanor.pressreader.android.core.utils.DeviceInfo;

/** Screen sizes of the flow lists. */
public final class AppUtils {
    private AppUtils() {
    }

    /** dp in pixels of this screen, as the app's DeviceInfo converts them. */
    public static int dpToPx(int dp) {
        return DeviceInfo.dpToPx(dp);
    }
}
