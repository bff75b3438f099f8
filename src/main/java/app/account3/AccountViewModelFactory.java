/*
 * Builds a new AccountViewModel on each get() from seven injected providers plus a fresh
 * MergeHelper. The field names don't match what each provider yields: localeProvider gives the
 * AuthorizationManager, accountProvider the AppConfig, settingsProvider the analytics tracker,
 * featureFlagProvider the ClientConfigRepository and networkProvider the HotspotManager.
 */
package app.account3;

import com.evsanor.pressreader.android.core.catalog.bundles.BundleSyncManager;

import app.analytics3.CompositeAnalyticsTracker;
import app.auth.AuthorizationManager;
import app.device.AppConfig;
import app.di4.AppComponent;
import app.hotspot3.HotspotManager;
import app.repository.ClientConfigRepository;
import app.startup.ComponentBundleProvider;
import app.startup.LibraryAuthLauncher;
import sync.merge.MergeHelper;

public final class AccountViewModelFactory implements javax.inject.Provider {
    public final AppComponent.LocaleProviderImpl localeProvider;
    public final AppComponent.AccountProviderImpl accountProvider;
    public final AppComponent.SettingsProviderImpl settingsProvider;
    public final AppComponent.FeatureFlagProviderImpl featureFlagProvider;
    public final AppComponent.NetworkProviderImpl networkProvider;
    public final ComponentBundleProvider componentBundleProvider;
    public final AppComponent.CatalogBundleProviderImpl catalogBundleProvider;

    /**
     * Only stores the providers; none is called until get(), so dependencies are resolved once per
     * view model built.
     */
    public AccountViewModelFactory(AppComponent.LocaleProviderImpl localeProvider, AppComponent.AccountProviderImpl accountProvider, AppComponent.SettingsProviderImpl settingsProvider, AppComponent.FeatureFlagProviderImpl featureFlagProvider, AppComponent.NetworkProviderImpl networkProvider, ComponentBundleProvider componentBundleProvider, AppComponent.CatalogBundleProviderImpl catalogBundleProvider) {
        this.localeProvider = localeProvider;
        this.accountProvider = accountProvider;
        this.settingsProvider = settingsProvider;
        this.featureFlagProvider = featureFlagProvider;
        this.networkProvider = networkProvider;
        this.componentBundleProvider = componentBundleProvider;
        this.catalogBundleProvider = catalogBundleProvider;
    }

    @Override
    public final Object get() {
        // Arguments must follow AccountViewModel's constructor order, and each provider result is
        // cast to the type expected there, so a provider bound to another type fails here with
        // ClassCastException; every call constructs a separate view model and MergeHelper.
        return new AccountViewModel((AuthorizationManager) this.localeProvider.get(), (AppConfig) this.accountProvider.get(), (CompositeAnalyticsTracker) this.settingsProvider.get(), new MergeHelper(), (ClientConfigRepository) this.featureFlagProvider.get(), (HotspotManager) this.networkProvider.get(), (LibraryAuthLauncher) this.componentBundleProvider.get(), (BundleSyncManager) this.catalogBundleProvider.get());
    }
}
