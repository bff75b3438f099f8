package app.di5

import com.evsanor.pressreader.android.core.MainHandler
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.IntentFilter
import ads.AdsRepository
import ads.view.ViewFactory
import app.analytics3.CompositeAnalyticsTracker
import app.article.MapCameraUtils
import app.article3.CollectionRepository
import app.auth.AuthorizationManager
import app.bus.EventBus
import catalog3.CatalogManager
import catalog3.IssueArticlesLoader
import app.compose.AppHolder
import app.data.ApiRequest
import app.database.NewspaperCategoryDao
import app.database.NewspaperCountryDao
import app.database.NewspaperDao
import app.database.NewspaperGroupDao
import app.device.AppConfig
import app.device.DeviceIdentifier
import app.device.ReaderSettings
import app.device.RemoteConfigApplier
import app.device.ServiceConfigManager
import app.download4.ServiceClient
import app.landalix.ProfileRepository
import app.events.ServiceFlagPair
import app.events.ServicePair
import app.hotspot3.HotspotManager
import app.library.MyLibraryCatalog
import app.logging.FileLogTree
import app.navigation2.NavigationBar
import app.navigation2.Navigator2
import app.onlineview.ResourceUrlDownloader
import app.prefetch.NewspaperPrefetcher
import app.reader2.IssueLoader
import app.repository.ClientConfigRepository
import app.repository.PageViewAnalyticsRepository
import app.repository.ServiceResultCache
import app.async.TypedCallback
import app.search.SearchDatabase
import app.sharing.ShareHelper
import app.stats.StatsUploader
import app.text.util.DeviceInfo
import app.translation.TranslationStatusTracker
import app.trial.CompositeBannerProvider
import app.trial.PromoBannerProvider
import app.trial.TrialDialogView
import app.ui.callbacks.TimeoutActivity
import app.ui2.AlertNotificationsKt
import app.ui2.DatabaseHelper
import app.ui2.NetworkChangeReceiver
import app.ui2.NetworkUtils
import app.ui2.OrderHelper
import app.ui2.ServiceReachabilityManager
import app.ui2.StorageStateReceiver
import app.ui2.StorageUtils
import com.evsanor.pressreader.android.core.ServicesCache
import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfileTracker2
import com.evsanor.pressreader.android.deeplinking.DeepLinkResolver
import io.ExceptionReporter
import java.security.NoSuchAlgorithmException
import javax.net.ssl.SSLContext

/**
 * Process-wide container. Most fields start null and are assigned after construction, so each
 * getter's `!!` throws NullPointerException until its field is set.
 */
public class AppContainer {

    public companion object {
        private var current: AppContainer? = null

        /**
         * Throws NullPointerException until getOrCreate has run.
         */
        public val instance: AppContainer
            @JvmName("requireInstance")
            get() = getInstance()

        @JvmStatic
        @Synchronized
        public fun getInstance(): AppContainer {
            return current!!
        }

        @JvmStatic
        public fun get(): AppContainer {
            return getInstance()
        }

        @JvmStatic
        public fun getGlobalInstance(): AppContainer = getInstance()

        /** The container, under the name the widget reads it by. */
        @JvmStatic
        public fun component(): AppContainer = getInstance()

        /**
         * Both accessors lock the companion, so concurrent first calls build only one container.
         * Later calls ignore the context they pass.
         */
        @JvmStatic
        @Synchronized
        public fun getOrCreate(context: Context): AppContainer {
            if (current == null) {
                current = AppContainer(context)
            }
            return current!!
        }
    }

    @JvmField
    public var generalInfo: DeviceIdentifier? = null

    @JvmField
    public var serviceManagerProvider: dagger.Lazy<ServicesCache>? = null

    @JvmField
    public var serviceReachabilityProvider: dagger.Lazy<ServiceReachabilityManager>? = null

    public lateinit var analyticsTracker: CompositeAnalyticsTracker

    @JvmField
    public var collectionRepository: CollectionRepository? = null

    @JvmField
    public var statsUploader: dagger.Lazy<StatsUploader>? = null

    @JvmField
    public var translationStatusTracker: dagger.Lazy<TranslationStatusTracker>? = null

