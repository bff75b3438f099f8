/*
 * Supplies a new AccountSession on each get() call, built from five dependencies pulled fresh from
 * the component's providers at that moment. Field names don't follow what each provider yields:
 * sessionProvider supplies the analytics tracker, settingsProvider the AppConfig, catalogProvider
 * the DeviceIdentifier, userProvider the ReaderSettings and accountProvider the ServicesCache.
 */
package app.account2;

import app.analytics3.CompositeAnalyticsTracker;
import app.device.AppConfig;
import app.device.DeviceIdentifier;
import app.device.ReaderSettings;
import app.di4.AppComponent;
import javax.inject.Provider;

import com.evsanor.pressreader.android.core.ServicesCache;

public final class DependencyFactory implements Provider {
    
    public final AppComponent.CoreProviderImpl accountProvider;
    public final AppComponent.ProfileProviderImpl catalogProvider;
    public final AppComponent.ConfigProviderImpl userProvider;
    public final AppComponent.SettingsProviderImpl sessionProvider;
    public final AppComponent.AccountProviderImpl settingsProvider;

    @Override
    public final Object get() {
        // Each cast throws ClassCastException if its provider returns another type, so the
        // providers passed in must match this mapping.
        CompositeAnalyticsTracker composite = (CompositeAnalyticsTracker) this.sessionProvider.get();

        AppConfig appConfig = (AppConfig) this.settingsProvider.get();

        DeviceIdentifier deviceIdentifier = (DeviceIdentifier) this.catalogProvider.get();

        ReaderSettings readerSettings = (ReaderSettings) this.userProvider.get();

        ServicesCache servicesCache = (ServicesCache) this.accountProvider.get();

        return new AccountSession(composite, appConfig, deviceIdentifier, readerSettings, servicesCache);
    }

    /**
     * Arguments arrive in a different order than the fields are declared, and callers must pass
     * them in exactly this order.
     */
    public DependencyFactory(AppComponent.SettingsProviderImpl sessionProvider, AppComponent.AccountProviderImpl settingsProvider, AppComponent.ProfileProviderImpl catalogProvider, AppComponent.ConfigProviderImpl userProvider, AppComponent.CoreProviderImpl accountProvider) {
        super();
        this.sessionProvider = sessionProvider;
        this.settingsProvider = settingsProvider;
        this.catalogProvider = catalogProvider;
        this.userProvider = userProvider;
        this.accountProvider = accountProvider;
    }
}
