package app.sync;

import app.analytics3.CompositeAnalyticsTracker;
import app.device.AppConfig;
import app.device.ReaderSettings;

/**
 * Holds what its factory hands it: appConfig, settings, analyticsTracker.
 */
public final class LibrarySync {
    public final AppConfig appConfig;
    public final ReaderSettings settings;
    public final CompositeAnalyticsTracker analyticsTracker;

    public LibrarySync(AppConfig appConfig, ReaderSettings settings, CompositeAnalyticsTracker analyticsTracker) {
        this.appConfig = appConfig;
        this.settings = settings;
        this.analyticsTracker = analyticsTracker;
    }
}