    @JvmField
    public var shareHelper: ShareHelper? = null

    @JvmField
    public var pressDataFactory: ServiceResultCache? = null

    @JvmField
    public var pageViewAnalytics: PageViewAnalyticsRepository? = null

    @JvmField
    public var appHolder: AppHolder? = null

    @JvmField
    public var readerViewModels: dagger.Lazy<ClientConfigRepository>? = null

    @JvmField
    public var appSettingsProvider: dagger.Lazy<ServiceConfigManager>? = null

    @JvmField
    public var remoteConfigApplier: dagger.Lazy<RemoteConfigApplier>? = null

    @JvmField
    public var deepLinkResolver: dagger.Lazy<DeepLinkResolver>? = null

    @JvmField
    public var serviceClient: ServiceClient? = null

    @JvmField
    public var profileRepository: ProfileRepository? = null

    @JvmField
    public var authorizationManager: AuthorizationManager? = null

    @JvmField
    public var serviceLocator: CompositeBannerProvider? = null

    @JvmField
    public var contextWrapper: ContextWrapper? = null

    @JvmField
    public var userSettingsProvider: dagger.Lazy<ReaderSettings>? = null

    @JvmField
    public var databaseHelper: DatabaseHelper? = null

    @JvmField
    @get:JvmName("getUserProviderLazy") @set:JvmName("setUserProviderLazy")
    public var userProvider: dagger.Lazy<MyLibraryCatalog>? = null

    @JvmField
    public var resourceUrlDownloader: dagger.Lazy<ResourceUrlDownloader>? = null

    @JvmField
    public var adsRepository: dagger.Lazy<AdsRepository>? = null

    @JvmField
    public var storageManager: dagger.Lazy<AlertNotificationsKt>? = null

    @JvmField
    public var notificationService: dagger.Lazy<NewspaperPrefetcher>? = null

    @JvmField
    public var appConfigurationHolder: dagger.Lazy<AppConfig>? = null

    @JvmField
    public var newspaperGroupDao: dagger.Lazy<NewspaperGroupDao>? = null

    @JvmField
    public var newspaperCountryDao: dagger.Lazy<NewspaperCountryDao>? = null

    @JvmField
    public var newsFeedProvider: dagger.Lazy<Navigator2>? = null

    @JvmField
    public var newsFeedRepoProvider: dagger.Lazy<NavigationBar>? = null

    @JvmField
    public var bookRepoProvider: dagger.Lazy<NewspaperDao>? = null

    @JvmField
    public var newspaperCategoryDao: dagger.Lazy<NewspaperCategoryDao>? = null

    @JvmField
    public var rssProvider: dagger.Lazy<SearchDatabase>? = null

    @JvmField
    public var issueArticlesLoader: dagger.Lazy<IssueArticlesLoader>? = null

    public lateinit var connectionState: CompositeAnalyticsTracker

    @JvmField
    public var exceptionReporter: ExceptionReporter? = null

    @JvmField
    public var customProfileProvider: dagger.Lazy<CustomProfileTracker2>? = null

    @JvmField
    public var viewFactory: dagger.Lazy<ViewFactory>? = null

    @JvmField
    @get:JvmName("getRatingProviderLazy") @set:JvmName("setRatingProviderLazy")
    public var ratingProviderLazy: dagger.Lazy<HotspotManager>? = null

    /** The hotspot manager (what getRatingProvider() hands out), for Kotlin callers reading the property. */
    val ratingProvider: HotspotManager @JvmName("ratingProviderValue") get() = getRatingProvider()

    @JvmField
    public var mapCameraUtils: MapCameraUtils? = null

    @JvmField
    public val items = ArrayList<Any?>()

    /** The task queue, the local store and the event handler chain that AppInitializer sets at start. */
    @JvmField
    public var mTaskQueue: Any? = null

    @JvmField
    public var mLocalStore: Any? = null

    @JvmField
    public var mEventHandlers: eventhandlers.EventHandlerChain? = null

    /** The publications hub's banner rows: their config and providers (null: no banner row). */
    @JvmField
    public var bannerConfig: banners.BannerConfig? = null

