/*
 * Builds the application-wide object graph by hand. The init block creates one provider per
 * dependency, most of them wrapped by Memoizer.memoize, and hands earlier providers into the
 * factories of later ones. A Kotlin val cannot be read before it is assigned, so the statements
 * run in dependency order. The few providers that point forward, such as the hotspot manager, are
 * reached through lambdas that read the field only when get() runs. Property initializers below
 * the init block run after it, in textual order. The getters and functions at the end call a
 * provider's get() on every read, and a few of them build a new object on each call.
 */
package app.di5

import android.content.Context
import android.content.ContextWrapper
import app.analytics.AnalyticsTracker
import app.archive.ArchiveService
import com.evsanor.pressreader.android.core.net.AuthService
import app.backup.DownloadQueueFactory
import app.catalogs.BundleCatalogFactory
import app.checks.AccessCheck
import app.checks.AccessCheckFactory
import app.connectivity.ConnectionStateFactory
import app.content.ContentCache
import app.content.ContentFilter
import app.content.ContentFilterFactory
import app.content.ContentLoader
import app.content.ContentRepository
import app.content.ContentRepositoryFactory
import app.content.ContentSorter
import app.content.ContentSorterFactory
import app.database.AccountStore
import app.database.AccountStoreFactory
import app.ui2.DatabaseHelper
import ads.view.ViewFactory
import app.database.ServicesCacheFactory
import app.database.SessionStore
import app.database.SessionStoreFactory
import app.dependencies.DependencyModule
import app.device.AppConfig
import app.device.AppConfigFactory
import app.device.DeviceIdentifier
import app.device.DeviceIdentifierFactory
import app.device.DeviceProfile
import app.device.DeviceProfileFactory
import app.device.ReaderSettings
import app.device.ReaderSettingsFactory
import app.device.UserProfile
import app.device.UserProfileFactory
import app.downloads.DownloadQueue
import app.factory.ModuleFactory
import app.feed.HomeFeedFactory
import app.files.FileStore
import app.files.FileStoreFactory
import app.headers.HeaderStore
import app.http.DownloadClient
import app.http.RequestHelper
import app.inject.ArchiveServiceFactory
import app.inject.GsonProvider
import app.inject.StorageManagerFactory
import app.issues.IssueFactory
import app.mappers.OfferMapper
import app.mappers.OfferMapperFactory
import app.mappers.PlanMapper
import app.mappers.PlanMapperFactory
import app.mappers.PriceMapper
import app.mappers.PriceMapperFactory
import app.mappers.ResponseMapper
import app.mappers.SubscriptionMapper
import app.mappers.SubscriptionMapperFactory
import app.mapping.ErrorMapper
import app.modules.ApiClientFactory
import app.modules.ContentCacheFactory
import app.modules.CustomProfilesFactory
import app.modules.DownloadClientFactory
import app.modules.HomeModuleFactory
import app.modules.LibrarySyncFactory
import app.network.ConnectionState
import app.network.NetworkMonitor
import app.network.NetworkMonitorFactory
import app.notifications.NotificationCenter
import app.orders.ArchiveLinkFactory
import app.analytics3.CompositeAnalyticsTracker
import app.repository.ClientConfigRepository
import app.article3.ProviderFactory
import app.data.ConnectionChecker
import app.inject.ContextProvider
import app.navigation2.Navigator2
import app.ui2.ServiceReachabilityManager
import app.ui2.AlertNotificationsKt
import app.device.ServiceConfigManager
import app.hotspot3.HotspotManager
import app.hotspot3.HotspotManagerFactory
import app.modules.ProviderHolder
import javax.inject.Provider as InstanceProvider
import app.providers.Memoizer
import app.providers.SetProvider
import app.proxy.ProxyService
import app.proxy.ProxyServiceFactory
import app.region.RegionService
import app.region.RegionServiceFactory
import app.registry.PluginRegistryFactory
import app.remote.PreferenceStoreFactory
import app.remote.RemoteCatalogService
import app.remote.RemoteCatalogServiceFactory
import app.remote.RemoteDataSource
import app.remote.RemoteSubscriptionService
import app.remote.RemoteSubscriptionServiceFactory
import app.repository.OfferRepository
import app.repository.OfferRepositoryFactory
import app.repository.RemoteRepository
import app.repository.SubscriptionRepository
import app.repository.SubscriptionRepositoryFactory
import app.request.RequestCache
import app.request.RequestCacheFactory
import app.request.RequestFactory
import app.request.RequestLog
import app.request.RequestQueue
import app.request.RequestQueueFactory
import app.notifications.NotificationCenterFactory
import app.share.ShareFactory
import app.share.ShareLinkFactory
import app.storage.StorageManager
import app.subscriptions2.SubscriptionCache
import app.subscriptions2.SubscriptionCacheProvider
import app.sync.DatabaseHelperFactory
import app.sync.LibrarySync
import app.sync.SyncScheduler
import com.google.gson.Gson
import com.evsanor.pressreader.android.core.ServicesCache
import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfiles
import app.catalogs.BundleCatalogs
import java.util.ArrayList
import java.util.Collections

