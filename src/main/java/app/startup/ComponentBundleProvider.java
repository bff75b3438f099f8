/*
 * Assembles a new LibraryAuthLauncher on each get from four injected providers: hotspot manager,
 * client config repository, services cache and analytics tracker. It holds no instance of its own,
 * so whether the parts are shared depends on the providers passed in.
 */
package app.startup;

import app.analytics3.CompositeAnalyticsTracker;
import app.hotspot3.HotspotManager;
import app.repository.ClientConfigRepository;
import com.evsanor.pressreader.android.core.ServicesCache;
import javax.inject.Provider;

public final class ComponentBundleProvider implements Provider {
    public final Provider<HotspotManager> sessionProvider;
    public final Provider<ClientConfigRepository> settingsProvider;
    public final Provider<ServicesCache> accountProvider;
    public final Provider<CompositeAnalyticsTracker> cacheProvider;

    public ComponentBundleProvider(Provider<HotspotManager> provider, Provider<ClientConfigRepository> provider2, Provider<ServicesCache> provider3, Provider<CompositeAnalyticsTracker> provider4) {
        this.sessionProvider = provider;
        this.settingsProvider = provider2;
        this.accountProvider = provider3;
        this.cacheProvider = provider4;
    }

    @Override
    public final Object get() {
        // All four providers are queried on every call, in this order, before construction; a
        // failure in any one stops the build.
        HotspotManager hotspotManager = this.sessionProvider.get();
        ClientConfigRepository clientConfigRepository = this.settingsProvider.get();
        ServicesCache servicesCache = this.accountProvider.get();
        CompositeAnalyticsTracker compositeAnalyticsTracker = this.cacheProvider.get();
        return new LibraryAuthLauncher(hotspotManager, clientConfigRepository, servicesCache, compositeAnalyticsTracker);
    }
}
