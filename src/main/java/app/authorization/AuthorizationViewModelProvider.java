/*
 * Builds an AuthorizationViewModel on demand from six injected providers. get() pulls one value
 * from each provider, casts it to the type the view model constructor expects, and passes the six
 * values in constructor order. Each call constructs a fresh view model. Whether the dependencies
 * are new or shared depends on the injected providers.
 */
package app.authorization;

import app.analytics3.CompositeAnalyticsTracker;
import app.auth.AuthorizationManager;
import app.device.AppConfig;
import app.device.DeviceIdentifier;
import app.di4.AppComponent;
import javax.inject.Provider;
import app.repository.ClientConfigRepository;
import com.evsanor.pressreader.android.core.ServicesCache;

public final class AuthorizationViewModelProvider implements Provider {
    /**
     * Supplies the CompositeAnalyticsTracker, passed first to the view model.
     */
    public final AppComponent.SettingsProviderImpl userRepositoryProvider;
    /**
     * Supplies the AppConfig, passed second.
     */
    public final AppComponent.AccountProviderImpl configProvider;
    /**
     * Supplies the DeviceIdentifier, passed third.
     */
    public final AppComponent.ProfileProviderImpl serviceProvider;
    /**
     * Supplies the ServicesCache, passed fourth.
     */
    public final AppComponent.CoreProviderImpl appSettingsProvider;
    /**
     * Supplies the AuthorizationManager, passed fifth.
     */
    public final AppComponent.LocaleProviderImpl resourcesProvider;
    /**
     * Supplies the ClientConfigRepository, passed last.
     */
    public final AppComponent.FeatureFlagProviderImpl analyticsProvider;

    public AuthorizationViewModelProvider(AppComponent.SettingsProviderImpl settingsProvider, AppComponent.AccountProviderImpl accountProvider, AppComponent.ProfileProviderImpl profileProvider, AppComponent.CoreProviderImpl coreProvider, AppComponent.LocaleProviderImpl localeProvider, AppComponent.FeatureFlagProviderImpl featureFlagProvider) {
        this.userRepositoryProvider = settingsProvider;
        this.configProvider = accountProvider;
        this.serviceProvider = profileProvider;
        this.appSettingsProvider = coreProvider;
        this.resourcesProvider = localeProvider;
        this.analyticsProvider = featureFlagProvider;
    }

    @Override // app.inject.Provider
    public final Object get() {
        Provider trackerProvider = this.userRepositoryProvider;
        Object trackerValue = trackerProvider.get();

        // If a provider yields another type, its cast throws ClassCastException here, before any
        // view model is built.
        CompositeAnalyticsTracker tracker = (CompositeAnalyticsTracker) trackerValue;
        Provider appConfigProvider = this.configProvider;
        Object appConfigValue = appConfigProvider.get();

        AppConfig appConfig = (AppConfig) appConfigValue;
        Provider deviceIdentifierProvider = this.serviceProvider;
        Object deviceIdentifierValue = deviceIdentifierProvider.get();

        DeviceIdentifier deviceIdentifier = (DeviceIdentifier) deviceIdentifierValue;
        Provider servicesCacheProvider = this.appSettingsProvider;
        Object servicesCacheValue = servicesCacheProvider.get();

        ServicesCache servicesCache = (ServicesCache) servicesCacheValue;
        Provider authorizationManagerProvider = this.resourcesProvider;
        Object authorizationManagerValue = authorizationManagerProvider.get();

        AuthorizationManager authorizationManager = (AuthorizationManager) authorizationManagerValue;
        Provider clientConfigProvider = this.analyticsProvider;
        Object clientConfigValue = clientConfigProvider.get();

        ClientConfigRepository clientConfigRepository = (ClientConfigRepository) clientConfigValue;

        // Nothing here caches the result, so every get() call returns a new instance.
        return new AuthorizationViewModel(tracker, appConfig, deviceIdentifier, servicesCache, authorizationManager, clientConfigRepository);
    }
}
