package com.evsanor.pressreader.android.app;

import android.content.res.Resources;

import java.io.File;

import app.ui2.AlertNotificationsKt;

/**
 * The application's resources, files and dialogs for the registration, subscription and search classes of the
 * older screens; each call goes to the application object.
 */
public final class App {

    private App() {
    }

    private static com.evsanor.pressreader.android.App app() {
        return com.evsanor.pressreader.android.App.instance;
    }

    public static Resources getResources() {
        return app().getResources();
    }

    public static String getString(int resId, Object... formatArgs) {
        return app().getString(resId, formatArgs);
    }

    public static File getDatabasePath(String name) {
        return app().getDatabasePath(name);
    }

    /** The app's dialogs (alerts, progress and message dialogs). */
    public static AlertNotificationsKt getDialogHelper() {
        return AlertNotificationsKt.INSTANCE;
    }
}
