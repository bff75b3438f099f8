package hotspot;

import app.dalravan.DalraVanRepository;
import app.startup.ComponentBundleProvider;
import app.startup.LibraryAuthLauncher;

import com.evsanor.pressreader.android.core.ServicesCache;

public final class HotzoneViewModelProvider implements j00.d_2 {
    public final ComponentBundleProvider dataProvider;
    public final j00.d_2<ServicesCache> appProvider;
    public final j00.d_2<DalraVanRepository> settingsProvider;

    /**
     * Argument order differs from field order: the first argument becomes settingsProvider and the
     * third becomes appProvider.
     */
    public HotzoneViewModelProvider(j00.d_2 providerVar, ComponentBundleProvider componentBundleProviderVar, j00.d_2 providerVar2) {
        this.settingsProvider = providerVar;
        this.dataProvider = componentBundleProviderVar;
        this.appProvider = providerVar2;
    }

    @Override // j00.d_2
    public final Object get() {
        return new HotspotWelcomeViewModel(this.settingsProvider.get(), (LibraryAuthLauncher) this.dataProvider.get(), this.appProvider.get());
    }
}