    @JvmField
    public var adBanner: banners.AdBannerProvider? = null

    @JvmField
    public var freeTrialBanner: banners.FreeTrialBannerProvider? = null

    public fun adBannerProvider(): banners.AdBannerProvider? = adBanner

    public fun freeTrialBannerProvider(): banners.FreeTrialBannerProvider? = freeTrialBanner

    /**
     * The log tree is planted first, so failures in the later steps of this constructor can be
     * logged.
     */
    @JvmField
    public val appContext: Context

    public constructor(context: Context) {
        appContext = context
        this.context = context
        val logTree = FileLogTree(context)
        logging.Logger.plant(logTree)

        // The current handler is read before it is replaced so that CrashReportingHandler receives
        // it. Swapping these two lines would pass in the new handler.
        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(CrashReportingHandler(defaultHandler))
        // Undeliverable Rx errors are logged ("RX Exception") by the type-8 callback.
        val rxErrorLogger = TypedCallback(8)
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler { rxErrorLogger.accept(it) }

        // Smart-edition builds take the name from the package name, the main app uses a fixed one
        val packageName = context.packageName
        // For a package "com.example.paper", parts[2] is "paper". With two or fewer segments, a
        // smart edition takes the last segment.
        val parts = packageName.split(".")
        val isSmartEdition = context.resources.getBoolean(
            com.evsanor.pressreader.android.R.bool.smart_edition
        )
        AppConfig.smartEdition = isSmartEdition
        val defaultLang = if (isSmartEdition && parts.size > 2) {
            parts[2]
        } else if (isSmartEdition) {
            parts.last()
        } else {
            "PressReader"
        }
        // This value is used below as the storage directory name and as the shared-preferences
        // file name, so it must be set before those steps.
        AppConfig.defaultLanguage = defaultLang

        MainHandler.init()

        StorageUtils.appContext = context
        StorageUtils.storageReceiver = StorageStateReceiver()
        val storageFilter = IntentFilter()
        storageFilter.addAction("android.intent.action.MEDIA_MOUNTED")
        storageFilter.addAction("android.intent.action.MEDIA_UNMOUNTED")
        // Media mount broadcasts carry a file: data URI. A filter without this scheme would not
        // match them.
        storageFilter.addDataScheme("file")
        // A failed registration is logged under "DataStorage" and startup continues. The storage
        // state is still refreshed.
        try {
            context.registerReceiver(StorageUtils.storageReceiver, storageFilter)
        } catch (e: Exception) {
            val log = logging.Logger.Forest
            log.tag("DataStorage")
            log.e(e)
        }
        StorageUtils.refreshStorageState()
        StorageUtils.directoryName = AppConfig.defaultLanguage

        DeviceInfo.initDisplayMetrics(context)

        NetworkUtils.connectivityObserver = io.reactivex.subjects.PublishSubject.create()
        NetworkUtils.offlineMode = context.resources.getBoolean(
            com.evsanor.pressreader.android.R.bool.offline_mode
        )
        NetworkUtils.appContext = context
        // Unlike the storage receiver, this registration has no catch, so a failure here aborts
        // construction.
        val connectivityFilter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        context.registerReceiver(NetworkChangeReceiver(), connectivityFilter)

        val serverPool = ApiRequest.serverPool
        ApiRequest.isInstantApp = com.google.android.gms.common.wrappers.InstantApps.isInstantApp(context)

        // These keys are the valid values of serverKey. Only "Productive" and "test/qa" are chosen
        // below.
        val servers = ApiRequest.serverUrls
        servers["Productive"] = context.getString(
            com.evsanor.pressreader.android.R.string.productive_server_path
        )
        servers["test/dq"] = context.getString(
            com.evsanor.pressreader.android.R.string.test_dq_server_path
        )
        servers["test/andriip"] = context.getString(
            com.evsanor.pressreader.android.R.string.test_andriip_server_path
        )
        servers["test/saeed"] = context.getString(
            com.evsanor.pressreader.android.R.string.test_saeed_server_path
        )
        servers["test/qa"] = context.getString(
            com.evsanor.pressreader.android.R.string.test_qa_server_path
        )

        // Beta builds default to "test/qa" and all other builds to "Productive".
        val isBeta = context.resources.getBoolean(com.evsanor.pressreader.android.R.bool.is_beta)
        if (isBeta) {
            ApiRequest.serverKey = "test/qa"
        } else {
            ApiRequest.serverKey = "Productive"
        }
        // Mode 0 is Context.MODE_PRIVATE. The debug override runs after the build default so that
        // it wins. It falls back to "Productive" when no mode is stored.
        val prefs = context.getSharedPreferences(AppConfig.defaultLanguage, 0)
        if (prefs.getBoolean("debug_mode", false)) {
            ApiRequest.serverKey = prefs.getString("debug_mode.server_mode", "Productive")
        }

        // The TLS lookup only probes for support. When it fails, the error is logged and the security
        // provider install is tried. A failure there is logged under "ProviderInstaller" and startup continues.
        try {
            SSLContext.getInstance("TLS")
        } catch (e: NoSuchAlgorithmException) {
            logging.Logger.e(e)
            try {
                com.google.android.gms.security.ProviderInstaller.installIfNeeded(context)
            } catch (e2: Exception) {
                val log = logging.Logger.Forest
                log.tag("ProviderInstaller")
                log.w(e2)
            }
        }

        val disposable = CatalogManager.lock
        val bus = EventBus.instance

        // The subscription to ServicePair results is added to CatalogManager.lock. The
        // ServiceFlagPair one below is added the same way.
        disposable.add(
            bus.listen(ServicePair::class.java)
                .observeOn(io.reactivex.schedulers.Schedulers.computation(), false, io.reactivex.Flowable.bufferSize())
                .subscribe(com.facebook.appevents.SignInCatalogConsumer(5))
        )

        disposable.add(
            bus.listen(ServiceFlagPair::class.java)
                .observeOn(io.reactivex.schedulers.Schedulers.computation(), false, io.reactivex.Flowable.bufferSize())
                .subscribe(com.facebook.appevents.CatalogReloadOrArticlesMapper(2))
        )
    }

