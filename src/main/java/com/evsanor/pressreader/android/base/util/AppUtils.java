package com.evsanor.pressreader.android.base.util;

import android.os.Handler;
import android.os.Looper;

import app.di5.AppContainer;

/** The main-thread handler the views post to, and the app-wide radio switch. */
public final class AppUtils {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private AppUtils() {
    }

    public static Handler getMainHandler() {
        return MAIN_HANDLER;
    }

    /** Whether the app's configuration turns the radio (listening) on. */
    public static boolean isRadioEnabled() {
        return AppContainer.getInstance().getAppConfiguration().getRadioSettings().isEnabled();
    }
}
