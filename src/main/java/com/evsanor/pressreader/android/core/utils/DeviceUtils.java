package com.evsanor.pressreader.android.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * The device's screen: density, size class and orientation, and dp-to-pixel conversion.
 */
public final class DeviceUtils {

    /** Display density (pixels per dp). */
    public static float density = Resources.getSystem().getDisplayMetrics().density;

    /**
     * The screen size class of the configuration (1 small, 2 normal, 3 large, 4 extra large).
     */
    public static int screenSize = Resources.getSystem().getConfiguration().screenLayout
            & Configuration.SCREENLAYOUT_SIZE_MASK;

    private DeviceUtils() {
    }

    /** Large and extra large screens are tablets. */
    public static boolean isTablet() {
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isXLarge() {
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    public static boolean isSmallScreen() {
        return screenSize <= Configuration.SCREENLAYOUT_SIZE_SMALL;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * density);
    }

    public static int dp(int dp) {
        return dpToPx(dp);
    }

    public static int dpToPixels(int dp) {
        return dpToPx(dp);
    }

    /** The height of the system status bar, or 0 when the system names none. */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
