package app.di5

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.IntentFilter
import androidx.glance.appwidget.protobuf.h1_2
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
import app.connection.ConnectionState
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
import com.google.android.gms.internal.play_billing.s4_2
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
        @JvmField
        public var instance: AppContainer? = null

        /**
         * Returns null until getOrCreate has run.
         */
        @JvmStatic
        @Synchronized
        public fun getInstance(): AppContainer? {
            return instance
        }

        /**
         * Both accessors lock the companion, so concurrent first calls build only one container.
         * Later calls ignore the context they pass.
         */
        @JvmStatic
        @Synchronized
        public fun getOrCreate(context: Context): AppContainer {
            if (instance == null) {
                instance = AppContainer(context)
            }
            return instance!!
        }
    }

    @JvmField
    public var generalInfo: DeviceIdentifier? = null

    @JvmField
    public var serviceManager: i00.a_2<ServicesCache>? = null

    @JvmField
    public var serviceReachability: i00.a_2<ServiceReachabilityManager>? = null

    @JvmField
    public var analyticsTracker: i00.a_2<CompositeAnalyticsTracker>? = null

    @JvmField
    public var collectionRepository: CollectionRepository? = null

    @JvmField
    public var statsUploader: i00.a_2<StatsUploader>? = null

    @JvmField
    public var translationStatusTracker: i00.a_2<TranslationStatusTracker>? = null

    @JvmField
    public var shareHelper: ShareHelper? = null

    @JvmField
    public var pressDataFactory: ServiceResultCache? = null

    @JvmField
    public var pageViewAnalytics: PageViewAnalyticsRepository? = null

    @JvmField
    public var appHolder: AppHolder? = null

    @JvmField
    public var readerViewModels: i00.a_2<ClientConfigRepository>? = null

    @JvmField
    public var appSettingsProvider: i00.a_2<ServiceConfigManager>? = null

    @JvmField
    public var remoteConfigApplier: i00.a_2<RemoteConfigApplier>? = null

    @JvmField
    public var deepLinkResolver: i00.a_2<DeepLinkResolver>? = null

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
    public var userSettingsProvider: i00.a_2<ReaderSettings>? = null

    @JvmField
    public var databaseHelper: DatabaseHelper? = null

    @JvmField
    public var userProvider: i00.a_2<MyLibraryCatalog>? = null

    @JvmField
    public var resourceUrlDownloader: i00.a_2<ResourceUrlDownloader>? = null

    @JvmField
    public var adsRepository: i00.a_2<AdsRepository>? = null

    @JvmField
    public var storageManager: i00.a_2<AlertNotificationsKt>? = null

    @JvmField
    public var notificationService: i00.a_2<NewspaperPrefetcher>? = null

    @JvmField
    public var appConfigurationHolder: i00.a_2<AppConfig>? = null

    @JvmField
    public var newspaperGroupDao: i00.a_2<NewspaperGroupDao>? = null

    @JvmField
    public var newspaperCountryDao: i00.a_2<NewspaperCountryDao>? = null

    @JvmField
    public var newsFeedProvider: i00.a_2<Navigator2>? = null

    @JvmField
    public var newsFeedRepoProvider: i00.a_2<NavigationBar>? = null

    @JvmField
    public var bookRepoProvider: i00.a_2<NewspaperDao>? = null

    @JvmField
    public var newspaperCategoryDao: i00.a_2<NewspaperCategoryDao>? = null

    @JvmField
    public var rssProvider: i00.a_2<SearchDatabase>? = null

    @JvmField
    public var issueArticlesLoader: i00.a_2<IssueArticlesLoader>? = null

    @JvmField
    public var connectionState: ConnectionState? = null

    @JvmField
    public var exceptionReporter: ExceptionReporter? = null

    @JvmField
    public var customProfileProvider: i00.a_2<CustomProfileTracker2>? = null

    @JvmField
    public var viewFactory: i00.a_2<ViewFactory>? = null

    @JvmField
    public var ratingProvider: i00.a_2<HotspotManager>? = null

    @JvmField
    public var mapCameraUtils: MapCameraUtils? = null

    @JvmField
    public val items = ArrayList<Any?>()

    @JvmField
    public val playBilling = s4_2()

    /**
     * The log tree is planted first, so failures in the later steps of this constructor can be
     * logged.
     */
    public constructor(context: Context) {
        val logTree = FileLogTree(context)
        logging.Logger.plant(logTree)

        // The current handler is read before it is replaced so that CommandStartListener receives
        // it. Swapping these two lines would pass in the new handler.
        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(CommandStartListener(defaultHandler))
        x10.a_2.a = TypedCallback(8)

        // Smart-edition builds take the name from the package name, the main app uses a fixed one
        val packageName = context.packageName
        // For a package "com.example.paper", parts[2] is "paper". With two or fewer segments, a
        // smart edition takes the value from e20.u_2.g0 on the whole list.
        val parts = packageName.split(".")
        val isSmartEdition = context.resources.getBoolean(
            com.evsanor.pressreader.android.R.bool.smart_edition
        )
        val defaultLang = if (isSmartEdition && parts.size > 2) {
            parts[2]
        } else if (isSmartEdition) {
            e20.u_2.g0(parts) as String
        } else {
            "PressReader"
        }
        // This value is used below as the storage directory name and as the shared-preferences
        // file name, so it must be set before those steps.
        AppConfig.defaultLanguage = defaultLang

        h1_2.g()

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

        NetworkUtils.connectivityObserver = a20.b_2()
        NetworkUtils.connected = context.resources.getBoolean(
            com.evsanor.pressreader.android.R.bool.offline_mode
        )
        NetworkUtils.appContext = context
        // Unlike the storage receiver, this registration has no catch, so a failure here aborts
        // construction.
        val connectivityFilter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        context.registerReceiver(NetworkChangeReceiver(), connectivityFilter)

        val serverPool = ApiRequest.serverPool
        ApiRequest.isInstantApp = jd.a_2.a(context)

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

        // The TLS lookup only probes for support. When it fails, the error is logged and ed.a_2.a
        // is tried. A failure there is logged under "ProviderInstaller" and startup continues.
        try {
            SSLContext.getInstance("TLS")
        } catch (e: NoSuchAlgorithmException) {
            logging.Logger.e(e)
            try {
                ed.a_2.a(context)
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
        disposable.c(
            bus.observeResult(ServicePair::class.java)
                .k(z10.a_2.b, b10.g_2.b)
                .m(com.facebook.appevents.m_2(5))
        )

        disposable.c(
            bus.observeResult(ServiceFlagPair::class.java)
                .k(z10.a_2.b, b10.g_2.b)
                .m(com.facebook.appevents.n_2(2))
        )
    }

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

    public fun getRatingProvider(): HotspotManager {
        return ratingProvider!!.get()
    }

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
     * Builds a new OrderHelper on every call. connectionState, customProfileProvider and
     * pressDataFactory are passed as they are and may be null. The other dependencies throw if
     * they are unset.
     */
    public fun createActivityComponent(activity: Activity): OrderHelper {
        return OrderHelper(
            activity,
            getBookRepository(),
            ratingProvider!!.get(),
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
    public fun createPresenter(activity: TimeoutActivity): IssueLoader {
        return IssueLoader(activity, createActivityComponent(activity), newsFeedProvider!!.get(), storageManager, userProvider)
    }

    public fun getNotificationService(): NewspaperPrefetcher {
        return notificationService!!.get()
    }

    public fun getRssProvider(): SearchDatabase {
        return rssProvider!!.get()
    }

    public fun getCoreServiceManager(): ServicesCache {
        return serviceManager!!.get()
    }

    public fun getServiceReachability(): ServiceReachabilityManager {
        return serviceReachability!!.get()
    }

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
}
