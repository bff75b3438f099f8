/*
 * Wires a feature-level dependency graph: small nested providers pull single services from an
 * AppComponent on every get, and the constructor chains them into factories, most wrapped in
 * DoubleCheck so each yields one shared instance per graph. Values flow from the component through
 * the config and services-cache providers into the connection checker, then into the reachability
 * manager, which the translation tracker and the stats uploader both build on. The radio fetcher
 * combines the seeded random source, the catalog client and the reading dependencies. Fields are
 * final and assigned in dependency order, since each later factory takes an earlier one.
 */
package app.di5;

import com.evsanor.pressreader.android.core.MainHandler;
import app.analytics3.CompositeAnalyticsTracker;
import app.catalog7.CatalogClient;
import app.data.ConnectionChecker;
import app.data.NetworkClientProvider;
import app.deps.ReadingDependencies;
import app.device.AppConfig;
import app.di.CustomProfileFactory;
import app.hotspot3.HotspotManager;
import app.issue.RadioFetcher;
import app.media.core.NewspaperProviderFactory;
import app.puzzles.SimpleProvider;
import app.stats.StatsUploader;
import app.stats.StatsUploaderProvider;
import app.translation.AutoTranslationManager;
import app.translation.TranslationStatusTracker;
import app.translation.ProviderFactory;
import app.ui2.ServiceReachabilityManager;
import app.ui2.ServiceReachabilityManagerProvider;
import com.evsanor.pressreader.android.core.ServicesCache;
import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfileTracker2;
import javax.inject.Provider;
import dagger.internal.DoubleCheck;
import radio.RadioFetcherProvider;
import app.random.SeededRandom;
import app.text.util.DeviceInfo;

public final class FeatureGraph {
    public final AppComponent component;

    /**
     * Built from the context on first get and then reused for the life of this graph.
     */
    public final Provider<CustomProfileTracker2> profileProvider;

    /**
     * Not cached: each get asks the component again. It feeds both the connection checker and the
     * translation tracker factories.
     */
    public final AppConfigProvider accountProvider;

    public final Provider<ConnectionChecker> settingsProvider;

    public final Provider<ServiceReachabilityManager> storeProvider;

    public final Provider<TranslationStatusTracker> catalogProvider;

    public final Provider<StatsUploader> bannerProvider;

    public final CatalogClientProvider sessionProvider;

    public final Provider<ReadingDependencies> notificationProvider;

    public final Provider<RadioFetcher> widgetProvider;

    /**
     * DoubleCheck.provider defers creation to the first get and then returns the same object, so
     * building the graph creates only provider objects. The statements cannot be reordered freely:
     * settingsProvider must exist before storeProvider, storeProvider before catalogProvider and
     * the network client, and sessionProvider and notificationProvider before widgetProvider.
     */
    public FeatureGraph(SeededRandom seededRandom, MainHandler mainThread, AppComponent appComponent) {
        this.component = appComponent;

        ContextProvider contextProvider = new ContextProvider(appComponent);
        this.profileProvider = (Provider) DoubleCheck.provider(new CustomProfileFactory(contextProvider, 1));
        this.accountProvider = new AppConfigProvider(appComponent);
        this.settingsProvider = DoubleCheck.provider(new SimpleProvider(accountProvider, 2));
        ServicesCacheProvider servicesCacheProvider = new ServicesCacheProvider(appComponent);
        // The reachability manager takes the cached connection checker, so it and any other
        // consumer see the same ConnectionChecker.
        this.storeProvider = DoubleCheck.provider(new ServiceReachabilityManagerProvider(settingsProvider, servicesCacheProvider));
        HotspotManagerProvider hotspotManagerProvider = new HotspotManagerProvider(appComponent);
        AutoTranslationManagerProvider autoTranslationManagerProvider = new AutoTranslationManagerProvider(appComponent);
        // The translation tracker combines the cached reachability manager with uncached component
        // lookups for hotspot, config and auto-translation, resolved when the cached factory first
        // builds.
        this.catalogProvider = DoubleCheck.provider(new ProviderFactory(
                storeProvider, hotspotManagerProvider,
                accountProvider, autoTranslationManagerProvider));
        // The network client reads the same cached reachability manager, which ties the stats
        // uploader to it.
        NetworkClientProvider networkClientProvider = new NetworkClientProvider(storeProvider);
        this.bannerProvider = DoubleCheck.provider(new StatsUploaderProvider(0, networkClientProvider));
        this.sessionProvider = new CatalogClientProvider(appComponent);
        this.notificationProvider = DoubleCheck.provider(new NewspaperProviderFactory(mainThread));
        // sessionProvider is uncached, so the catalog client comes from the component whenever
        // this factory asks; the reading dependencies come from their cached factory and are
        // shared.
        this.widgetProvider = DoubleCheck.provider(new RadioFetcherProvider(seededRandom, sessionProvider, notificationProvider));
    }
    
