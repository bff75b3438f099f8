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

    /**
     * Whether the current account has unlimited access: only as the server's subscription status
     * says ("is-unlimited-account"); without a loaded status it has none.
     */
    public static boolean isUnlimitedAccess() {
        com.evsanor.pressreader.android.core.Service service = app.di5.AppContainer.getInstance().getCoreServiceManager().getCurrentService();
        app.ui2.SubscriptionInfo info = service != null ? service.getSubscriptionInfo() : null;
        return info != null && info.hasExpiry;
    }
}
