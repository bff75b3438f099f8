package app.settings5

import app.device.AppConfig
import app.device.ReaderSettings
import com.evsanor.pressreader.android.core.ServicesCache

/**
 * The settings screens' view of the user settings and of the account the app is signed in with.
 */
class AppSettings(
    private val userSettings: ReaderSettings,
    private val config: AppConfig,
    private val servicesCache: ServicesCache,
) {

    /** The stored "debug_mode" flag that ReaderSettings.isDebugMode reads. */
    var isDebugEnabled: Boolean
        get() = userSettings.isDebugMode()
        set(value) {
            userSettings.prefs.edit().putBoolean("debug_mode", value).apply()
        }

    /** No service, or one that only a device (not a registered user) holds. */
    val isGuest: Boolean
        get() = servicesCache.getActiveService()?.isAnonymous() ?: true

    val isSubscriptionActive: Boolean
        get() = servicesCache.getActiveService()?.trialState?.isSubscribed() == true

    val isTrial: Boolean
        get() = servicesCache.getActiveService()?.trialState?.isTrial == true

    /** The build's restricted mode (AppConfig options). */
    val isRestricted: Boolean
        get() = config.options.restricted

    /** Debug settings are offered in debuggable or beta builds. */
    fun isDebugAllowed(): Boolean = userSettings.debugMode

    /** The For You (home feed) tab is on in this build's configuration. */
    fun isForYouEnabled(): Boolean = config.home.enabled

    /** The digital (premium) edition is offered in this build's configuration. */
    fun isDigitalEditionAvailable(): Boolean = config.featureFlags.premiumEnabled

    /** The e-ink switch is one of the debug switches (DebugRepository.setEinkMode): offered where debug settings are. */
    fun isEinkAllowed(): Boolean = isDebugAllowed()

    fun isPreviewEnabled(): Boolean = userSettings.prefs.getBoolean("preview_mode", userSettings.previewMode)

    /** Keeps downloaded issues this many days ("auto_cleanup", ReaderSettings.getAutoCleanupDays; -1 = never). */
    fun setRetentionDays(days: Int) {
        userSettings.prefs.edit().putInt("auto_cleanup", days).apply()
    }

    /** The days downloaded issues are kept (setRetentionDays; -1 = never). */
    fun getKeepBackIssues(): Int = userSettings.getAutoCleanupDays()

    /** The newer replica viewer is switched on (DebugRepository.setDalmeFenEnabled). */
    fun isNewReplicaEnabled(): Boolean = userSettings.prefs.getBoolean("new_replica_view", false)

    /** The newer replica viewer is offered from API level 35 on (MobileRouter.createItemIntent opens it then). */
    fun isReplicaAvailable(): Boolean = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM
}
