package app.device

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.res.Configuration
import app.di5.AppContainer
import app.text.TextAlignment2
import app.text.TextScale
import app.text.util.DeviceInfo
import app.time.TimeUtils
import app.translation.LanguagePair
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import logging.Logger
import java.io.File
import java.io.IOException

@Suppress("DEPRECATION")
class ReaderSettings(
    @JvmField val context: Context,
    @JvmField val config: AppConfig,
    @JvmField val buildInfo: DeviceIdentifier,
) {
    /**
     * True for a debuggable build or a beta config; this is only the default that a stored
     * "debug_mode" value overrides.
     */
    val debugMode = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0 || config.isBeta

    enum class ThemeMode {
        LIGHT,
        DARK,
        SYSTEM,
    }

    /**
     * General settings live in a file named after AppConfig.defaultLanguage, so changing that
     * value points every setting here at a different file.
     */
    @JvmField
    val prefs = context.getSharedPreferences(AppConfig.defaultLanguage, Context.MODE_PRIVATE)
    // The names other files read the general settings file by.
    @JvmField
    val preferences = prefs
    @JvmField
    val settingsPreferences = prefs
    @JvmField
    val tipsPrefs = context.getSharedPreferences("tips", Context.MODE_PRIVATE)
    /** The device token the service requests send (the old settings' device_token). */
    @JvmField
    var deviceToken: String? = prefs.getString("device_token", null)
    // Java reads the two files through getters too (the fields have none).
    fun getPreferences(): android.content.SharedPreferences = prefs
    fun getTipsPrefs(): android.content.SharedPreferences = tipsPrefs
    /** The app's configuration these settings were made with (MainActivity applies it on connectivity changes). */
    fun current(): AppConfig = config
    /** The library cleanup keeps this many issues per title (0: no cap). */
    fun getMaxIssuesPerTitle(): Int = prefs.getInt("max_issues_per_title", 0)
    private val newspaperViewPrefs = context.getSharedPreferences("newspaper_view", Context.MODE_PRIVATE)
    @JvmField
    val statePrefs = context.getSharedPreferences("state", Context.MODE_PRIVATE)

    var showHighlightFullScreen: Boolean = prefs.getBoolean("show_highlight_full_screen", true)
    // A new push token is kept in "push_id", where the initial value is read from.
    var pushId: String? = prefs.getString("push_id", "")
        set(value) {
            field = value
            prefs.edit().putString("push_id", value).apply()
        }
    val ftGuid: String? = prefs.getString("ft_guid", "")

    init {
        prefs.getString("installation_id", "")
    }

    /**
     * The default of 300000 ms (5 minutes) is the last entry of POSTPONE_SLEEP_VALUES.
     */
    @JvmField
    var postponeSleep: Long = prefs.getLong("postpone_sleep", 300000L)

    @JvmField
    var singleTapZoom: Boolean = prefs.getBoolean("single_tap_zoom", config.readingSettings.singleTapZoomDefault)
    /**
     * A missing or empty path maps to null rather than to File("").
     */
    var selectedDir: File? = prefs.getString("selected_dir", "").let { if (it.isNullOrEmpty()) null else File(it) }
    var showAccordionAuto: Boolean = prefs.getBoolean("show_accordion_auto", IS_LARGE_SCREEN)
    @JvmField
    var theme: Int = prefs.getInt("theme", config.oemBuildParams.defaultTheme)

    var booksFontFamily: String? = prefs.getString("books_font_family", "default")
    /**
     * The default of 125 must be one of FONT_SIZES so that changeFontSize can step from it.
     */
    var booksFontSize: Int = prefs.getInt("books_font_size", 125)
    var booksReadingMode: String? = prefs.getString("books_reading_mode", "day")
    var booksSpreadMode: String? = prefs.getString("books_spread_mode", "auto")
    var booksTextAlignment: String? = prefs.getString("books_text_alignment", TextAlignment2.LEFT.name)
    val booksLineHeight: Float = prefs.getFloat("books_line_height", TextScale.MEDIUM.value)

    val einkMode: Boolean = prefs.getBoolean("eink_mode", false)
    val previewMode: Boolean = prefs.getBoolean("preview_mode", false)
    /** A tap on a replica page opens the tapped article (the newspaper view's page readers). */
    @JvmField var articleTapEnabled: Boolean = prefs.getBoolean("article_tap_enabled", true)
    /** Tablets draw the replica reader's toolbar under a translucent status bar (its spacer shows). */
    @JvmField var translucentStatusBar: Boolean = prefs.getBoolean("translucent_status_bar", false)
    /** A fitted replica page snaps its zoom to the tapped article. */
    fun isArticleSnapEnabled(): Boolean = prefs.getBoolean("article_snap_enabled", true)

    fun setNeedShowOnboardingIntro(value: Boolean) {
        statePrefs.edit().putBoolean("need_show_onboarding_intro", value).apply()
    }

    /**
     * Turning the mode off removes the key instead of storing false, so only enabled cids keep an
     * entry.
     */
    fun setSinglePageMode(cid: String, on: Boolean) {
        val editor = newspaperViewPrefs
        val key = "single_page_mode_cid$cid"
        if (on) editor.edit().putBoolean(key, true).apply() else editor.edit().remove(key).apply()
    }

    fun setForceDoublePageMode(cid: String, on: Boolean) {
        val editor = newspaperViewPrefs
        val key = "force_double_page_mode_cid$cid"
        if (on) editor.edit().putBoolean(key, true).apply() else editor.edit().remove(key).apply()
    }

    /** The reader's page-mode switch: single-page mode for the cid (see setSinglePageMode). */
    fun setPageMode(cid: String, single: Boolean) = setSinglePageMode(cid, single)

    /** On phones the page split is the forced double-page mode for the cid (see setForceDoublePageMode). */
    fun setPageSplit(cid: String, doublePage: Boolean) = setForceDoublePageMode(cid, doublePage)

    fun setRequestUserInfo(on: Boolean) {
        prefs.edit().putBoolean("request_user_info", on).apply()
    }

    /**
     * The ask counter is reset in the same commit as the new start activity, never on its own.
     */
    fun setUserStartActivity(activity: String, resetAsk: Boolean) {
        val editor = prefs.edit()
        editor.putString("user_start_activity", activity)
        if (resetAsk) editor.putInt("user_start_activity_ask", 0);
        editor.apply()
    }

    fun setOnboardingFinishedBanner(key: String, value: Boolean) {
        statePrefs.edit().putBoolean("need_show_onboarding_finished_banner$key", value).apply()
    }

    /**
     * The install time is stored as "appVersion|millis", and the last-ask time goes back to 0.
     */
    fun resetVersionTimestamps() {
        prefs.edit()
            .putString("current_version_installed_time", "${buildInfo.appVersion}|${System.currentTimeMillis()}")
            .apply()
        prefs.edit()
            .putLong("current_version_last_time_ask", 0)
            .apply()
    }

    /**
     * On the first run, when no rotation date is stored, this schedules both the try-onboarding
     * banner and the rotation date. Later, once the rotation date has passed, it moves that date
     * forward. During an unfinished onboarding experiment where both banner dates have passed, it
     * also moves whichever banner has the earlier date to the new slot, so the two banners
     * alternate.
     */
    fun rotateBannerDates() {
        val bannerDate = statePrefs.getLong("start_banner_rotation_date", 0)
        val currentTime = System.currentTimeMillis()
        if (bannerDate == 0L) {
            val bannerTime = TimeUtils.nextRotationTime()
            statePrefs.edit()
                .putLong("start_show_try_onboarding_banner_date", bannerTime)
                .apply()
            statePrefs.edit()
                .putLong("start_banner_rotation_date", bannerTime)
                .apply()
        } else if (currentTime > bannerDate) {
            val bannerTime = TimeUtils.nextRotationTime()
            statePrefs.edit()
                .putLong("start_banner_rotation_date", bannerTime)
                .apply()
            val trialBannerDate = statePrefs.getLong("start_show_trial_banner_date", 0)
            val tryOnboardingBannerDate = statePrefs.getLong("start_show_try_onboarding_banner_date", 0)
            if (isOnboardingExperiment() && !isOnboardingPassed() && currentTime > trialBannerDate && currentTime > tryOnboardingBannerDate) {
                // rotate by time difference
                if (trialBannerDate > tryOnboardingBannerDate) {
                    statePrefs.edit()
                        .putLong("start_show_try_onboarding_banner_date", bannerTime)
                        .apply()
                } else {
                    statePrefs.edit()
                        .putLong("start_show_trial_banner_date", bannerTime)
                        .apply()
                }
            }
        }
        // This runs on every call, including calls where no date changed.
        AppContainer.getInstance().serviceLocator?.activeProvider = null
    }

    /**
     * Flags are written only when absent, so stored values survive. A fresh install gets
     * need_show_onboarding true and intro false; a detected update gets the reverse.
     */
    fun initOnboardingFlags() {
        if (!statePrefs.contains("need_show_onboarding")) {
            statePrefs.edit().putBoolean("need_show_onboarding", !buildInfo.updateDetected).apply()
        }

        if (!statePrefs.contains("need_show_onboarding_intro")) {
            setNeedShowOnboardingIntro(buildInfo.updateDetected)
        }

        rotateBannerDates()
    }

    /**
     * value is a step count through FONT_SIZES. For example, 125 (index 2) with +1 gives 150, and
     * 225 with +1 is out of range, so nothing changes. A size that is not in the list gives index
     * -1, so +1 selects 75.
     */
    fun changeFontSize(value: Int) {
        val i = FONT_SIZES.indexOfFirst { it == booksFontSize }
        val n = i + value
        if (n < 0 || n >= FONT_SIZES.size) return
        val newFontSize = FONT_SIZES[n]
        if (booksFontSize != newFontSize) {
            booksFontSize = newFontSize
            prefs.edit().putInt("books_font_size", newFontSize).apply()
        }
    }

    fun markReviewAskVersion() {
        prefs.edit()
            .putString("ask_for_review_version", buildInfo.appVersion)
            .apply()
    }

    fun getAutoCleanupDays(): Int = prefs.getInt("auto_cleanup", config.settingsOptions.autoCleanupDefault)

    // The library menu's cleanup row: how long downloaded issues are kept (-1 = never cleaned up).
    fun keepBackIssuesCount(): Int = getAutoCleanupDays()

    /** The cleanup dialog's current choice: the days downloaded issues are kept. */
    fun getCleanupPeriod(): Int = getAutoCleanupDays()

    /** The e-ink display mode (the page views skip their animations). */
    fun isEink(): Boolean = einkMode

    /** Debug mode under the name the sign-in SDKs' debug switches read it by. */
    fun isDebugEnabled(): Boolean = isDebugMode()

    /** Server replies are logged in full (read into memory first) in debug mode. */
    fun isLoggingEnabled(): Boolean = isDebugMode()

    /** The screen the app opens at start. */
    fun getStartActivity(): String = getUserStartActivity()

    // The downloaded list lays out as a landscape grid on large screens held in landscape.
    fun isLandscapeLayout(): Boolean =
        IS_LARGE_SCREEN && context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    /**
     * Entries are stored as "from-to"; any entry that does not split into exactly two parts, such
     * as "a-b-c", is dropped. A missing key gives an empty set.
     */
    fun getAutoTranslationPairs(): HashSet<LanguagePair> {
        return statePrefs.getStringSet("auto_translation_pairs", HashSet())!!
            .mapNotNull { it.split('-').takeIf { langs -> langs.size == 2 }?.let { ls -> LanguagePair(ls[0], ls[1]) } }
            .toHashSet()
    }

    /**
     * The order is the stored name, then the resource default, then Rate. An invalid name is
     * logged and the next source is tried.
     */
    fun getLocalStoreSort(): NewspaperFilter.SortOrder {
        var result: NewspaperFilter.SortOrder? = null
        if (prefs.contains("localstore_sort") && prefs.getString("localstore_sort", "").isNullOrEmpty().not()) {
            runCatching { NewspaperFilter.SortOrder.valueOf(prefs.getString("localstore_sort", "")!!) }
                .onFailure { Logger.logError(it) }
                .onSuccess { result = it }
        }
        if (result == null) {
            runCatching { NewspaperFilter.SortOrder.valueOf(context.getString(R.string.local_store_sort_by)) }
                .onFailure { Logger.logError(it) }
                .onSuccess { result = it }
        }
        return result ?: NewspaperFilter.SortOrder.Rate
    }

    /** Show the push / geofencing permission prompt (once; the prompts clear it). */
    var showNotificationsRequest: Boolean
        get() = statePrefs.getBoolean("show_notifications_request", true)
        set(value) {
            statePrefs.edit().putBoolean("show_notifications_request", value).apply()
        }

    /** A stored on/off setting by key (false when unset). */
    fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)

    fun setBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    /** Stores the local store sort that getLocalStoreSort reads. */
    fun setSortType(sort: NewspaperFilter.SortOrder) {
        prefs.edit().putString("localstore_sort", sort.name).apply()
    }

    /** The view mode stored under key (by name), or the default when none or an unknown name is stored. */
    fun <E : Enum<E>> getViewMode(key: String, default: E): E {
        val name = prefs.getString(key, null) ?: return default
        return default.declaringJavaClass.enumConstants.firstOrNull { it.name == name } ?: default
    }

    fun setViewMode(mode: Enum<*>, key: String) {
        prefs.edit().putString(key, mode.name).apply()
    }

    /** Adds the tip ids not yet shown (see collectNewKeys). */
    fun addTipIds(keys: MutableList<String>, source: Array<String>) = collectNewKeys(keys, source)

    fun isOnboardingExperiment(): Boolean = statePrefs.getBoolean("show_onboarding_experiment_state", false)

    fun isOnboardingExperimentEnabled(): Boolean = isOnboardingExperiment()

    /** Set by initOnboardingFlags on the first run, cleared once onboarding is done. */
    val isOnboardingNeeded: Boolean
        get() = statePrefs.getBoolean("need_show_onboarding", true)

    /** Writes need_show_onboarding, as updateNeedShowOnboarding does. */
    fun setOnboardingRequired(value: Boolean) = updateNeedShowOnboarding(value)

    /** Told when the onboarding flags change (notifyOnboardingChanged). */
    val onboardingListeners = java.util.concurrent.CopyOnWriteArrayList<() -> Unit>()

    fun notifyOnboardingChanged() {
        onboardingListeners.forEach { it() }
    }

    /** Dialogs and bottom sheets get the rounded dialog style. */
    val isDialogStyleEnabled: Boolean get() = prefs.getBoolean("dialog_style_enabled", false)

    /** True when the tab icons come tinted, so the tab bar applies no tint. */
    val isIconsPreTinted: Boolean get() = prefs.getBoolean("icons_pre_tinted", false)

    val isNavigationBarHidden: Boolean get() = prefs.getBoolean("navigation_bar_hidden", false)

    /** The publication filter panel's lists draw dividers between rows. */
    fun isDividerEnabled(): Boolean = prefs.getBoolean("divider_enabled", false)

    /** The filter button is highlighted while a filter is set. */
    fun shouldHighlightFilter(): Boolean = prefs.getBoolean("highlight_filter", false)

    /** The filter button's arrow rotates as the panel opens and closes. */
    val isFilterRotationEnabled: Boolean get() = prefs.getBoolean("filter_rotation_enabled", false)

    /** A registered-user account is present (the services cache decides). */
    fun isSignedIn(): Boolean = AppContainer.getInstance().coreServiceManager.isSignedIn

    /** The reader holds accounts: some service is listed (signed in or a device account). */
    fun hasAccounts(): Boolean = AppContainer.getInstance().coreServiceManager.getVisibleServices().isNotEmpty()

    /** The experiments this device takes part in: the names of the stored experiment states that are on. */
    val experimentStates: Set<String>
        get() = statePrefs.all.filter { it.key.endsWith("_experiment_state") && it.value == true }.keys

    /** The double-page reading mode (the reader's double-page setting). */
    fun isDoublePageMode(): Boolean = isDoublePageEnabled()

    /** The sign-in asks for a confirmation once it completes. */
    fun setShowConfirmation(value: Boolean) {
        prefs.edit().putBoolean("show_confirmation", value).apply()
    }

    /** The order screen offers the automatic delivery of supplements. */
    val supportsAutoSupplementDelivery: Boolean get() = prefs.getBoolean("supports_auto_supplement_delivery", false)

    /** The library's toolbar shows no title. */
    fun isToolbarTitleHidden(): Boolean = prefs.getBoolean("toolbar_title_hidden", false)

    /** The catalog's category rows show no images. */
    fun isImagesHidden(): Boolean = prefs.getBoolean("images_hidden", false)

    /** The sections are shown in one colour (no per-section tints). */
    fun isMonochrome(): Boolean = prefs.getBoolean("monochrome", false)

    /** The reader's premium state as stored for the filter lists. */
    val isPremium: Boolean get() = prefs.getBoolean("is_premium", false)

    /** The page highlights stay visible whatever the activity's overlay options. */
    val highlightsAlwaysVisible: Boolean get() = prefs.getBoolean("highlights_always_visible", false)

    /** The reader's own radio access (issue radio without a subscription). */
    fun hasRadioAccess(): Boolean = prefs.getBoolean("radio_access", false)

    /** The user's auto-delivery subscriptions as the subscription manager holds them (its current state, then each update). */
    fun getSubscriptions(): io.reactivex.Observable<app.ui2.Resource<List<subscription.AutoDeliverySubscription>>> =
        app.subscriptions.SubscriptionManager.subscriptionsObservable

    /** The large-font layout of the library thumbnails. */
    fun isLargeFont(): Boolean = prefs.getBoolean("large_font", false)

    /** Data saving: the page view loads no extra content over the network. */
    fun isDataSaving(): Boolean = prefs.getBoolean("data_saving", false)

    /** The reader turned the issue radio off. */
    fun isRadioDisabled(): Boolean = prefs.getBoolean("radio_disabled", false)

    /** Downloads start at once instead of waiting in the download queue. */
    fun isDirectDownload(): Boolean = prefs.getBoolean("direct_download", false)

    fun updateNeedShowOnboarding(value: Boolean) {
        statePrefs.edit().putBoolean("need_show_onboarding", value).apply()
    }

    /** The newspaper sort: the local store sort (stored, else the resource default, else Rate). */
    val newspaperSortType: NewspaperFilter.SortOrder
        get() = getLocalStoreSort()

    val defaultSort: NewspaperFilter.SortOrder
        get() = getLocalStoreSort()

    fun getPlaybackRate(): Int = prefs.getInt("playback_rate_v2", 100)

    fun playbackRate(): Int = getPlaybackRate()

    // The players read the rate (a percentage: 100 plays at 1.0x) under this name.
    val playbackSpeed: Int get() = getPlaybackRate()

    /**
     * Returns the index of postponeSleep in POSTPONE_SLEEP_VALUES, or 0 when the stored value is
     * not in the list.
     */
    fun getPlaybackRateIndex(): Int {
        POSTPONE_SLEEP_VALUES.forEachIndexed { index, i ->
            if (i == postponeSleep) return index
        }
        return 0
    }

    /**
     * Labels line up with POSTPONE_SLEEP_VALUES by index. 0 gives the system label, 15000 gives 15
     * seconds, 60000 gives the single-minute string and 120000 gives 2 minutes.
     */
    fun getPostponeSleepLabels(): Array<CharSequence?> {
        return Array(POSTPONE_SLEEP_VALUES.size) {
            val interval = POSTPONE_SLEEP_VALUES[it]
            when {
                interval == 0L -> context.getString(R.string.postpone_sleep_system)
                interval / 1000 < 60 -> context.getString(R.string.seconds, interval / 1000)
                else -> {
                    val minutes = (interval / 1000 / 60).toInt()
                    if (minutes == 1)
                        context.getString(R.string.minutes_one)
                    else
                        context.getString(R.string.minutes, minutes)
                }
            }
        }
    }

    @Suppress("DEPRECATION")
    fun getPreviewScenarioJson(): String? {
        // A stored scenario takes precedence over the bundled raw default. An IOException while
        // reading the default yields null.
        var json = prefs.getString("preview_scenario_json", null)
        if (json != null) return json
        try {
            context.resources.openRawResource(R.raw.preview_scenario_default).use { inputStream ->
                val byteArray = ByteArray(inputStream.available())
                inputStream.read(byteArray)
                json = String(byteArray)
            }
        } catch (ex: IOException) {
            json = null
        }
        return json
    }

    fun getStartDeepLinkItem(): DeepLinkItem? {
        return when (getUserStartActivity()) {
            "LocalStore" -> DeepLinkItem.PublicationsCatalog()
            "MyPublications" -> DeepLinkItem.MyPublications(false)
            "MyLibrary" -> DeepLinkItem.MyLibrary()
            "Newsfeed" -> DeepLinkItem.Newsfeed()
            else -> null
        }
    }

    // Property form for Kotlin callers; it hands on to getStartDeepLinkItem.
    val startDeepLinkItem: DeepLinkItem?
        @JvmName("startDeepLinkItem") get() = getStartDeepLinkItem()

    /**
     * Any unrecognised stored name falls back to "LocalStore", not to the configured default.
     */
    /** Stores the tab the app starts on (a name getUserStartActivity knows) when save is set. */
    fun setHomeTab(name: String, save: Boolean) {
        if (save) prefs.edit().putString("user_start_activity", name).apply()
    }

    fun getUserStartActivity(): String {
        val default =
            if (config.catalogSettings.defaultAppPanel == 0) "Newsfeed" else "MyLibrary"
        val name = prefs.getString("user_start_activity", default)!!
        return when {
            name.equals("Newsfeed") -> "Newsfeed"
            name.equals("MyLibrary") -> "MyLibrary"
            name.equals("LocalStore") -> "LocalStore"
            name.equals("MyPublications") -> "MyPublications"
            else -> "LocalStore"
        }
    }

    fun getTextViewScale(): Int = prefs.getInt("text_view_scale_native", 0)

    /** The article text size bar's offset from its middle step: the text view scale. */
    fun getTextSizeOffset(): Int = getTextViewScale()

    fun getThemeLabels(): Array<CharSequence?> {
        // The array is indexed by ThemeMode ordinal, so its size must match the number of enum
        // entries.
        val array = arrayOfNulls<CharSequence>(3)
        array[ThemeMode.LIGHT.ordinal] = context.getString(R.string.theme_light)
        array[ThemeMode.DARK.ordinal] = context.getString(R.string.theme_dark)
        array[ThemeMode.SYSTEM.ordinal] = context.getString(R.string.theme_system)
        return array
    }

    fun isDebugMode() = prefs.getBoolean("debug_mode", debugMode);

    fun isEinkMode() = prefs.getBoolean("eink_mode", einkMode)

    // The e-ink mode under the names the screens read it by.
    fun isEinkEnabled(): Boolean = isEinkMode()
    fun isEInk(): Boolean = isEinkMode()

    fun isUseLocalTts() = prefs.getBoolean("use_local_tts", config.readingSettings.localTTSDefault)

    /**
     * When the feature flag is off, this always returns false whatever is stored. The resource
     * default counts as true only for "true", ignoring case.
     */
    fun isNewArticleView(): Boolean {
        if (config.featureFlags.isSmartFlowEnabled) {
            val defaultValue = context.getString(R.string.smart_flow_default).toBoolean()
            return prefs.getBoolean("new_article_view", defaultValue)
        }
        return false
    }

    /** Whether articles open in the smart-flow view (the popups' article settings send it). */
    fun isSmartFlowEnabled(): Boolean = isNewArticleView()

    fun isOnboardingPassed(): Boolean = statePrefs.getBoolean("is_onboarding_passed", false)

    fun isSmartZoom() = prefs.getBoolean("smart_zoom", true)

    /** The reader shows two pages side by side (the global double-page setting). */
    fun isDoublePageEnabled(): Boolean = prefs.getBoolean("double_page_enabled", IS_LARGE_SCREEN)

    /** Issues download by themselves once ordered (the auto-download setting). */
    val isAutoDownload: Boolean get() = prefs.getBoolean("auto_download", false)

    /** The reader is in read-only mode: the online book catalog is not offered. */
    val isReadOnly: Boolean get() = prefs.getBoolean("read_only", false)

    fun isDataAccessWifi() = prefs.getBoolean("data_access_wifi", true)

    // The Wi-Fi-only data setting under the names the download and sync tasks read it by.
    fun isWifiOnly(): Boolean = isDataAccessWifi()
    val isWifiOnlyDownloads: Boolean get() = isDataAccessWifi()

    /** Data may go over the mobile network: the Wi-Fi-only setting is off. */
    fun isMobileDataAllowed(): Boolean = !isDataAccessWifi()

    /**
     * Appends keys from source that are not already in keys and are not marked true in the tips
     * prefs. Order is preserved and no duplicates are added.
     */
    fun collectNewKeys(keys: MutableList<String>, source: Array<String>) {
        if (source.isNotEmpty()) {
            for (key in source) {
                if (!keys.contains(key) && !tipsPrefs.getBoolean(key, false))
                    keys.add(key)
            }
        }
    }

    fun isOnboardingFinishedBannerShown(key: String): Boolean {
        return statePrefs.getBoolean("need_show_onboarding_finished_banner$key", false)
    }

    fun removeAutoTranslationPair(pair: LanguagePair) {
        // The whole set is rewritten from a fresh read, without the given pair.
        val pairs = getAutoTranslationPairs().filter { it != pair }.map { it.toString() }.toSet()
        statePrefs.edit().putStringSet("auto_translation_pairs", pairs).apply()
    }

    companion object {
        /**
         * The comparison is strictly greater than LARGE, so only sizes above large count.
         */
        val IS_LARGE_SCREEN = DeviceInfo.screenLayoutSize > Configuration.SCREENLAYOUT_SIZE_LARGE

        /**
         * The sizes are in ascending order because changeFontSize moves through them by index.
         */
        val FONT_SIZES = intArrayOf(
            75,
            100,
            125,
            150,
            175,
            225,
        )

        /**
         * Values are in milliseconds, and 0 stands for the system setting.
         */
        val POSTPONE_SLEEP_VALUES = longArrayOf(
            0,
            15000L,
            30000L,
            60000L,
            120000L,
            300000L,
        )
    }
}
