package app.di4

import accounts.menu.AccountsMenuViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.account.mapper.AccountItemPmMapper
import app.account.mapper.AccountListPmMapper
import app.account2.RegistrationViewModel
import app.account3.AccountViewModel
import app.auth.AuthorizationManager
import app.service.MigrationSettings
import app.startup.LibraryAuthLauncher
import com.evsanor.pressreader.android.core.catalog.bundles.BundleSyncManager
import sync.merge.UrlTokenOrMergeFunction
import app.authorization.EmailConsentViewModel
import app.device.AppConfig
import app.device.ReaderSettings
import app.di5.AppContainer
import app.hotspot3.HotspotManager
import app.landalix.ProfileRepository
import app.navigation2.Navigator2
import app.permissions.PermissionChecker
import javax.inject.Provider

/**
 * What the accounts screens (account details, accounts menu, registration, email consent and the
 * permission prompts) take from the app's object graph: their view models and the app objects
 * they keep, all taken from the app container when asked for.
 */
class AccountsComponent {

    /** Builds the accounts screens' view models. */
    val viewModelFactoryProvider: Provider<ViewModelProvider.Factory> = Provider { ViewModelFactory }

    /** The same factory under the name the account details, registration and accounts screens read. */
    val bookmarksProvider: Provider<ViewModelProvider.Factory> get() = viewModelFactoryProvider

    /** The user profile repository the account details and the user-info prompt keep. */
    val promoProvider: Provider<ProfileRepository> = Provider { AppContainer.getInstance().profileRepository!! }

    @JvmField val graph = Graph()

    fun getGraph(): Graph = graph

    val coreComponent = Core()

    /** The app objects the registration screen and the account router read. */
    class Graph {
        fun navigator(): Navigator2 = AppContainer.getInstance().getNavigationController()

        fun getSessionInfo(): ReaderSettings = AppContainer.getInstance().getUserSettings()

        fun getAppConfiguration(): AppConfig = AppContainer.getInstance().getAppConfiguration()
    }

    /** The app objects the email consent and permission prompts read. */
    class Core {
        val appConfiguration: AppConfig get() = AppContainer.getInstance().getAppConfiguration()

        fun appConfiguration(): AppConfig = appConfiguration

        val sessionInfo: ReaderSettings get() = AppContainer.getInstance().getUserSettings()

        val permissionChecker: PermissionChecker get() = PermissionChecker(AppContainer.getInstance().appContext)

        /** The hotspot manager the location (geofencing) prompt works with. */
        val library: HotspotManager get() = AppContainer.getInstance().getRatingProvider()
    }

    private object ViewModelFactory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val c = AppContainer.getInstance()
            return when (modelClass) {
                EmailConsentViewModel::class.java ->
                    EmailConsentViewModel(c.getCoreServiceManager(), c.analytics)
                RegistrationViewModel::class.java ->
                    RegistrationViewModel(c.analytics, c.getAppConfiguration(), c.deviceInfo, c.getUserSettings(), c.getCoreServiceManager())
                AccountsMenuViewModel::class.java ->
                    AccountsMenuViewModel(
                        AccountListPmMapper(AccountItemPmMapper(c.getServiceReachability())),
                        c.getUserSettings(),
                        c.getCoreServiceManager(),
                        c.pressDataFactory!!,
                        c.getServiceReachability(),
                        c.analytics
                    )
                AccountViewModel::class.java -> {
                    val core = app.compose.AppHolder.coreComponent
                    val clientConfig = c.getReaderViewModels()
                    val hotspots = c.getRatingProvider()
                    AccountViewModel(
                        AuthorizationManager(c.getUserSettings(), c.deviceInfo, c.getCoreServiceManager(), MigrationSettings()),
                        c.getAppConfiguration(),
                        c.analytics,
                        // kind 0: adds the access token to an auth URL
                        UrlTokenOrMergeFunction(0),
                        clientConfig,
                        hotspots,
                        LibraryAuthLauncher(hotspots, clientConfig, c.getCoreServiceManager(), c.analytics),
                        // the process-wide bundle manager the core component builds
                        core.bundles
                    )
                }
                app.callbacks.AccountViewModel::class.java ->
                    app.callbacks.AccountViewModel(
                        c.getServiceReachability(),
                        app.data.TrialEligibilityRequests(c.getCoreServiceManager()),
                        c.analytics,
                        AuthorizationManager(c.getUserSettings(), c.deviceInfo, c.getCoreServiceManager(), MigrationSettings()),
                        c.getReaderViewModels()
                    )
                else -> throw IllegalArgumentException("Unknown view model: " + modelClass.name)
            } as T
        }
    }
}