    /**
     * Kotlin callers read these getters as properties; each one hands on to its getter below.
     */
    public val appConfiguration: AppConfig
        @JvmName("appConfiguration") get() = getAppConfiguration()

    public val appSettings: ServiceConfigManager
        @JvmName("appSettings") get() = getAppSettings()

    // The online app configuration (the stored service settings) is the ServiceConfigManager.
    public val appConfigurationOnlineRepository: ServiceConfigManager
        @JvmName("appConfigurationOnlineRepository") get() = getAppSettings()

    public val newsFeedRepository: NavigationBar
        @JvmName("newsFeedRepository") get() = getNewsFeedRepository()

    public val newsFeedService: Navigator2
        @JvmName("newsFeedService") get() = getNewsFeedService()

    // The navigation controller is the Navigator2 held by newsFeedProvider.
    public val navigationController: Navigator2
        @JvmName("navigationController") get() = getNewsFeedService()

    public fun getNavigationController(): Navigator2 = getNewsFeedService()

    public val bookRepository: NewspaperDao
        @JvmName("bookRepository") get() = getBookRepository()

    public val coreServiceManager: ServicesCache
        @JvmName("coreServiceManager") get() = getCoreServiceManager()

    public val serviceLocatorOrNull: TrialDialogView?
        @JvmName("serviceLocatorOrNull") get() = getServiceLocatorOrNull()

    public val userSettings: ReaderSettings
        @JvmName("userSettings") get() = getUserSettings()

    // Read as AppInstance (AppStartup, IssuesFetchTask): the application context, the device
    // identifier and the app config.
    @JvmField
    public val context: Context

    public fun context(): Context = appContext

    public val deviceInfo: DeviceIdentifier
        @JvmName("deviceInfo") get() = generalInfo!!

    public fun config(): AppConfig = getAppConfiguration()
    public fun configuration(): AppConfig = getAppConfiguration()
    public val configuration: AppConfig
        get() = getAppConfiguration()

    public fun settings(): ReaderSettings = getUserSettings()

    public fun services(): ServicesCache = getCoreServiceManager()

