package com.evsanor.pressreader.android.core.utils;

import android.content.Context;
import android.graphics.Point;

/**
 * The display facts the older screens read, from the app's display metrics
 * (app.text.util.DeviceInfo).
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static boolean isTablet() {
        return app.text.util.DeviceInfo.isTablet();
    }

    public static int dpToPx(int dp) {
        return app.text.util.DeviceInfo.dpToPx(dp);
    }

    /** The display size in pixels. */
    public static Point getScreenSize(Context context) {
        return app.text.util.DeviceInfo.getDisplaySize(context);
    }
}
