/*
 * Wires a screen-level dependency graph by hand. Small nested providers read members of
 * AppComponent or the AppContainer singleton, factories combine them, and DoubleCheck.provider
 * wraps the ones that must be built once and then shared. The init block runs top to bottom, and
 * each step uses only values assigned above it, so moving a step ahead of its inputs stops
 * compilation. Nineteen view-model providers end up in a map keyed by view-model class, which
 * becomes one memoized ViewModelFactory. The inject methods hand that factory and some component
 * values to fragments and an adapter.
 */
package app.di5

import app.puzzles.CompositeProvider
import app.puzzles.GameTitleDetailViewModel
import app.puzzles.PuzzleListViewModel
import app.puzzles.SimpleProvider
import app.di.CommentsViewModelProvider
import app.di.MultiProvider
import app.api.ApiService
import app.catalog2.ServiceProvider
import co.DalraVanUseCasesProvider
import com.braze.Braze
import com.google.gson.Gson
import com.evsanor.pressreader.android.books.BookDetailsViewModel
import com.evsanor.pressreader.android.ui.NewspaperViewModel
import puzzles.datasource.PuzzlesRemoteDataSourceProvider
import app.providers.ModelProvider
import app.callback.FragmentFactory
import app.puzzles.repository.PuzzlesRepository
import app.config.state.ConfigurationStateMachine
import app.config.state.ConfigurationStateProvider
import app.catalog.mapping.ProviderFactory
import app.device.CompositeServiceFactory
import app.device.ServiceFactory
import app.factory3.InstanceSupplier
import app.factory3.StartupViewModel
import app.mapping.MappingProviderFactory
import app.services2.AppServices
import app.services2.CoreHolder
import app.services2.ReaderServices
import javax.inject.Provider
import android.content.Context
import app.device.AppConfig
import app.device.DeviceIdentifier
import app.hotspot3.HotspotManager
import app.repository.ClientConfigRepository
import app.analytics3.CompositeAnalyticsTracker
import com.evsanor.pressreader.android.core.ServicesCache
import dagger.internal.DoubleCheck
import dagger.internal.MapProviderFactory
import app.subscription.CheckoutViewModel
import app.subscription.LazyFactory
import app.articles3.ArticlesViewModel
import app.billing.UserTrialProvider
import app.home.TripleProvider
import app.data.ConnectionChecker
import app.featured.ProviderFactory as FeaturedProviderFactory
import app.catalog4.CatalogRepository
import app.booksapi.BooksServices
import app.purchase.InAppRequester
import app.purchase.PurchaseModuleFactory
import qh.AuthStoreProvider
import app.di.BindingsModule
import app.books.BooksCacheReset
import app.books.BooksRepositoryProvider
import app.subscriptions2.SubscriptionCache
import app.subscriptions2.SubscriptionCacheProvider
import app.books.listeners.BooksPresenterProvider
import app.inject.GsonProvider
import app.inject.RetrofitProvider
import app.reader2.BookLicenseController
import app.reader2.OpenNewspaperProvider
import app.deeplink.DeepLinkFactory
import app.books.library.LibraryDependencies
import app.books.library.PresenterFactory
import app.books.library.ProviderAdapter
import app.catalog.cache.CatalogStateHolder
import app.catalog.cache.ServiceProviderFactory
import app.devicemanagement.DeviceManagementViewModel
import app.library3.DependencyFactory
import app.library3.MyLibraryViewModel
import provider.InstanceProvider
import provider.SubscriptionResponseMapper
import app.settings5.HotzoneRepository
import app.ui2.AlertNotificationsKt
import app.ui2.ServiceReachabilityManager
import app.ui2.ServiceReachabilityManagerProvider
import app.startup.ComponentBundleProvider
import app.search3.SearchViewModel as SearchFeatureViewModel
import app.base.ZeroedBase
import app.landalix.SettingsProviderFactory
import app.landalix.SubscriptionRepository
import app.featured2.FeaturedContentRepository
import publications.hub.DualFactory
import publications.hub.HubViewModel
import publications.hub.HubViewModel2
import publications.hub.HubViewModelFactory
import publications.hub.PublicationsListViewModel
import publications.hub.ScreenFactory
import publications.hub.SearchHubViewModel
import publications.hub.SearchHubViewModelFactory
import publications.hub.SearchViewModel
import publications.hub.SubscriptionViewModel
import app.featured.api.FeaturedApi
import hotspot.HotspotWelcomeViewModel
import hotspot.HotzoneViewModelProvider
import app.comments2.CommentsViewModel