    // The user's library is the MyLibraryCatalog held by userProvider.
    public fun getMyLibrary(): MyLibraryCatalog = getUserProvider()

    public fun library(): MyLibraryCatalog = getUserProvider()

    // The library migrations (app.service) check that the container is built, then read the
    // user's library, before each library request.
    public fun ensureInitialized(): AppContainer = getInstance()

    public val myLibraryApi: MyLibraryCatalog
        get() = getMyLibrary()

    public val localLibrary: MyLibraryCatalog
        get() = getMyLibrary()

    // The catalog writers (catalog3, NewspaperDao) reach the catalog tables' DAOs under these
    // names: the title-to-country links, the title-to-category links and the title groups.
    public val libraryProvider: dagger.Lazy<NewspaperCountryDao>
        get() = newspaperCountryDao!!

    public val catalogProvider: dagger.Lazy<NewspaperCategoryDao>
        get() = newspaperCategoryDao!!

    public val editionRepoProvider: dagger.Lazy<NewspaperCategoryDao>
        get() = newspaperCategoryDao!!

    public val issueRepoProvider: dagger.Lazy<NewspaperGroupDao>
        get() = newspaperGroupDao!!

    public val dbHelper: DatabaseHelper
        get() = databaseHelper!!

    // The catalog screen's banner ads come from the ads repository.
    public val cacheManager: AdsRepository
        get() = adsRepository!!.get()

    // The account-data migrations that run after a device account signs in to a registered
    // account (MigrationSettings reads this list; AuthorizationManager runs each in turn).
    public val accountSettingsMigrations: ArrayList<app.service.ServiceFactory> = ArrayList()

    public fun getAlertNotifications(): AlertNotificationsKt = AlertNotificationsKt

    // The translation services the dialogs and the feeds reach through the container; the
    // auto-translation manager is built once, from the config, the settings and the tracker.
    public class TranslationServices(public val autoTranslationManager: app.translation.AutoTranslationManager) {
        public val translationManager: app.translation.AutoTranslationManager get() = autoTranslationManager
        /** The auto-translation setting's current value (the article popup's translate item reads getValue()). */
        public fun getTranslationSetting(): Lazy<Boolean> = lazyOf(autoTranslationManager.isAutoTranslationEnabled)
    }

    public val scheduleProvider: TranslationServices by lazy {
        TranslationServices(app.translation.AutoTranslationManager(getAppConfiguration(), getUserSettings(), analyticsTracker))
    }

    public val analytics: CompositeAnalyticsTracker
        @JvmName("analytics") get() = analyticsTracker

    // The notification helper that push and download notifications build with.
    public val notificationHelper: AlertNotificationsKt
        @JvmName("notificationHelper") get() = AlertNotificationsKt

    /**
     * Each getter goes through the provider's get() on every call and throws NullPointerException
     * if the field is unset.
     */
    public fun getAppConfiguration(): AppConfig {
        return appConfigurationHolder!!.get()
    }

    public fun getAppSettings(): ServiceConfigManager {
        return appSettingsProvider!!.get()
    }

    public fun getReaderViewModels(): ClientConfigRepository {
        return readerViewModels!!.get()
    }

    /** The application session of the older screens (its hot zone controller takes the accounts screen's results). */
    public fun getSession(): com.evsanor.pressreader.android.App = com.evsanor.pressreader.android.App.instance

    public fun getRatingProvider(): HotspotManager {
        return ratingProviderLazy!!.get()
    }

    /** The store's billing client for the whole app (made on first use); the order screen refreshes its purchases. */
    private val purchaseServiceLazy by lazy { billing.BillingManager(com.android.billingclient.api.BillingClient.newBuilder(appContext)) }

    public fun getPurchaseService(): billing.BillingManager = purchaseServiceLazy

    public fun getUserProvider(): MyLibraryCatalog {
        return userProvider!!.get()
    }

    public fun getNewsFeedRepository(): NavigationBar {
        return newsFeedRepoProvider!!.get()
    }

    public fun getNewsFeedService(): Navigator2 {
        return newsFeedProvider!!.get()
    }

