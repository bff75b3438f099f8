/*
 * Injection provider that assembles a HubViewModel from nineteen dependency providers. The
 * constructor only stores the providers. Each get() call resolves all of them in one pass, casts
 * results to the types the view model expects, and passes them to a new HubViewModel in that
 * constructor's parameter order. The field names are not a guide to the dependency each field
 * supplies; for example, resourceProvider yields a PermissionChecker. Follow the get() body when
 * rewiring.
 */
package publications.hub;

import app.billing.BillingTrialState;
import app.billing.UserTrialProvider;
import app.catalog.cache.CatalogStateHolder;
import app.catalog4.CatalogRepository;
import app.deeplink.DeepLinkFactory;
import app.di5.ServiceContainer;
import app.device.AppConfig;
import app.device.ReaderSettings;
import app.featured2.FeaturedContentRepository;
import app.home.NotificationPermissionState;
import app.home.TripleProvider;
import app.hotspot3.HotspotManager;
import app.analytics3.CompositeAnalyticsTracker;
import app.database.NewspaperDao;
import app.permissions.PermissionChecker;
import app.puzzles.repository.PuzzlesRepository;
import app.settings5.HotzoneRepository;
import app.ui2.ResourceStrings;
import app.ui2.ServiceReachabilityManager;
import ads.AdsRepository;
import co.DalraVanUseCases;
import co.DalraVanUseCasesProvider;
import com.evsanor.pressreader.android.core.ServicesCache;
import com.evsanor.pressreader.android.deeplinking.DeepLinkResolver;

public final class ScreenFactory implements javax.inject.Provider {

    /**
     * The constructor stores each field once, and only get() reads them; the declaration order
     * differs from both the constructor's and the view model's parameter order.
     */
    public final ServiceContainer.SettingsProvider contextProvider;
    public final javax.inject.Provider<CatalogRepository> userProvider;
    public final UserTrialProvider favoriteProvider;
    public final ServiceContainer.ProfileProvider appStateProvider;
    public final javax.inject.Provider<PuzzlesRepository> storeProvider;
    public final DeepLinkFactory deepLinkProvider;
    public final ServiceContainer.CacheProvider billingProvider;
    public final javax.inject.Provider<ServiceReachabilityManager> eventBusProvider;
    public final ServiceContainer.ConfigProvider navigatorProvider;
    public final javax.inject.Provider<CatalogStateHolder> analyticsProvider;
    public final ServiceContainer.NetworkProvider adsProvider;
    public final ServiceContainer.BookmarkProvider settingsProvider;
    public final ServiceContainer.CatalogProvider appConfigProvider;
    public final ServiceContainer.ShelfProvider resourceProvider;
    public final DalraVanUseCasesProvider cacheProvider;
    public final javax.inject.Provider<FeaturedContentRepository> sessionProvider;
    public final ServiceContainer.PressReaderProvider serviceProvider;
    public final TripleProvider bookmarkProvider;
    public final javax.inject.Provider<HotzoneRepository> networkProvider;

