/*
 * Injection provider that builds a new HotspotWelcomeViewModel on each get(). The constructor's
 * first argument becomes settingsProvider and its third appProvider. get() passes the settings,
 * data and app values to the view model in that order.
 */
package hotspot;

import app.dalravan.DalraVanProvider;
import app.startup.ComponentBundleProvider;
import app.startup.LibraryAuthLauncher;

import com.evsanor.pressreader.android.core.ServicesCache;

public final class HotzoneViewModelProvider implements javax.inject.Provider {
    public final ComponentBundleProvider dataProvider;
    public final javax.inject.Provider<ServicesCache> appProvider;
    public final javax.inject.Provider<DalraVanProvider> settingsProvider;

    public HotzoneViewModelProvider(javax.inject.Provider providerVar, ComponentBundleProvider componentBundleProviderVar, javax.inject.Provider providerVar2) {
        this.settingsProvider = providerVar;
        this.dataProvider = componentBundleProviderVar;
        this.appProvider = providerVar2;
    }

    @Override // javax.inject.Provider
    public final Object get() {
        // The data provider's value is cast unchecked to LibraryAuthLauncher.
        return new HotspotWelcomeViewModel(this.settingsProvider.get(), (LibraryAuthLauncher) this.dataProvider.get(), this.appProvider.get());
    }
}