/**
 * Only component is kept as a property; the module objects are read in init alone, where
 * hostFragment and moduleFlag each feed several factories.
 */
class ServiceContainer(
    context: app.factory3.InternalModule,
    moduleFlag: ModuleFlag,
    exitClickListener: SessionModule,
    kotlinType: ViewModelModule,
    hostFragment: AppModule,
    puzzlesModule: androidx.datastore.preferences.protobuf.j1_2,
    val component: AppComponent,
) {
    /**
     * Yields component.context on each get(); RetrofitProvider, sessionManager, the Braze source
     * and the scheduler take it.
     */
    val sessionIdSource: SessionIdProvider
    val sessionManager: PresenterFactory
    val preferences: SettingsProvider
    val requestQueue: MultiProvider
    val settingsStore: ReaderProvider
    val catalogStore: CatalogProvider
    val accountRepository: ConfigurationStateProvider
    /**
     * Yields component.serviceManager as a ServicesCache; it is the provider most factories here
     * share, and GsonClientProvider receives it as its session provider.
     */
    val readerStore: PressReaderProvider
    val bookmarkRepository: CommentsViewModelProvider
    val profileStore: AccountProvider
    val downloadStore: ProfileProvider
    val configStore: ConfigProvider
    val networkClient: HotzoneViewModelProvider
    val gsonProvider: Provider<Gson>
    /**
     * Memoized around RetrofitProvider; AuthStoreProvider, the FeaturedApi PurchaseModuleFactory
     * and MappingProviderFactory all receive this same wrapper.
     */
    val sessionProvider: Provider<ZeroedBase>
    val authProvider: Provider<BooksServices>
    val billingProvider: Provider<ConnectionChecker>
    val cacheProvider: Provider<ServiceReachabilityManager>
    val clockSource: ServiceProvider
    val syncManager: BooksRepositoryProvider
    val themeProvider: BookmarkProvider
    val contentProvider: Provider<BooksCacheReset>
    val pricingProvider: Provider<ReaderServices>
    val subscriptionProvider: Provider<CoreHolder>
    val offerProvider: Provider<AppServices>
    /**
     * The one CatalogRepository, built on first get(); most book and hub factories below and
     * createRequestContext read it.
     */
    val catalogProvider: Provider<CatalogRepository>
    val viewerContext: OpenNewspaperProvider
    val analyticsTracker: AnalyticsFactory
    val navigationSource: PresenterFactory
    val userState: BillingProvider
    val remoteConfigProvider: Provider<LibraryDependencies>
    val deviceInfo: BundleProvider
    val pageLoader: DependencyFactory
    val imageLoader: DalraVanUseCasesProvider
    val routerHub: BooksPresenterProvider
    val eventBus: FeaturedProviderFactory
    val shelfStore: ShelfProvider
    val brazeProvider: Provider<Braze>
    val pushProvider: Provider<CatalogStateHolder>
    val downloadManager: DeepLinkFactory
    val bundleManager: TripleProvider
    val scheduler: app.di.CatalogDatabaseFactory
    val clockProvider: ClockProvider
    val trackingManager: UserTrialProvider
    val libraryProvider: Provider<HotzoneRepository>
    val searchProvider: Provider<FeaturedApi>
    val editionProvider: Provider<FeaturedContentRepository>
    val securityProvider: Provider<ApiService>
    val trackingStore: TrackingProvider
    val syncProvider: Provider<PuzzlesRepository>
    val networkStore: NetworkProvider
    val homeViewModel: ScreenFactory
    val notificationManager: SearchViewModelFactory
    val widgetManager: SwitchingProvider
    val searchViewModel: SearchHubViewModelFactory
    val settingsViewModel: HubViewModelFactory
    val profileViewModel: DualFactory
    val couponProvider: Provider<InAppRequester>
    val offerStore: Provider<SubscriptionCache>
    val promoProvider: Provider<SubscriptionResponseMapper>
    val featureFlags: Provider<SubscriptionRepository>
    val mainRouter: FragmentFactory
    val libraryViewModel: SimpleProvider
    val readerViewModel: CompositeProvider
    /**
     * Memoized ViewModelFactory over the class-keyed map, so every inject call hands out the same
     * factory object.
     */
    val appConfigProvider: Provider<ViewModelFactory>

    /** The hub screens' view-model factory, under the name the fragments read. */
    val viewModelFactoryProvider: Provider<ViewModelFactory> get() = appConfigProvider

    /** The core component this one was built from. */
    val coreComponent: AppComponent get() = component
    val dialogProvider: Provider<AlertNotificationsKt>

    init {
        // Each local val shadows the property of the same name and is copied into it on the next
        // line; after that, this. is needed to reach the property, as with this.preferences
        // further down.
        val sessionIdSource = SessionIdProvider(component)
        this.sessionIdSource = sessionIdSource
        sessionManager = PresenterFactory(sessionIdSource, 1)
        val preferences = SettingsProvider(component)
        this.preferences = preferences
        requestQueue = MultiProvider(preferences, 2)
        val settingsStore = ReaderProvider(component)
        this.settingsStore = settingsStore
        val catalogStore = CatalogProvider(component)
        this.catalogStore = catalogStore
        // Combines the DeviceIdentifier and AppConfig providers; it is registered for
        // ConfigurationStateMachine.
        accountRepository = ConfigurationStateProvider(settingsStore, catalogStore)
        val readerStore = PressReaderProvider(component)
        this.readerStore = readerStore
        bookmarkRepository = CommentsViewModelProvider(readerStore)
        profileStore = AccountProvider(component)
        downloadStore = ProfileProvider(component)
        configStore = ConfigProvider(component)
        val downloadLocal = DownloadProvider(component)
        // Bundles the HotspotManager, ClientConfigRepository, ServicesCache and
        // CompositeAnalyticsTracker providers; downloadLocal is used only here and is not kept as
        // a property.
        val componentBundle = ComponentBundleProvider(
            downloadStore,
            downloadLocal,
            readerStore,
            configStore
        )
        // Registered for HotspotWelcomeViewModel.
        networkClient = HotzoneViewModelProvider(profileStore, componentBundle, readerStore)
        // Providers passed through DoubleCheck.provider are stored and passed on only in wrapped form. Every
        // dependent therefore receives the same wrapper instance, not the raw provider.
        val gsonProvider = DoubleCheck.provider(GsonProvider(context)) as Provider<Gson>
        this.gsonProvider = gsonProvider
        val sessionProvider = DoubleCheck.provider(
            RetrofitProvider(
                context,
                sessionIdSource,
                settingsStore,
                gsonProvider
            )
        )
        this.sessionProvider = sessionProvider
        val authProvider = DoubleCheck.provider(AuthStoreProvider(context, sessionProvider))
        this.authProvider = authProvider
        // Casts to a generic Provider type are erased at runtime, so the element type is checked
        // only where a value is read.
        val billingProvider = DoubleCheck.provider(SimpleProvider(catalogStore, 2)) as Provider<ConnectionChecker>
        this.billingProvider = billingProvider
        // Memoized reachability manager built from the ConnectionChecker wrapper and the
        // ServicesCache provider; the hub's ScreenFactory and FragmentFactory reuse it.
        val cacheProvider = DoubleCheck.provider(ServiceReachabilityManagerProvider(billingProvider, readerStore))
        this.cacheProvider = cacheProvider
        // Not memoized. It is cast to an OnlineTokenProvider provider for syncManager and also
        // feeds the FeaturedApi switch and the puzzles data source.
        val clockSource = ServiceProvider(readerStore, cacheProvider, 1)
        this.clockSource = clockSource
        syncManager = BooksRepositoryProvider(readerStore, authProvider, clockSource as Provider<app.data.OnlineTokenProvider>)
        val themeProvider = BookmarkProvider(component)
        this.themeProvider = themeProvider
        val themeLocal = ThemeProvider(component)
        // Written unqualified, ServiceFactory resolves to the imported app.device class; the
        // CoreHolder step below names app.mapping.ServiceFactory in full to reach the other one.
        val serviceFactory = ServiceFactory(moduleFlag, themeLocal)
        // Memoized, so contentProvider and the books repository factory share one BooksCacheReset.
        val themeCategoryProvider = DoubleCheck.provider(
            OrderProvider(
                moduleFlag,
                catalogStore,
                themeProvider,
                serviceFactory
            )
        ) as Provider<BooksCacheReset>
        contentProvider = themeCategoryProvider
        // Memoized ReaderServices from moduleFlag, the ServicesCache provider and the
        // DeviceIdentifier provider.
        val modulePricingProvider = DoubleCheck.provider(
            SwitchingProvider(
                moduleFlag,
                readerStore,
                settingsStore
            )
        ) as Provider<ReaderServices>
        pricingProvider = modulePricingProvider
        val subscriptionServiceProvider =
            DoubleCheck.provider(app.mapping.ServiceFactory(moduleFlag, readerStore, 1) as Provider<CoreHolder>)
        this.subscriptionProvider = subscriptionServiceProvider
        // Memoized, so the first get() builds one AppServices and every later read gets that
        // instance, even though GsonClientProvider itself builds anew per call.
        val customGsonClientProvider = DoubleCheck.provider(
            GsonClientProvider(
                moduleFlag,
                readerStore,
                gsonProvider
            )
        ) as Provider<AppServices>
        offerProvider = customGsonClientProvider
        // Takes moduleFlag, syncManager and the four memoized providers above; wrapped next so
        // only one CatalogRepository exists.
        val themeDependencyFactory = BooksRepositoryFactory(
            moduleFlag,
            syncManager,
            themeCategoryProvider,
            modulePricingProvider,
            subscriptionServiceProvider,
            customGsonClientProvider
        )
        val catalogDependencyProvider = DoubleCheck.provider(themeDependencyFactory) as Provider<CatalogRepository>
        catalogProvider = catalogDependencyProvider
        viewerContext = OpenNewspaperProvider(catalogDependencyProvider, readerStore)
        analyticsTracker = AnalyticsFactory(catalogDependencyProvider, 3)
        navigationSource = PresenterFactory(catalogDependencyProvider, 0)
        val userState = BillingProvider(component)
        this.userState = userState
        // ServiceHolder is created afresh at each use; it keeps nothing and reads AppContainer on
        // every get(), so the copies behave alike.
        val adapterProvider =
            DoubleCheck.provider(ProviderAdapter(catalogDependencyProvider, ServiceHolder(component))) as Provider<LibraryDependencies>
        remoteConfigProvider = adapterProvider
        val deviceInfo = BundleProvider(component)
        this.deviceInfo = deviceInfo
        // Registered for MyLibraryViewModel.
        pageLoader = DependencyFactory(
            ServiceHolder(component),
            catalogDependencyProvider,
            analyticsTracker,
            navigationSource,
            adapterProvider,
            userState,
            deviceInfo
        )
        // Not memoized: each get() on imageLoader goes through a new composite read of the
        // HotspotManager and downloads providers.
        imageLoader = DalraVanUseCasesProvider(app.puzzles.CompositeProvider(downloadStore, profileStore, 2) as Provider<app.dalravan.DalraVanProvider>)
        routerHub = BooksPresenterProvider(
            catalogDependencyProvider,
            viewerContext,
            configStore,
            imageLoader
        )
        // Registered for SubscriptionViewModel.
        eventBus = FeaturedProviderFactory(catalogStore, 3)
        shelfStore = ShelfProvider(component)
        // This factory takes the AppModule and the Context provider; memoized, it is the single
        // Braze source that pushProvider builds on.
        val baseStore = FeaturedProviderFactory(
            hostFragment,
            sessionIdSource,
            2
        )
        val brazeSource = DoubleCheck.provider(baseStore) as Provider<Braze>
        brazeProvider = brazeSource
        // The two-argument ServiceProviderFactory here wraps the Braze source; the one further
        // down takes the AppModule and HotspotManager provider instead.
        pushProvider = DoubleCheck.provider(ServiceProviderFactory(brazeSource, 0)) as Provider<CatalogStateHolder>
        // DeepLinkFactory is stored as downloadManager and passed to the hub's ScreenFactory.
        downloadManager = DeepLinkFactory(
            catalogStore,
            ServiceHolder(component),
            this.preferences,
            readerStore
        )
        bundleManager = TripleProvider(themeProvider, shelfStore, catalogStore)
        // Named in full as app.di.CatalogDatabaseFactory; it takes the SessionModule and the
        // Context provider, and trackingManager and FragmentFactory read it.
        val scheduler = app.di.CatalogDatabaseFactory(
            exitClickListener,
            sessionIdSource,
            1
        )
        this.scheduler = scheduler
        // Not memoized, so each get() asks the core for a new trial-eligibility helper.
        val clock = ClockProvider(component)
        this.clockProvider = clock
        trackingManager = UserTrialProvider(scheduler, clock)
        // Memoized HotzoneRepository; the hub's ScreenFactory reads it as factoryScheduler.
        val factoryScheduler = DoubleCheck.provider(
            ServiceProviderFactory(
                hostFragment,
                downloadStore
            )
        )
        libraryProvider = factoryScheduler as Provider<HotzoneRepository>
        // Memoized FeaturedApi built from the AppModule and the Retrofit wrapper; the
        // InAppRequester below comes from a different PurchaseModuleFactory constructor.
        val purchaseCacheProvider =
            DoubleCheck.provider(PurchaseModuleFactory(hostFragment, sessionProvider)) as Provider<FeaturedApi>
        searchProvider = purchaseCacheProvider
        // Pairs the FeaturedApi with clockSource; only CompositeServiceFactory uses it.
        val switchingAuthProvider = SwitchingProvider(purchaseCacheProvider, clockSource, 2)
        // Memoized FeaturedContentRepository shared by viewFactory, authManager, the hub's
        // ScreenFactory and DualFactory.
        val featuredSourceProvider = DoubleCheck.provider(
            CompositeServiceFactory(
                hostFragment,
                switchingAuthProvider,
                catalogStore,
                downloadStore
            )
        ) as Provider<FeaturedContentRepository>
        editionProvider = featuredSourceProvider
        // Memoized ApiService over the Retrofit wrapper; the puzzles data source is its reader
        // here.
        val mappingProvider = DoubleCheck.provider(MappingProviderFactory(context, sessionProvider))
        securityProvider = mappingProvider
        val puzzlesSource = PuzzlesRemoteDataSourceProvider(mappingProvider, clockSource)
        val config = TrackingProvider(component)
        trackingStore = config
        val paywallStore = MultiProvider(config, 1)
        // Memoized PuzzlesRepository, so the puzzle list, game detail and hub view models share
        // one repository.
        this.syncProvider =
            DoubleCheck.provider(ModelProvider(puzzlesModule, puzzlesSource, readerStore, paywallStore)) as Provider<PuzzlesRepository>
        val cacheStore = NetworkProvider(component)
        this.networkStore = cacheStore
        val catalogApi = CacheProvider(component)
        // A new BindingsModule is created here and handed only to viewFactory.
        val indexedProvider = BindingsModule()
        // ProviderFactory here is the imported app.catalog.mapping class; the featured repository
        // is cast to Provider<Any> to fit its parameter.
        val viewFactory = ProviderFactory(kotlinType, indexedProvider, featuredSourceProvider as Provider<Any>)
        notificationManager = SearchViewModelFactory(
            viewFactory,
            catalogDependencyProvider,
            catalogStore,
            this.preferences,
            this.configStore
        )
        // Named in full as app.article3.ProviderFactory; widgetManager, searchViewModel and
        // profileViewModel share this one instance.
        val authManager = app.article3.ProviderFactory(hostFragment, featuredSourceProvider)
        widgetManager = SwitchingProvider(authManager, catalogStore, 1)
        // Registered for HubViewModel; it takes nineteen providers, several of them memoized
        // wrappers created above.
        homeViewModel = ScreenFactory(
            catalogStore,
            catalogDependencyProvider,
            this.preferences,
            shelfStore,
            pushProvider,
            downloadManager,
            bundleManager,
            trackingManager,
            factoryScheduler,
            imageLoader,
            themeProvider,
            featuredSourceProvider,
            syncProvider,
            readerStore,
            cacheProvider,
            downloadStore,
            configStore,
            cacheStore,
            catalogApi
        )
        searchViewModel = SearchHubViewModelFactory(this.preferences, authManager)
        settingsViewModel = HubViewModelFactory(
            deviceInfo,
            this.preferences,
            catalogStore,
            bundleManager,
            readerStore,
            0
        )
        profileViewModel = DualFactory(
            catalogDependencyProvider,
            this.preferences,
            imageLoader,
            authManager,
            featuredSourceProvider,
            catalogStore
        )
        // Memoized InAppRequester built from the core's request helper provider.
        couponProvider = DoubleCheck.provider(
            PurchaseModuleFactory(
                config,
                0
            ) as Provider<InAppRequester>
        )
        // Both holder objects are wrapped so each is read through one memoized provider.
        offerStore = DoubleCheck.provider(SubscriptionCacheProvider.SubscriptionCacheHolder.INSTANCE)
        promoProvider = DoubleCheck.provider(InstanceProvider.InstanceHolder.INSTANCE)
        // Memoized SubscriptionRepository combining the purchase requester, subscription cache,
        // trial helper provider, response mapper and AppConfig.
        featureFlags = DoubleCheck.provider(
            SettingsProviderFactory(couponProvider, offerStore, clock, promoProvider, catalogStore)) as Provider<SubscriptionRepository>
        // get() on this provider may return null, since its type is Provider<Any?>.
        val readerDependencies = AnalyticsProvider(component)
        // Stored as mainRouter and registered for NewspaperViewModel.
        val readerDependenciesProvider = FragmentFactory(
            cacheProvider,
            readerStore,
            featureFlags,
            scheduler,
            readerDependencies,
            cacheStore,
            downloadStore,
            configStore,
            catalogStore,
            themeProvider,
            imageLoader
        )
        mainRouter = readerDependenciesProvider
        libraryViewModel = SimpleProvider(this.syncProvider, 0)
        readerViewModel =
            CompositeProvider(this.syncProvider, this.preferences, 0)

        // View model providers keyed by view model class
        val builder = MapProviderFactory.builder<Class<*>, Any>(19)
        builder.put(DeviceManagementViewModel::class.java, sessionManager)
        builder.put(ArticlesViewModel::class.java, requestQueue)
        builder.put(StartupViewModel::class.java, InstanceSupplier.InstanceHolder.INSTANCE)
        // Providers typed with a narrower element type are cast to Provider<Any> to fit the map's
        // value type.
        builder.put(ConfigurationStateMachine::class.java, accountRepository as Provider<Any>)
        builder.put(CheckoutViewModel::class.java, LazyFactory.Holder.instance)
        builder.put(CommentsViewModel::class.java, bookmarkRepository as Provider<Any>)
        builder.put(HotspotWelcomeViewModel::class.java, networkClient)
        builder.put(MyLibraryViewModel::class.java, pageLoader)
        builder.put(BookDetailsViewModel::class.java, routerHub)
        builder.put(SubscriptionViewModel::class.java, eventBus)
        builder.put(HubViewModel::class.java, homeViewModel)
        builder.put(SearchViewModel::class.java, notificationManager)
        builder.put(SearchFeatureViewModel::class.java, widgetManager)
        builder.put(SearchHubViewModel::class.java, searchViewModel as Provider<Any>)
        builder.put(HubViewModel2::class.java, settingsViewModel as Provider<Any>)
        builder.put(PublicationsListViewModel::class.java, profileViewModel)
        builder.put(NewspaperViewModel::class.java, mainRouter)
        builder.put(PuzzleListViewModel::class.java, libraryViewModel)
        builder.put(GameTitleDetailViewModel::class.java, readerViewModel)
        // Memoized, so builder.build() feeds one ViewModelFactory, while each view model still
        // comes from its own map entry.
        this.appConfigProvider = DoubleCheck.provider(
            ProviderMapFactory(
                builder.build()
            )
        ) as Provider<ViewModelFactory>
        // The app's dialogs (one shared instance).
        dialogProvider = DoubleCheck.provider(
            Provider { AlertNotificationsKt }
        )
    }

    /** Sets the publications screen's injected fields. */
    fun inject(fragment: publications.ui.PublicationsFragment) {
        // Each call returns the same ViewModelFactory, built on the first call.
        fragment.viewModelProvider = appConfigProvider.get()
        // A new PermissionChecker per injection, built from the component's context.
        fragment.permissionHelper = app.permissions.PermissionChecker(component.context)
        fragment.appConfig = component.appConfiguration
        // Read from the core's preferenceProvider on every injection, as in the adapter's inject.
        fragment.advertisementViewBuilder = component.preferenceProvider.get()
    }

    /** Sets the publications hub list's ad view builder (its AdBanner rows). */
    fun inject(adapter: app.localstore.PublicationsHubAdapter) {
        // Same source as the publications fragment's advertisementViewBuilder.
        adapter.advertisementViewBuilder = component.preferenceProvider.get()
    }

    /** Sets the search screen's view model factory. */
    fun inject(fragment: publications.ui.SearchFragment) {
        fragment.viewModelProvider = appConfigProvider.get()
    }

    /**
     * Builds a new BookLicenseController each call from the memoized CatalogRepository and the
     * component's serviceManager; bookLicenseController and openBookHelper both delegate here.
     */
    fun createRequestContext(): BookLicenseController {
        val settingsProvider = catalogProvider.get()
        val provider = component.serviceManager
        return BookLicenseController(settingsProvider, provider)
    }

    /** The books screens' license controller (opens a book once its license allows): a new one per call. */
    fun bookLicenseController(): BookLicenseController = createRequestContext()

    /**
     * Same result as bookLicenseController: a separate controller per call.
     */
    fun openBookHelper(): BookLicenseController = createRequestContext()

    /** The books repository, under the name the books row reads it by. */
    val booksRepositoryProvider: Provider<CatalogRepository> get() = catalogProvider

    /**
     * Reads serviceManager each time, the same member createRequestContext reads directly.
     */
    class PressReaderProvider(val component: AppComponent) : Provider<ServicesCache> {

        override fun get(): ServicesCache {
            return component.serviceManager
        }
    }

    /**
     * Hands out component.generalInfo as the DeviceIdentifier; RetrofitProvider, accountRepository
     * and the ReaderServices switch take it.
     */
    class ReaderProvider(val component: AppComponent) : Provider<DeviceIdentifier> {

        override fun get(): DeviceIdentifier {
            return component.generalInfo
        }
    }

    class ProfileProvider(val component: AppComponent) : Provider<HotspotManager> {

        // Its readers take the hotzone controller.
        override fun get(): HotspotManager {
            return component.hotzoneControllerProvider.get()
        }
    }

    /** The user's library (the container's shared MyLibraryCatalog), for the books library's dependencies. */
    class ServiceHolder(val component: AppComponent) : Provider<Any> {

        /**
         * The component argument is not read here; the value comes from AppContainer at each
         * get().
         */
        override fun get(): Any {
            return AppContainer.getInstance().getUserProvider()
        }
    }

    class BillingProvider(val component: AppComponent) : Provider<Any> {

        /**
         * Yields component.featureFlags; passed to DependencyFactory as userState.
         */
        override fun get(): Any {
            return component.featureFlags
        }
    }

    class BookmarkProvider(val component: AppComponent) : Provider<Any> {

        /**
         * Yields component.sessionInfo; OrderProvider, TripleProvider, the hub's ScreenFactory and
         * FragmentFactory take it.
         */
        override fun get(): Any {
            return component.sessionInfo
        }
    }

    /** The catalog hub's ads repository (ScreenFactory): the container's one. */
    class CacheProvider(val component: AppComponent) : Provider<Any> {

        override fun get(): Any {
            // The !! throws a NullPointerException if AppContainer has no adsRepository when get()
            // runs; otherwise it returns that repository provider's current value.
            return AppContainer.getInstance().adsRepository!!.get()
        }
    }

    class CatalogProvider(val component: AppComponent) : Provider<AppConfig> {

        override fun get(): AppConfig {
            // The most widely shared provider here; the fragment inject reads
            // component.appConfiguration directly instead.
            return component.appConfiguration
        }
    }

    /**
     * A new trial-eligibility helper from the core on each get(), for trackingManager and
     * featureFlags.
     */
    class ClockProvider(val component: AppComponent) : Provider<app.data.TrialEligibilityRequests> {

        override fun get(): app.data.TrialEligibilityRequests {
            // A new helper on every get(), as the doc comment says; trackingManager and
            // featureFlags each pull from it.
            return component.createDownloadHelper()
        }
    }

    class BundleProvider(val component: AppComponent) : Provider<Any> {

        override fun get(): Any {
            // Yields component.bundles; DependencyFactory and HubViewModelFactory take it as
            // deviceInfo.
            return component.bundles
        }
    }

    class ConfigProvider(val component: AppComponent) : Provider<CompositeAnalyticsTracker> {

        override fun get(): CompositeAnalyticsTracker {
            // Yields component.config as a CompositeAnalyticsTracker; kept as configStore and used
            // by several screen factories.
            return component.config
        }
    }

    class SessionIdProvider(val component: AppComponent) : Provider<Context> {

        override fun get(): Context {
            // Re-reads component.context on each get() rather than caching it.
            return component.context
        }
    }

    class NetworkProvider(val component: AppComponent) : Provider<Any> {

        override fun get(): Any {
            // Yields getArticleSource(); the hub's ScreenFactory and FragmentFactory take it.
            return component.getArticleSource()
        }
    }

    class AccountProvider(val component: AppComponent) : Provider<Any> {

        override fun get(): Any {
            // Yields getDownloads(); networkClient and imageLoader take it.
            return component.getDownloads()
        }
    }

    class AnalyticsProvider(@JvmField val component: AppComponent) : Provider<Any?> {

        override fun get(): Any? {
            // @JvmField exposes component as a plain public field with no getter; the result may
            // be null.
            return component.createReaderDependencies()
        }
    }

    class SettingsProvider(val component: AppComponent) : Provider<Any> {

        override fun get(): Any {
            // Yields component.planStore; requestQueue, DeepLinkFactory and several hub factories
            // take it.
            return component.planStore
        }
    }

    class TrackingProvider(val component: AppComponent) : Provider<Any> {

        override fun get(): Any {
            // Yields component.requestHelper; the InAppRequester factory and paywallStore take it.
            return component.requestHelper
        }
    }

    class ThemeProvider(val component: AppComponent) : Provider<Any> {

        override fun get(): Any {
            // Yields component.store; only the app.device ServiceFactory takes it.
            return component.store
        }
    }

    /** The permission checker its two readers (TripleProvider, the hub's ScreenFactory) take. */
    class ShelfProvider(val component: AppComponent) : Provider<Any> {

        override fun get(): Any {
            // Creates a new PermissionChecker on every get() instead of reusing one.
            return app.permissions.PermissionChecker(component.context)
        }
    }

    class DownloadProvider(val component: AppComponent) : Provider<ClientConfigRepository> {

        // Its readers take the client config repository.
        override fun get(): ClientConfigRepository {
            // Re-reads the core's clientConfigRepositoryProvider on every get(); only
            // ComponentBundleProvider takes it.
            return component.clientConfigRepositoryProvider.get()
        }
    }
}
