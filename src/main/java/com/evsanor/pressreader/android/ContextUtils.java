package com.evsanor.pressreader.android;

import android.app.Activity;
import android.content.Context;

import com.evsanor.pressreader.android.core.RouterFragment;

import app.navigation2.Navigator2;

/**
 * What a view's context leads to: its activity, and the routers of the activity's screens (the
 * dialog router is the host's primary router, the main router its secondary one).
 */
public final class ContextUtils {

    private ContextUtils() {
    }

    /** The context itself when it is an activity, else the activity it wraps; null if none. */
    public static Activity findActivity(Context context) {
        return Navigator2.HostLookup.findActivity(context);
    }

    public static RouterFragment getDialogRouter(Context context) {
        return Navigator2.HostLookup.findRouter(context);
    }

    public static RouterFragment getMainRouter(Context context) {
        return Navigator2.HostLookup.findRootRouter(context);
    }
}
