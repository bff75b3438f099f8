package component

import android.content.Context
import app.catalog7.CatalogClient
import app.data.TrialEligibilityRequests
import app.device.AppConfig
import app.device.DeviceIdentifier
import app.device.ReaderSettings
import app.hotspot3.HotspotManager
import app.info.GeneralAppInfo
import app.ui2.DatabaseHelper
import app.ui2.ResourceStrings
import com.evsanor.pressreader.android.core.ServicesCache

/**
 * What the feature components (app.di.AppComponent's providers) read from the core component,
 * app.di5.AppComponent, which implements it.
 */
interface CoreComponent {
    val store: DatabaseHelper
    val context: Context
    val generalInfo: DeviceIdentifier
    val serviceManager: ServicesCache
    val appConfiguration: AppConfig
    val planStore: ResourceStrings
    val sessionInfo: ReaderSettings
    val cache: GeneralAppInfo
    val library: HotspotManager
    val requestHelper: CatalogClient

    /** A new trial-eligibility helper over the service manager. */
    fun createDownloadHelper(): TrialEligibilityRequests

    /** A new issues fetcher (get-issues requests) over the catalog client and app config. */
    fun createReaderDependencies(): app.landalix.IssuesFetcher

    /** The process-wide bundle state (app.bundles.BundleCallbackFactory's BundleSyncManager). */
    val catalogBundles: com.evsanor.pressreader.android.core.catalog.bundles.BundleSyncManager

    /** The newspaper catalog. */
    val newspaperDao: app.database.NewspaperDao

    /** The app's composite analytics tracker. */
    val compositeAnalytics: app.analytics3.CompositeAnalyticsTracker

    // The names the payment component (app.injection.AppComponent) reads these by.
    fun getServiceState(): ResourceStrings = planStore
    fun getReaderSettings(): ReaderSettings = sessionInfo
    fun getCatalogClient(): CatalogClient = requestHelper
    fun getGeneralAppInfo(): GeneralAppInfo = cache
}
