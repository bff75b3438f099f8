/*
 * Provider that builds one of two objects, chosen by the constructor. The three-provider
 * constructor sets mode 0, and get() builds a ReaderSettings from the held context, an AppConfig
 * and a DeviceIdentifier. The four-argument constructor sets mode 1, and get() builds a
 * FeaturedPublicationsRepository from a data source, an AppConfig and a HotspotManager. Each get()
 * creates a new object and pulls its dependencies from the providers at that moment.
 */
package app.device;

import app.di5.ContextHolder;
import app.di5.AppModule;
import app.di5.ServiceContainer;
import app.di5.SwitchingProvider;
import io.reactivex.disposables.CompositeDisposable;
import app.featured2.FeaturedPublicationsRepository;
import app.hotspot3.HotspotManager;
import javax.inject.Provider;
import app.modules.ProviderHolder;
import featured.FeaturedContentRemoteDataSource;

public final class CompositeServiceFactory implements Provider {

    // Selects which object get() creates
    public final int mode;
    /**
     * Typed as plain Provider because what each holds depends on mode; get() casts them, so a
     * provider of the wrong type fails with ClassCastException.
     */
    public final Provider provider1;
    public final Provider provider2;
    public final Provider provider3;

    public CompositeServiceFactory(ProviderHolder provider1, Provider provider2, Provider provider3) {
        this.mode = 0;
        this.provider1 = provider1;
        this.provider2 = provider2;
        this.provider3 = provider3;
    }

    @Override
    public final Object get() {
        switch (this.mode) {
            // Mode 0 needs provider1 to be a ProviderHolder, and provider2 and provider3 to yield
            // AppConfig and DeviceIdentifier.
            case 0: {
                return new ReaderSettings(
                        ((ContextHolder) ((ProviderHolder) this.provider1).contextHolder).context,
                        (AppConfig) this.provider2.get(),
                        (DeviceIdentifier) this.provider3.get());
            }
            default: {
                // Mode 1 casts the three providers to SwitchingProvider, CatalogProvider and
                // ProfileProvider, the types the four-argument constructor accepts.
                FeaturedContentRemoteDataSource dataSource = (FeaturedContentRemoteDataSource) ((SwitchingProvider) this.provider1).get();
                AppConfig store = ((ServiceContainer.CatalogProvider) this.provider2).get();
                HotspotManager hotspotManager = ((ServiceContainer.ProfileProvider) this.provider3).get();
                // Each repository gets its own new CompositeDisposable, shared with no other
                // instance.
                return new FeaturedPublicationsRepository(dataSource, store, hotspotManager, new CompositeDisposable());
            }
        }
    }

    /**
     * The AppModule is not used. The other three arguments move up one slot, so in mode 1
     * provider1 holds the SwitchingProvider.
     */
    public CompositeServiceFactory(AppModule provider1, SwitchingProvider provider2, ServiceContainer.CatalogProvider provider3, ServiceContainer.ProfileProvider provider4) {
        this.mode = 1;
        this.provider1 = provider2;
        this.provider2 = provider3;
        this.provider3 = provider4;
    }
}
