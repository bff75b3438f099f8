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

    /** The catalog's titles table (one adapter for the running instance). */
    public com.evsanor.pressreader.android.core.catalog.trx.NewspapersDbAdapter getSyriRioAdapter() {
        return newspapers;
    }
}