    /**
     * Returns the component's context with no null check.
     */
    public static final class ContextProvider implements Provider {
        public final AppComponent appComponent;
        
        public ContextProvider(AppComponent singletonComponent) {
            this.appComponent = singletonComponent;
        }
        
        @Override
        public final Object get() {
            return appComponent.getContext();
        }
    }
    
    /**
     * Serves the AppConfig from getAppConfiguration after the DeviceInfo check.
     */
    public static final class AppConfigProvider implements Provider {
        public final AppComponent appComponent;
        
        public AppConfigProvider(AppComponent singletonComponent) {
            this.appComponent = singletonComponent;
        }
        
        @Override
        public final Object get() {
            AppConfig instance = appComponent.getAppConfiguration();
            DeviceInfo.checkNotNullFromComponent(instance);
            return instance;
        }
    }
    
    /**
     * Serves the ServicesCache from getServiceManager after the DeviceInfo check.
     */
    public static final class ServicesCacheProvider implements Provider {
        public final AppComponent appComponent;
        
        public ServicesCacheProvider(AppComponent singletonComponent) {
            this.appComponent = singletonComponent;
        }
        
        @Override
        public final Object get() {
            ServicesCache instance = appComponent.getServiceManager();
            DeviceInfo.checkNotNullFromComponent(instance);
            return instance;
        }
    }
    
    /**
     * Serves the HotspotManager from getLibrary after the DeviceInfo check.
     */
    public static final class HotspotManagerProvider implements Provider {
        public final AppComponent appComponent;
        
        public HotspotManagerProvider(AppComponent singletonComponent) {
            this.appComponent = singletonComponent;
        }
        
        @Override
        public final Object get() {
            HotspotManager instance = appComponent.getLibrary();
            DeviceInfo.checkNotNullFromComponent(instance);
            return instance;
        }
    }
    
    /**
     * Serves the AutoTranslationManager the component returns from getProfile.
     */
    public static final class AutoTranslationManagerProvider implements Provider {
        public final AppComponent appComponent;
        
        public AutoTranslationManagerProvider(AppComponent singletonComponent) {
            this.appComponent = singletonComponent;
        }
        
        @Override
        public final Object get() {
            AutoTranslationManager instance = appComponent.getProfile();
            DeviceInfo.checkNotNullFromComponent(instance);
            return instance;
        }
    }
    
    /**
     * Serves the CatalogClient the component returns from getRequestHelper.
     */
    public static final class CatalogClientProvider implements Provider {
        public final AppComponent appComponent;
        
        public CatalogClientProvider(AppComponent singletonComponent) {
            this.appComponent = singletonComponent;
        }
        
        @Override
        public final Object get() {
            CatalogClient instance = appComponent.getRequestHelper();
            DeviceInfo.checkNotNullFromComponent(instance);
            return instance;
        }
    }
}
