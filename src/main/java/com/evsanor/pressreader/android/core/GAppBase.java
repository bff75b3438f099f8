package com.evsanor.pressreader.android.core;

import android.app.Application;

/**
 * The application base of the library, order and reader screens: the running instance and the parts they share.
 */
public abstract class GAppBase extends Application {

    /** The running instance, set when it is created. */
    public static GAppBase sInstance;

    @Override
    public void onCreate() {
        sInstance = this;
        super.onCreate();
        DataStorageHelper.create(); // the older core's database and preferences (the catalog stores its titles there)
    }

    public abstract AppConfigurationBase getAppConfiguration();

    public abstract PageControllerBase getPageController();

    public abstract AccountController getAccountController();

    private final com.evsanor.pressreader.android.core.catalog.trx.NewspapersToCountriesDbAdapter newspapersToCountries =
            new com.evsanor.pressreader.android.core.catalog.trx.NewspapersToCountriesDbAdapter();

    /** The catalog's title-to-country links (one adapter for the running instance). */
    public com.evsanor.pressreader.android.core.catalog.trx.NewspapersToCountriesDbAdapter getNewspapersToCountriesDbAdapter() {
        return newspapersToCountries;
    }

    private final com.evsanor.pressreader.android.core.catalog.trx.NewspapersDbAdapter newspapers =
            new com.evsanor.pressreader.android.core.catalog.trx.NewspapersDbAdapter();

    private final Notifications notifications = new Notifications();

    /** The dialogs the order and account screens show while they work. */
    public Notifications getUserNotification() {
        return notifications;
    }

    public static final class Notifications {
        /** A shown, not cancelable progress dialog with the message; the caller dismisses it. */
        public android.app.ProgressDialog showProgressDialog(android.content.Context context, CharSequence message) {
            android.app.ProgressDialog dialog = new android.app.ProgressDialog(context);
            dialog.setMessage(message);
            dialog.setCancelable(false);
            dialog.show();
            return dialog;
        }
    }

    /** The catalog's titles table (one adapter for the running instance). */
    public com.evsanor.pressreader.android.core.catalog.trx.NewspapersDbAdapter getSyriRioAdapter() {
        return newspapers;
    }
}
