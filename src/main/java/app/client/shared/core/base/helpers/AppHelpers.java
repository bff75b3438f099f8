package app.client.shared.core.base.helpers;

import com.evsanor.pressreader.android.core.ConnectivityChecker;
import com.evsanor.pressreader.android.core.utils.DeviceUtils;

/** Device and network questions the reading screens ask. */
public final class AppHelpers {
    private AppHelpers() {
    }

    /** Large and extra large screens are tablets. */
    public static boolean isTablet() {
        return DeviceUtils.isTablet();
    }

    /** True while the device has a network connection. */
    public static boolean isOnline() {
        return ConnectivityChecker.isOnline();
    }
}