    /**
     * The parameter order matches the order in which get() resolves the providers and passes them
     * on. No provider is called here, so a failing provider only fails when get() runs.
     */
    public ScreenFactory(
            ServiceContainer.CatalogProvider appConfigProvider,
            javax.inject.Provider<CatalogRepository> userProvider,
            ServiceContainer.SettingsProvider contextProvider,
            ServiceContainer.ShelfProvider resourceProvider,
            javax.inject.Provider<CatalogStateHolder> analyticsProvider,
            DeepLinkFactory deepLinkProvider,
            TripleProvider bookmarkProvider,
            UserTrialProvider favoriteProvider,
            javax.inject.Provider<HotzoneRepository> networkProvider,
            DalraVanUseCasesProvider cacheProvider,
            ServiceContainer.BookmarkProvider settingsProvider,
            javax.inject.Provider<FeaturedContentRepository> sessionProvider,
            javax.inject.Provider<PuzzlesRepository> storeProvider,
            ServiceContainer.PressReaderProvider serviceProvider,
            javax.inject.Provider<ServiceReachabilityManager> eventBusProvider,
            ServiceContainer.ProfileProvider appStateProvider,
            ServiceContainer.ConfigProvider navigatorProvider,
            ServiceContainer.NetworkProvider adsProvider,
            ServiceContainer.CacheProvider billingProvider
    ) {
        this.appConfigProvider = appConfigProvider;
        this.userProvider = userProvider;
        this.contextProvider = contextProvider;
        this.resourceProvider = resourceProvider;
        this.analyticsProvider = analyticsProvider;
        this.deepLinkProvider = deepLinkProvider;
        this.bookmarkProvider = bookmarkProvider;
        this.favoriteProvider = favoriteProvider;
        this.networkProvider = networkProvider;
        this.cacheProvider = cacheProvider;
        this.settingsProvider = settingsProvider;
        this.sessionProvider = sessionProvider;
        this.storeProvider = storeProvider;
        this.serviceProvider = serviceProvider;
        this.eventBusProvider = eventBusProvider;
        this.appStateProvider = appStateProvider;
        this.navigatorProvider = navigatorProvider;
        this.adsProvider = adsProvider;
        this.billingProvider = billingProvider;
    }

    @Override
    public final Object get() {
        // Resolution is eager: all nineteen providers are called before the view model is built,
        // so a failure in any of them stops construction.
        final AppConfig config = appConfigProvider.get();
        final CatalogRepository userRemoteDataStore = userProvider.get();
        // Where a provider's result is cast, as here, a binding of the wrong type throws
        // ClassCastException during get() rather than when the factory is created.
        final ResourceStrings resourceStrings = (ResourceStrings) contextProvider.get();
        // The local variable names here, not the field names, show which view model argument each
        // value becomes.
        final PermissionChecker permissionManager = (PermissionChecker) resourceProvider.get();
        final CatalogStateHolder readerTracker = analyticsProvider.get();
        final DeepLinkResolver nativeReaderNavigator = (DeepLinkResolver) deepLinkProvider.get();
        final NotificationPermissionState remoteNotificationsManager = (NotificationPermissionState) bookmarkProvider.get();
        final BillingTrialState analyticsProfileEditor = (BillingTrialState) favoriteProvider.get();
        final HotzoneRepository hotzoneRepository = networkProvider.get();
        final DalraVanUseCases dalraVanRepository = cacheProvider.get();
        final ReaderSettings settings = (ReaderSettings) settingsProvider.get();
        final FeaturedContentRepository featuredContentRepository = sessionProvider.get();
        final PuzzlesRepository puzzlesRepository = storeProvider.get();
        // serviceProvider, eventBusProvider, appStateProvider and navigatorProvider are used
        // without a cast, so their declared result types already match.
        final ServicesCache pressReader = serviceProvider.get();
        final ServiceReachabilityManager wazeRepository = eventBusProvider.get();
        final HotspotManager hotspotManager = appStateProvider.get();
        final CompositeAnalyticsTracker wifiNetworkSwitcher = navigatorProvider.get();
        // adsProvider yields the NewspaperDao and billingProvider the AdsRepository, whatever
        // their names suggest.
        final NewspaperDao newspaperDao = (NewspaperDao) adsProvider.get();
        final AdsRepository adsRepository = (AdsRepository) billingProvider.get();



        // Each call creates a new HubViewModel. Adding or moving a dependency means changing the
        // fields, the constructor, the resolution block and this call together, since the
        // arguments follow this constructor's order.
        return new HubViewModel(
                config,
                userRemoteDataStore,
                resourceStrings,
                permissionManager,
                readerTracker,
                nativeReaderNavigator,
                remoteNotificationsManager,
                analyticsProfileEditor,
                hotzoneRepository,
                dalraVanRepository,
                settings,
                featuredContentRepository,
                puzzlesRepository,
                pressReader,
                wazeRepository,
                hotspotManager,
                wifiNetworkSwitcher,
                newspaperDao,
                adsRepository
        );
    }
}