    public fun getBookRepository(): NewspaperDao {
        return bookRepoProvider!!.get()
    }

    /**
     * Returns null when serviceLocator is unset or when findProvider finds no PromoBannerProvider.
     */
    public fun getServiceLocator(): PromoBannerProvider? {
        val locator: CompositeBannerProvider = serviceLocator ?: return null
        return locator.findProvider(PromoBannerProvider::class.java) as PromoBannerProvider?
    }

    /**
     * Builds a new OrderHelper on every call. customProfileProvider and pressDataFactory are
     * passed as they are and may be null. The other dependencies throw if
     * they are unset.
     */
    public fun createActivityComponent(activity: Activity): OrderHelper {
        return OrderHelper(
            activity,
            getBookRepository(),
            ratingProviderLazy!!.get(),
            appConfigurationHolder!!.get(),
            userProvider!!.get(),
            newsFeedProvider!!.get(),
            storageManager!!.get(),
            connectionState,
            customProfileProvider,
            getReaderViewModels(),
            pressDataFactory
        )
    }

    /**
     * Each presenter gets its own new OrderHelper. storageManager and userProvider are passed
     * unresolved, as providers.
     */
    public fun createPresenter(activity: Activity): IssueLoader {
        return IssueLoader(activity, createActivityComponent(activity), newsFeedProvider!!.get(), storageManager, userProvider)
    }

    public fun createIssueLoader(activity: TimeoutActivity?): IssueLoader = createPresenter(activity!!)

    public fun getNotificationService(): NewspaperPrefetcher {
        return notificationService!!.get()
    }

    public fun getRssProvider(): SearchDatabase {
        return rssProvider!!.get()
    }

    public fun getCoreServiceManager(): ServicesCache {
        return serviceManagerProvider!!.get()
    }

    // Read as serviceManager and getServiceManager() too: the services cache.
    public val serviceManager: ServicesCache
        @JvmName("serviceManagerValue") get() = getCoreServiceManager()

    public fun serviceManager(): ServicesCache = getCoreServiceManager()

    public fun getServiceManager(): ServicesCache = getCoreServiceManager()

    public fun getServiceReachability(): ServiceReachabilityManager {
        return serviceReachabilityProvider!!.get()
    }

    public val serviceReachability: ServiceReachabilityManager
        @JvmName("serviceReachability") get() = getServiceReachability()

    public fun getServiceLocatorOrNull(): TrialDialogView? {
        val locator: CompositeBannerProvider? = serviceLocator
        if (locator != null) {
            return locator.findProvider(TrialDialogView::class.java) as TrialDialogView?
        }
        if (locator is TrialDialogView) {
            return locator
        }
        return null
    }

    public fun getStorageManager(): AlertNotificationsKt {
        return storageManager!!.get()
    }

    public fun getUserSettings(): ReaderSettings {
        return userSettingsProvider!!.get()
    }

    /** The providers the reading screens' views take their services from. */
    public inner class ReadingComponent {
        public val collectionsServiceProvider: javax.inject.Provider<CollectionRepository> =
            javax.inject.Provider { collectionRepository ?: CollectionRepository().also { collectionRepository = it } }
        public val appConfigProvider: javax.inject.Provider<AppConfig> = javax.inject.Provider { getAppConfiguration() }
        public val userSettingsProvider: javax.inject.Provider<ReaderSettings> = javax.inject.Provider { getUserSettings() }
        public val serviceManagerProvider: javax.inject.Provider<ServicesCache> = javax.inject.Provider { getServiceManager() }
        public val analyticsTrackerProvider: javax.inject.Provider<CompositeAnalyticsTracker> = javax.inject.Provider { analyticsTracker }
    }
    public val readingComponent: ReadingComponent by lazy { ReadingComponent() }

    /** The issue loader the library's downloads take. */
    public val issueLoader: dagger.Lazy<IssueArticlesLoader> get() = issueArticlesLoader!!

    public fun getConfig(): AppConfig = getAppConfiguration()

    public fun getIntentFactory(): com.evsanor.pressreader.android.IntentFactory = com.evsanor.pressreader.android.IntentFactory.INSTANCE

