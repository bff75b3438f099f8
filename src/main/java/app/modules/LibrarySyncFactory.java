package app.modules;

import app.analytics3.CompositeAnalyticsTracker;
import app.device.AppConfig;
import app.device.ReaderSettings;
import app.sync.LibrarySync;
import javax.inject.Provider;

/**
 * Builds a new LibrarySync on every get() from the values its providers give at that call.
 */
public final class LibrarySyncFactory implements Provider<LibrarySync> {
    public final Provider<?> appConfigProvider;
    public final Provider<?> settingsProvider;
    public final Provider<?> analyticsTrackerProvider;

    public LibrarySyncFactory(Provider<?> appConfigProvider, Provider<?> settingsProvider, Provider<?> analyticsTrackerProvider) {
        this.appConfigProvider = appConfigProvider;
        this.settingsProvider = settingsProvider;
        this.analyticsTrackerProvider = analyticsTrackerProvider;
    }

    @Override
    public LibrarySync get() {
        return new LibrarySync((AppConfig) appConfigProvider.get(), (ReaderSettings) settingsProvider.get(), (CompositeAnalyticsTracker) analyticsTrackerProvider.get());
    }
}