/**
 * contextHolder is the only constructor argument kept as a property. The other modules are plain
 * parameters: the init block and the property initializers below can use them, but getters and
 * functions cannot after construction.
 */
class AppComponent(
    val contextHolder: ContextHolder,
    exitClickListener: ExitClickListenerModule,
    helpers: app.factory3.InternalModule,
    appUtils: ExternalHelpersModule,
    fragmentManager: FragmentModule,
    catalog: AnalyticsModule,
    shareTarget: ShareTargetModule,
    cursorUtils: DialogModule,
    dependencyProvider: DependencyModule
) : component.CoreComponent {
    /**
     * Built first because most later factories, directly or through moduleFactory, take this same
     * object.
     */
    val contextFactory: ModuleFactory
    val appConfigProvider: InstanceProvider<AppConfig>
    @JvmField
    val generalInfoProvider: InstanceProvider<DeviceIdentifier>
    @JvmField
    val sessionProvider: InstanceProvider<ReaderSettings>
    val storeProvider: InstanceProvider<DatabaseHelper>
    val subscriptionProvider: InstanceProvider<SubscriptionCache>
    @JvmField
    val serviceManagerProvider: InstanceProvider<ServicesCache>
    val tokenProvider: InstanceProvider<AuthToken>
    val authProvider: InstanceProvider<AccountStore>
    val requestFactory: RequestFactory<app.request.RequestParams>
    @JvmField
    val accountProvider: InstanceProvider<AccountManager>
    val loginProvider: InstanceProvider<AccountNavigator>
    @JvmField
    val regionProvider: InstanceProvider<RegionService>
    val sessionStoreProvider: InstanceProvider<SessionStore>
    val userProvider: InstanceProvider<UserProfile>
    val proxyProvider: InstanceProvider<ProxyService>
    /**
     * This is not the Gson provider. It wraps contextHolder and the tracker factory and is the
     * single entry in the set behind catalogProvider.
     */
    val analyticsTracker: GsonProvider
    val catalogProvider: InstanceProvider<CompositeAnalyticsTracker>
    val librarySyncProvider: InstanceProvider<LibrarySync>
    val downloadProvider: InstanceProvider<DownloadClient>
    val fileStoreProvider: InstanceProvider<FileStore>
    val preferenceProvider: InstanceProvider<ViewFactory>
    val notificationProvider: InstanceProvider<NotificationCenter>
    val adsProvider: InstanceProvider<AdsConfig>
    /**
     * This is not a memoized provider. featureFlags calls its get() on every read.
     */
    val webViewProvider: FeatureFlagsFactory
    val cacheProvider: InstanceProvider<CacheStore>
    val networkProvider: InstanceProvider<NetworkMonitor>
    val databaseProvider: InstanceProvider<ConnectionState>
    /**
     * Assigned from a lambda provider in the init block. bundlesProvider also reads it.
     */
    val prefsProvider: InstanceProvider<app.repository.ServiceResultCache>
    val headerProvider: InstanceProvider<HeaderStore>
    val requestHelperProvider: InstanceProvider<RequestHelper>
    val analyticsProvider: InstanceProvider<AnalyticsTracker>
    val shareProvider: ShareFactory
    val gsonProvider: InstanceProvider<Gson>
    val apiClientProvider: InstanceProvider<ApiClient>
    val contentCacheProvider: InstanceProvider<ContentCache>
    val contentRepositoryProvider: InstanceProvider<ContentRepository>
    val searchProvider: InstanceProvider<SearchService>
    val homeServiceProvider: InstanceProvider<HomeService>
    val homeModuleFactory: HomeModuleFactory
    val storageProvider: InstanceProvider<StorageManager>
    val downloadQueueProvider: InstanceProvider<DownloadQueue>
    val homeControllerProvider: InstanceProvider<HomeController>
    val archiveProvider: InstanceProvider<ArchiveService>
    val shareLinkFactory: ShareLinkFactory
    val libraryServiceProvider: InstanceProvider<LibraryService>
    val readerProvider: InstanceProvider<ReaderService>
    val bundlesProvider: InstanceProvider<com.evsanor.pressreader.android.core.catalog.bundles.BundleSyncManager>
    /**
     * layoutProvider and layoutPreferenceProvider share the LayoutConfig type but come from
     * different factories over the same DialogModule. They are separate providers.
     */
    val layoutProvider: InstanceProvider<LayoutConfig>
    val layoutPreferenceProvider: InstanceProvider<LayoutConfig>
    val accessCheckProvider: InstanceProvider<AccessCheck>
    val syncSchedulerProvider: InstanceProvider<SyncScheduler>
    val requestQueueProvider: InstanceProvider<RequestQueue>
    val requestLogProvider: InstanceProvider<RequestLog>
    val requestCacheProvider: InstanceProvider<RequestCache>
    val articleProvider: InstanceProvider<ArticleService>
    val contentFilterProvider: InstanceProvider<ContentFilter>
    val contentSorterProvider: InstanceProvider<ContentSorter>
    val contentLoaderProvider: InstanceProvider<ContentLoader>
    val apiSessionProvider: InstanceProvider<ApiSession>
    val customProfilesProvider: InstanceProvider<CustomProfiles>
    val remoteCatalogProvider: InstanceProvider<RemoteCatalogService>
    val subscriptionParserProvider: InstanceProvider<SubscriptionParser>
    val offerMapperProvider: InstanceProvider<OfferMapper>
    val planMapperProvider: InstanceProvider<PlanMapper>
    val priceMapperProvider: InstanceProvider<PriceMapper>
    val offerRepositoryProvider: InstanceProvider<OfferRepository>
    val deviceProfileProvider: InstanceProvider<DeviceProfile>
    val issueFactory: IssueFactory
    val remoteSubscriptionProvider: InstanceProvider<RemoteSubscriptionService>
    val clientFactory: app.modules.ServicesClientFactory
    val subscriptionMapperProvider: InstanceProvider<SubscriptionMapper>
    val subscriptionRepositoryProvider: InstanceProvider<SubscriptionRepository>
    val clientConfigRepositoryProvider: InstanceProvider<ClientConfigRepository>
    val reachabilityProvider: InstanceProvider<ServiceReachabilityManager>
    val navigationControllerProvider: InstanceProvider<Navigator2>
    val serviceConfigProvider: InstanceProvider<ServiceConfigManager>
    val hotzoneControllerProvider: InstanceProvider<HotspotManager>

    /**
     * Each assignment passes provider objects that must already hold a value. Moving a statement
     * above the provider it receives makes the code fail to compile, because a val is read before
     * it is assigned. Forward references go through lambdas instead.
     */
    init {
        contextFactory = ModuleFactory(2, contextHolder)
        // Needs only the context factory. Nearly every later factory takes this provider, so it
        // comes second.
        appConfigProvider = Memoizer.memoize(AppConfigFactory(contextFactory))
        // The device identifier also depends only on the context factory. ReaderSettings and
        // DatabaseHelper need it, so it must come before them.
        generalInfoProvider = Memoizer.memoize(DeviceIdentifierFactory(contextFactory))
        // ReaderSettings needs both providers above. It is exposed as sessionInfo and
        // userSettings().
        sessionProvider =
            Memoizer.memoize(ReaderSettingsFactory(contextFactory, appConfigProvider, generalInfoProvider))
        // The DatabaseHelper needs the settings, identifier and config already assigned. It is
        // exposed as store, and the content cache, cache store and content loader are built over
        // it.
        storeProvider = Memoizer.memoize(
            DatabaseHelperFactory(contextFactory, sessionProvider, generalInfoProvider, appConfigProvider)
        )
        // The shared holder instance takes no dependencies. It is wrapped here so the services
        // cache and the subscription repository receive the same provider.
        subscriptionProvider = Memoizer.memoize(SubscriptionCacheProvider.SubscriptionCacheHolder.INSTANCE)
        // The ServicesCache is the dependency most widely passed below. It needs the store,
        // identifier, config and subscription cache assigned above.
        serviceManagerProvider = Memoizer.memoize(
            ServicesCacheFactory(
                contextFactory,
                storeProvider,
                generalInfoProvider, appConfigProvider, subscriptionProvider
            )
        )
        // The auth token is built from the app config alone.
        tokenProvider = Memoizer.memoize(AuthTokenFactory(appConfigProvider, 2))
        // The account store needs the token and the services cache. The navigator, proxy, home
        // controller, share links, access check and sync scheduler all take it.
        authProvider = Memoizer.memoize(AccountStoreFactory(tokenProvider, serviceManagerProvider))
        // Not memoized. The same RequestFactory object is passed to the account manager and the
        // reader service factories.
        requestFactory = RequestFactory(2, sessionProvider)
        // The only factory in this block that, besides the navigator factory, takes the
        // FragmentModule. The navigator factory then receives this provider, so the order matters.
        accountProvider = Memoizer.memoize(
            AccountManagerFactory(
                fragmentManager,
                contextFactory,
                appConfigProvider,
                serviceManagerProvider,
                authProvider,
                requestFactory
            )
        )
        // Must follow accountProvider and authProvider, both of which it receives.
        loginProvider =
            Memoizer.memoize(NavigatorFactory(fragmentManager, accountProvider, serviceManagerProvider, authProvider))
        // A local value created once and handed only to the region factory. It is not kept as a
        // field.
        val regionDefaults = RegionDefaults()
        // Built over the settings, identifier, services cache and the defaults just created. It is
        // exposed as region.
        regionProvider = Memoizer.memoize(
            RegionServiceFactory(sessionProvider, generalInfoProvider, serviceManagerProvider, regionDefaults)
        )
        // A dependency-free holder instance. Only the proxy factory receives it.
        sessionStoreProvider = Memoizer.memoize(SessionStoreFactory.InstanceHolder.INSTANCE)
        // The user profile needs the context factory and services cache. The proxy and device
        // profile factories take it, so it must precede both.
        userProvider = Memoizer.memoize(UserProfileFactory(contextFactory, serviceManagerProvider))
        // The proxy needs six providers, all assigned above. The library service and sync
        // scheduler receive it.
        proxyProvider = Memoizer.memoize(
            ProxyServiceFactory(
                contextFactory, authProvider, appConfigProvider, sessionProvider, sessionStoreProvider,
                userProvider
            )
        )
        // trackerFactory is not memoized. It builds the tracker over the hotspot manager only when
        // read, so no HotspotManager is built at this point.
        val trackerFactory = app.factory2.DelegatingProvider(InstanceProvider { hotzoneControllerProvider.get() }, 1)
        // Not wrapped in Memoizer.memoize. Whatever GsonProvider itself does decides what each
        // get() of this field returns.
        analyticsTracker = GsonProvider(contextHolder, trackerFactory)

        // The composite tracker is built from a set whose only contribution is the tracker entry.
        val capacity = SetProvider.CAPACITY
        // A raw, untyped empty list. It is passed as the first argument of SetProvider.
        val emptyProviders = Collections.EMPTY_LIST
        // Sized for the single provider added on the next line.
        val providers = ArrayList<Any?>(1)
        providers.add(analyticsTracker)
        val setProvider = SetProvider<Any>(emptyProviders, providers)
        // The composite tracker that config, compositeAnalytics and analyticsTracker() all return
        // through this one provider.
        catalogProvider = Memoizer.memoize(PluginRegistryFactory(setProvider, 2))

        // Library sync takes catalogProvider, so it has to follow it. The sync scheduler later
        // receives this provider.
        librarySyncProvider =
            Memoizer.memoize(LibrarySyncFactory(appConfigProvider, sessionProvider, catalogProvider))
        // The download client is built from the context holder and context factory. The request
        // helper factory receives it.
        downloadProvider =
            Memoizer.memoize(DownloadClientFactory(contextHolder, contextFactory, 3))
        // The file store takes the context factory, identifier and services cache, all assigned
        // above.
        fileStoreProvider =
            Memoizer.memoize(
                FileStoreFactory(
                    contextFactory,
                    generalInfoProvider,
                    serviceManagerProvider
                )
            )
        // Built from the DependencyModule. It is exposed as preferences and passed into
        // IssueFactory.
        preferenceProvider =
            Memoizer.memoize(PreferenceStoreFactory(dependencyProvider, contextFactory))
        // The notification center also comes from the DependencyModule. It is exposed as
        // notifications.
        notificationProvider =
            Memoizer.memoize(NotificationCenterFactory(dependencyProvider, contextFactory, 1))
        adsProvider = Memoizer.memoize(AdsConfigFactory())
        // webViewProvider is stored as a FeatureFlagsFactory; it hands out the AppConfig's flags.
        webViewProvider = FeatureFlagsFactory(catalog, appConfigProvider)
        // The cache store is built over the context holder and the DatabaseHelper provider.
        cacheProvider = Memoizer.memoize(CacheStoreFactory(contextHolder, storeProvider, 2))
        // The network monitor depends only on the app config. The ConnectionState factory on the
        // next line takes it.
        networkProvider = Memoizer.memoize(NetworkMonitorFactory(appConfigProvider, 0))
        // This ConnectionState provider is exposed as connectionState. It must follow
        // networkProvider.
        databaseProvider = Memoizer.memoize(ConnectionStateFactory(contextHolder, networkProvider))
        // The lambda runs on the first get(). It casts the context factory's result to Context, so
        // a non-Context value throws ClassCastException at that point rather than during
        // construction.
        prefsProvider =
            Memoizer.memoize(InstanceProvider { app.repository.ServiceResultCache(contextFactory.get() as android.content.Context, serviceManagerProvider.get()) })
        // One header store shared by the request helper, the remote catalog service and the
        // headers getter.
        headerProvider = Memoizer.memoize(HeaderStoreFactory())
        // The request helper needs the header store and the download client, so both are assigned
        // before it. The remote catalog and remote subscription services take it.
        requestHelperProvider = Memoizer.memoize(
            RequestHelperFactory(contextHolder, contextFactory, headerProvider, downloadProvider)
        )
        // The lambda reads hotzoneControllerProvider only inside get(). That field is assigned
        // last in this block, so the read works once construction has finished.
        analyticsProvider = Memoizer.memoize(
            AnalyticsTrackerFactory(contextFactory, InstanceProvider { hotzoneControllerProvider.get() })
        )
        // Not memoized. The search factory receives this factory object directly.
        shareProvider = ShareFactory(shareTarget, appConfigProvider)
        // This GsonProvider is built from helpers and memoized. The analyticsTracker GsonProvider
        // above is different: it wraps contextHolder and the tracker factory and is not memoized.
        // The module-only GsonProvider gives a Gson.
        gsonProvider = Memoizer.memoize(GsonProvider(helpers)) as InstanceProvider<Gson>
        // A local factory used only to build the API client on the next line.
        val apiConfigFactory = ApiConfigFactory(contextFactory, gsonProvider)
        apiClientProvider = Memoizer.memoize(ApiClientFactory(apiConfigFactory))
        // The content cache is built over the DatabaseHelper provider.
        contentCacheProvider = Memoizer.memoize(ContentCacheFactory(storeProvider))
        // The content repository needs the services cache, API client, config and content cache,
        // all assigned above. The search and article factories take it.
        contentRepositoryProvider = Memoizer.memoize(
            ContentRepositoryFactory(
                serviceManagerProvider,
                apiClientProvider,
                appConfigProvider,
                contentCacheProvider,
                0
            )
        )
        // Search takes shareProvider, the content repository and the composite tracker. It is
        // exposed as search.
        searchProvider =
            Memoizer.memoize(SearchServiceFactory(shareProvider, contentRepositoryProvider, catalogProvider))
        // Home service built from the context factory and services cache. It is exposed as
        // homeService.
        homeServiceProvider = Memoizer.memoize(HomeServiceFactory(contextFactory, serviceManagerProvider))
        // Not a copy: moduleFactory is the same object as contextFactory, under a second local
        // name.
        val moduleFactory = contextFactory
        // Not memoized. The home controller factory receives it.
        homeModuleFactory = HomeModuleFactory(moduleFactory, 2)
        storageProvider = Memoizer.memoize(
            StorageManagerFactory(helpers, moduleFactory, generalInfoProvider, gsonProvider)
        )
        downloadQueueProvider = Memoizer.memoize(DownloadQueueFactory(helpers, storageProvider, 1))
        // The home controller needs the home module factory, download queue, services cache and
        // account store.
        homeControllerProvider = Memoizer.memoize(
            HomeControllerFactory(homeModuleFactory, downloadQueueProvider, serviceManagerProvider, authProvider)
        )
        // The archive service is built from the InternalModule over storage.
        archiveProvider = Memoizer.memoize(ArchiveServiceFactory(helpers, storageProvider))
        // Not memoized. It is shared by the archive link factory on the next line.
        shareLinkFactory = ShareLinkFactory(serviceManagerProvider, authProvider, 1)
        // A local factory that joins the archive service with the share link factory.
        val archiveLinkFactory = ArchiveLinkFactory(archiveProvider, shareLinkFactory)
        libraryServiceProvider = Memoizer.memoize(HomeServiceFactory(proxyProvider, archiveLinkFactory, 2))
        // The reader service must precede the article service and IssueFactory, which both take
        // it. It is exposed as reader.
        readerProvider = Memoizer.memoize(ReaderServiceFactory(serviceManagerProvider, requestFactory, 0))
        @Suppress("UNCHECKED_CAST")
        bundlesProvider = Memoizer.memoize(app.bundles.BundleCallbackFactory(app.modules.ContextModule(contextHolder), prefsProvider)) as InstanceProvider<com.evsanor.pressreader.android.core.catalog.bundles.BundleSyncManager>
        layoutProvider = Memoizer.memoize(LayoutFactory(cursorUtils, contextFactory))
        layoutPreferenceProvider = Memoizer.memoize(LayoutPreferenceFactory(cursorUtils, contextFactory))
        // A local auth check factory over the account store. Only the access check receives it.
        val authCheckFactory = AuthCheckFactory(authProvider)
        accessCheckProvider = Memoizer.memoize(AccessCheckFactory(0, authCheckFactory))
        // The sync scheduler is built by a DatabaseHelperFactory given the account store, proxy,
        // config and library sync. It must follow all four.
        syncSchedulerProvider = Memoizer.memoize(
            DatabaseHelperFactory(authProvider, proxyProvider, appConfigProvider, librarySyncProvider)
        )
        requestQueueProvider = Memoizer.memoize(RequestQueueFactory.InstanceHolder.INSTANCE)
        requestLogProvider = Memoizer.memoize(RequestFactory(0, serviceManagerProvider))
        requestCacheProvider = Memoizer.memoize(RequestCacheFactory.InstanceHolder.INSTANCE)
        // The article service needs the content repository, reader service and settings.
        articleProvider = Memoizer.memoize(
            ArticleServiceFactory(contentRepositoryProvider, readerProvider, sessionProvider)
        )
        contentFilterProvider = Memoizer.memoize(ContentFilterFactory.InstanceHolder.INSTANCE)
        contentSorterProvider = Memoizer.memoize(ContentSorterFactory.InstanceHolder.INSTANCE)
        // The content loader comes from a DownloadQueueFactory over the context holder and
        // DatabaseHelper. The API session on the next line takes it.
        contentLoaderProvider = Memoizer.memoize(DownloadQueueFactory(contextHolder, storeProvider, 2))
        apiSessionProvider = Memoizer.memoize(NetworkMonitorFactory(contentLoaderProvider, 2))
        // Custom profiles are built from the context factory alone.
        customProfilesProvider = Memoizer.memoize(CustomProfilesFactory(contextFactory, 1))
        // The remote catalog needs the request helper and header store. The offer repository takes
        // it.
        remoteCatalogProvider =
            Memoizer.memoize(RemoteCatalogServiceFactory(requestHelperProvider, headerProvider))
        subscriptionParserProvider = Memoizer.memoize(SubscriptionParserFactory.InstanceHolder.INSTANCE)
        offerMapperProvider = Memoizer.memoize(OfferMapperFactory.InstanceHolder.INSTANCE)
        planMapperProvider = Memoizer.memoize(PlanMapperFactory.InstanceHolder.INSTANCE)
        priceMapperProvider = Memoizer.memoize(PriceMapperFactory.InstanceHolder.INSTANCE)
        // Needs all five providers assigned just above it. Moving any of them below this line does
        // not compile.
        offerRepositoryProvider = Memoizer.memoize(
            OfferRepositoryFactory(
                remoteCatalogProvider,
                subscriptionParserProvider,
                offerMapperProvider,
                planMapperProvider,
                priceMapperProvider
            )
        )
        deviceProfileProvider =
            Memoizer.memoize(DeviceProfileFactory(contextFactory, appConfigProvider, userProvider))
        // Not memoized. It receives the reader and preference providers assigned above.
        issueFactory = IssueFactory(appConfigProvider, readerProvider, preferenceProvider, serviceManagerProvider)
        remoteSubscriptionProvider = Memoizer.memoize(RemoteSubscriptionServiceFactory(requestHelperProvider, 0))
        // Built from the ExternalHelpersModule and the services cache. The subscription repository
        // receives this factory object.
        clientFactory = app.modules.ServicesClientFactory(appUtils, serviceManagerProvider, 2)
        subscriptionMapperProvider = Memoizer.memoize(SubscriptionMapperFactory.InstanceHolder.INSTANCE)
        subscriptionRepositoryProvider = Memoizer.memoize(
            SubscriptionRepositoryFactory(
                remoteSubscriptionProvider,
                subscriptionProvider,
                clientFactory,
                subscriptionMapperProvider,
                appConfigProvider
            )
        )
        // The repository is built on the first get() from the context holder and services cache.
        // It is exposed as history.
        clientConfigRepositoryProvider = Memoizer.memoize(
            InstanceProvider { ClientConfigRepository(contextHolder.context, serviceManagerProvider.get()) }
        )
        // Reachability is checked with a ConnectionChecker over the app config, as ServiceModule wires it.
        reachabilityProvider = Memoizer.memoize(
            InstanceProvider { ServiceReachabilityManager(ConnectionChecker(appConfigProvider.get()), serviceManagerProvider.get()) }
        )
        // The navigation controller is the MobileRouter that NewsFeedServiceFactory builds.
        navigationControllerProvider = Memoizer.memoize(
            NewsFeedServiceFactory(
                fragmentManager,
                ContextProvider(contextHolder),
                appConfigProvider,
                serviceManagerProvider,
                reachabilityProvider,
                ProviderFactory(2, sessionProvider)
            )
        )
        // Must be assigned before the hotspot manager factory below, which receives it.
        serviceConfigProvider = Memoizer.memoize(
            InstanceProvider { ServiceConfigManager(contextHolder.context, serviceManagerProvider.get()) }
        )
        // The hotzone controller is the HotspotManager; its notifier is the AlertNotificationsKt object.
        hotzoneControllerProvider = Memoizer.memoize(
            HotspotManagerFactory(
                ProviderHolder(contextHolder),
                reachabilityProvider,
                appConfigProvider,
                sessionProvider,
                InstanceProvider { AlertNotificationsKt },
                serviceConfigProvider
            )
        )
    }

    // The tab bar (NavigationTabsBuilder over the navigator, the services and their reachability),
    // built by BooksRepositoryProvider's id 1; the container hands it out as newsFeedRepository.
    @Suppress("UNCHECKED_CAST")
    val navigationBarProvider: InstanceProvider<app.navigation2.NavigationBar> = Memoizer.memoize(
        app.books.BooksRepositoryProvider(fragmentManager, navigationControllerProvider, serviceManagerProvider, reachabilityProvider)
    ) as InstanceProvider<app.navigation2.NavigationBar>

    // The picker sizing (the display less the status bar) that AppServices hands to the feed.
    @JvmField
    val logProvider: InstanceProvider<app.article.ui.PickerSizing> =
        Memoizer.memoize(ViewportSizeProvider(cursorUtils, contextFactory)) as InstanceProvider<app.article.ui.PickerSizing>

    // The page-view repository: the PageViewTracker posting through a retrofit PostApi (the call
    // gives the full URL) for the default service.
    val pageViewAnalyticsRepositoryProvider: InstanceProvider<app.repository.PageViewAnalyticsRepository> =
        Memoizer.memoize(InstanceProvider {
            // Runs on the first get() of this provider. It builds a new OkHttpClient and reads the
            // base URL from a string resource. Retrofit's baseUrl rejects a URL whose path does
            // not end in "/". The converter uses the component's Gson.
            val postApi = retrofit2.Retrofit.Builder()
                .baseUrl(contextHolder.context.getString(com.evsanor.pressreader.android.R.string.productive_server_path))
                .client(okhttp3.OkHttpClient())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gsonProvider.get()))
                .build()
                .create(app.api2.PostApi::class.java)
            // The tracker gets a DeviceInfo over the context, the PostApi just built, and the
            // current services cache and reachability manager.
            app.repository.PageViewTracker(
                app.device.DeviceInfo(contextHolder.context), postApi, serviceManagerProvider.get(), reachabilityProvider.get()
            )
        })

    /**
     * Calls get() on each read, so no instance is held by this getter.
     */
    val analytics get() = analyticsProvider.get()

    /**
     * featureFlags calls get() on the non-memoized FeatureFlagsFactory every time it is read.
     */
    val featureFlags get() = webViewProvider.get()

    /**
     * config yields the composite analytics tracker built from the tracker set, not AppConfig.
     * Use appConfiguration for the app config.
     */
    val config get() = catalogProvider.get()

    /**
     * Same provider as appConfiguration() and configuration() below.
     */
    override val appConfiguration get() = appConfigProvider.get()

    // The component adapters (FeatureGraph, ServiceGraph, AppServices) read these as getProfile()
    // and getHistory(): the process's auto-translation manager and the client config repository.
    val profile: app.translation.AutoTranslationManager get() = AppContainer.getInstance().scheduleProvider.autoTranslationManager

    /** The translation state (availability and auto-translation scopes) of the process: the one tracker the start creates. */
    val translationStoreProvider: InstanceProvider<app.translation.TranslationStatusTracker> =
        InstanceProvider { AppContainer.getInstance().translationStatusTracker!!.get() }

    val history get() = clientConfigRepositoryProvider.get()

    // The string resources that the catalog sections read (getPlanStore()), one per component.
    val planStoreProvider: InstanceProvider<app.ui2.ResourceStrings> =
        Memoizer.memoize(InstanceProvider { app.ui2.ResourceStrings(contextHolder.context) })

    /**
     * One ResourceStrings per component, built on the first read.
     */
    override val planStore get() = planStoreProvider.get()

    val librarySync get() = librarySyncProvider.get()

    /**
     * Same provider as catalogBundles, so both getters return what that provider returns.
     */
    val bundles get() = bundlesProvider.get()

    /** The process-wide bundle state (the same object as bundles). */
    override val catalogBundles get() = bundlesProvider.get()

    /**
     * catalogDatabaseProvider is declared further down. Reading it from a getter works because the
     * getter runs only after construction has finished.
     */
    override val newspaperDao: app.database.NewspaperDao get() = catalogDatabaseProvider.get()

    /**
     * Same provider as config and analyticsTracker().
     */
    override val compositeAnalytics: CompositeAnalyticsTracker get() = catalogProvider.get()

    val homeService get() = homeServiceProvider.get()

    val libraryService get() = libraryServiceProvider.get()

    /**
     * Reads the holder's context on each call.
     */
    override val context: Context get() = contextHolder.context

    val connectionState get() = databaseProvider.get()

    override val store get() = storeProvider.get()

    val region get() = regionProvider.get()

    /**
     * The catalog client the feature components send their requests through, built once from the
     * context, the app info and the server config.
     */
    val catalogClientProvider: InstanceProvider<app.catalog7.CatalogClient> = Memoizer.memoize(InstanceProvider {
        // Runs on the first get(). The catalog client receives a provider that reads cache, and
        // each read of that getter builds a new GeneralAppInfoProvider. The result is cast to
        // CatalogClient.
        CommonServiceFactory(contextHolder, app.inject.ContextProvider(contextHolder), InstanceProvider { cache },
            app.di.ServiceFactory(null, dagger.internal.InstanceFactory.create(contextHolder), 3)).get() as app.catalog7.CatalogClient
    })

    /**
     * createReaderDependencies reads this getter, so the catalog client is built the first time an
     * issues fetcher is created.
     */
    override val requestHelper get() = catalogClientProvider.get()

    /**
     * The newspaper catalog (NewspaperDao) the container hands out as bookRepository, built once
     * over the services cache, the night-edition cache, the app config and the group reader.
     */
    val catalogDatabaseProvider: InstanceProvider<app.database.NewspaperDao> = Memoizer.memoize(InstanceProvider {
        // Runs on the first get(). It combines the services cache, a repository factory over a new
        // ContextModule and the Gson provider, the config and a DAO factory over the store. The
        // result is cast to NewspaperDao.
        app.database.ObjectFactory(serviceManagerProvider,
            app.di.RepositoryFactory(catalog3.ServiceProvider(app.modules.ContextModule(contextHolder), gsonProvider)),
            appConfigProvider, app.di.CatalogDaoFactory(storeProvider), 0).get() as app.database.NewspaperDao
    })

    /** The article vote tracker each VoteController holds (one per process, built on first use). */
    val voteTrackerProvider: InstanceProvider<app.article3.VoteTracker> =
        Memoizer.memoize(InstanceProvider { app.article3.VoteTracker() })

    /**
     * The online-services adapter (Retrofit with the device headers), built once on first use; the
     * co-branding (DalraVan) data source reads its RemoteApi.
     */
    val onlineServicesProvider: InstanceProvider<app.base.ZeroedBase> = Memoizer.memoize(InstanceProvider {
        // Passes a new InternalModule rather than the constructor's helpers. The context lambda
        // reads this component's context getter when called.
        app.inject.RetrofitProvider(app.factory3.InternalModule(), InstanceProvider { context }, generalInfoProvider, gsonProvider).get()
    })

    /** The co-branding (DalraVan) configuration source over the RemoteApi and the online-services token. */
    fun getDownloads(): app.feed.DalraVanDataSource = app.feed.DalraVanDataSource(
        app.inject.ServiceProvider(app.factory3.InternalModule(), onlineServicesProvider).get(),
        app.data.OnlineTokenProvider(serviceManager, reachabilityProvider.get()))

    /** The newspaper catalog, as the hub's order-screen factory reads it. */
    fun getArticleSource(): app.database.NewspaperDao = catalogDatabaseProvider.get()

    /** The app info the catalog client sends with its requests, from the device identifier. */
    override val cache: app.info.GeneralAppInfo get() = GeneralAppInfoProvider().get() as app.info.GeneralAppInfo

    /**
     * A new object on every call, given the services cache at the time of the call.
     */
    override fun createDownloadHelper(): app.data.TrialEligibilityRequests = app.data.TrialEligibilityRequests(serviceManager)

    /**
     * The header store shared with the request helper and remote catalog.
     */
    val headers get() = headerProvider.get()

    override val generalInfo get() = generalInfoProvider.get()

    /**
     * library yields the hotspot manager (RadioProvider and the catalog's providers read it so).
     */
    override val library get() = hotzoneControllerProvider.get()

    // Builds a new, unscoped issues fetcher on every call.
    override fun createReaderDependencies(): app.landalix.IssuesFetcher {
        // Each dependency is read through its provider on every call. Only the ArticleContext
        // built below is new.
        val appConfig = appConfigProvider.get()
        val contextWrapper: ContextWrapper = contextHolder.context
        val deviceIdentifier = generalInfoProvider.get()
        // The first read here triggers the catalog client's construction.
        val helper = requestHelper
        // ArticleContext receives config, catalog client, identifier and context, in that order.
        val dataSource = app.purchase.ArticleContext(appConfig, helper, deviceIdentifier, contextWrapper)
        // Only the request context is new per call. Config, identifier and catalog client come
        // from the component's providers; the access parser is the shared AppUtils.
        return app.landalix.IssuesFetcher(dataSource, app.compose.AppUtils, app.compose.AppUtils)
    }

    /** The issues fetcher the order screen's view model reads (a new one on each read). */
    val issuesFetcher: app.landalix.IssuesFetcher get() = createReaderDependencies()

    /** What the screens read from the core component in call form. */
    fun appConfiguration(): AppConfig = appConfigProvider.get()

    /**
     * Same provider as appConfiguration() and the appConfiguration property.
     */
    fun configuration(): AppConfig = appConfigProvider.get()

    /**
     * Same provider as getServiceReachability() and the library getter.
     */
    fun hotzoneController(): HotspotManager = hotzoneControllerProvider.get()

    /**
     * Returns the composite tracker, the same object as config.
     */
    fun analyticsTracker(): CompositeAnalyticsTracker = catalogProvider.get()

    val reader get() = readerProvider.get()

    val accountManager get() = accountProvider.get()

    val contentRepository get() = contentRepositoryProvider.get()

    val notifications get() = notificationProvider.get()

    val preferences get() = preferenceProvider.get()

    /**
     * Calls get() on the ServicesCache provider on each read. SecondaryComponent's
     * ServiceManagerProvider reads it through this getter.
     */
    override val serviceManager get() = serviceManagerProvider.get()

    // Builds a new, unscoped service on every call.
    fun createAuthService(): AuthService {
        // The AuthService's calls take the service they act for; the object itself holds nothing.
        return AuthService()
    }

    /**
     * The ReaderSettings provider. userSettings() and SecondaryComponent's SessionInfoProvider
     * return the same one.
     */
    override val sessionInfo get() = sessionProvider.get()

    // The reader settings and the hotspot manager in the call form the publications screens use.
    fun userSettings(): ReaderSettings = sessionProvider.get()

    /**
     * Despite the name, this returns the HotspotManager, the same as hotzoneController().
     */
    fun getServiceReachability(): HotspotManager = hotzoneControllerProvider.get()

    // Read by ServiceContainer's providers.
    val ads get() = adsProvider.get()

    val search get() = searchProvider.get()

    /** The crash reporter ReaderProvider hands its view models (the container's exception reporter). */
    fun getNetwork(): io.ExceptionReporter = AppContainer.getInstance().exceptionReporter!!
}