    /** `AppContainer.instance()` reads the container too. */
    public operator fun invoke(): AppContainer = this

    /** The layout switches (the filter popup's alignment) of the app config. */
    public val layoutSettings: AppConfig.Layout
        get() = getAppConfiguration().layout

    /** The analytics tracker under the name the search buttons read it by. */
    public val tracking: CompositeAnalyticsTracker
        get() = analyticsTracker

    /** The promo banner's provider (the promo row of the home and catalog banners). */
    public val promoBannerProvider: PromoBannerProvider?
        get() = getServiceLocator()

    /** The banner adapter's type-1 presenter: the promo banner's trial state. */
    public val trialBannerPresenter: app.trial.TrialStateHandler?
        get() = getServiceLocator()

    /** The reader's settings under the name the download code reads them by. */
    public fun getSettings(): ReaderSettings = getUserSettings()

    /** The publications catalog (findPublication(service, cid)): the NewspaperDao. */
    public fun getCatalog(): NewspaperDao = getBookRepository()

    /**
     * The keys besides the issue's own that an encrypted issue's password is derived with (the
     * PDF reader's type-1 encryption): this device's id hash and the user id.
     */
    public class EncryptionSettings(private val info: DeviceIdentifier) {
        public fun deviceKey(): Int = info.deviceIdHash
        public val userKey: String? get() = info.userId
    }

    public val encryptionSettings: EncryptionSettings get() = EncryptionSettings(generalInfo!!)

    /** The auto-delivery subscriptions' store (SubscriptionManager's), refreshed after a library change. */
    public val subscriptionStore: app.subscriptions.SubscriptionStore get() = app.subscriptions.SubscriptionManager.store

    /** The accounts' subscriptions: what each service's subscription info says. */
    public object Subscriptions {
        /** Whether the service's account holds a subscription (its subscription info says so). */
        public fun hasActiveSubscription(service: com.evsanor.pressreader.android.core.Service?): Boolean =
            service?.subscriptionInfo?.isSubscribed() == true
    }

    public fun getSubscriptions(): Subscriptions = Subscriptions

    /** The location-based hotzone service (wifi scanning, tracking): the hotspot manager. */
    public val locationService: HotspotManager
        get() = getRatingProvider()

    /**
     * Hands caught errors to the crash reporting service (exceptionReporter, once set), under the
     * names the download, search, request and reader code call it by.
     */
    public inner class ErrorReports {
        public fun reportException(e: Throwable) {
            logging.Logger.e(e)
            exceptionReporter?.reportException(e)
        }

        public fun report(e: Throwable): Unit = reportException(e)

        public fun reportError(e: Throwable): Unit = reportException(e)

        public fun onError(e: Throwable): Unit = reportException(e)
    }

    @JvmField
    public val mediaPlayerProvider: ErrorReports = ErrorReports()

    @JvmField
    public val errorReporter: ErrorReports = mediaPlayerProvider

    /** The reader's settings under the name the text-size switches read them by. */
    public fun getTextSettings(): ReaderSettings = getUserSettings()

    /** The reader's settings under the name the article text size bar reads them by. */
    public fun getReadingSettings(): ReaderSettings = getUserSettings()

    /** The core component the start built (AppInitializer sets it on AppHolder). */
    public fun getAppComponent(): AppComponent = app.compose.AppHolder.component

    /** The app's router (it opens the readers and screens): the navigator. */
    public val router: Navigator2
        @JvmName("router") get() = getNewsFeedService()

    /** The deep-link resolver the widget's deep links are opened through. */
    public fun deeplinkSettings(): DeepLinkResolver = deepLinkResolver!!.get()

    /** A service by its name (the page view's radio request). */
    public fun getService(name: String?): com.evsanor.pressreader.android.core.Service? = getCoreServiceManager().getService(name)

    /** The services (getService(name)) under the name the order screen reads them by. */
    public fun getServiceRepository(): ServicesCache = getCoreServiceManager()

    /** The order of an issue from the details screen: a new OrderHelper for the fragment's activity. */
    public fun createOrderRequest(activity: Activity?): OrderHelper = createActivityComponent(activity!!)
}
