package app.device

import android.content.Context
import android.content.res.Configuration
import com.evsanor.pressreader.android.R
import java.util.Locale

/**
 * The app's configuration: nested settings groups that start at their defaults and that
 * RemoteConfigApplier overwrites from the remote key/value config.
 */
class AppConfig(val appContext: Context) {

    companion object {
        /**
         * Set by AppContainer before anything else reads it. It names the storage directory and
         * the shared-preferences file.
         */
        @JvmStatic
        var defaultLanguage: String = "PressReader"

        /**
         * The shared-preferences file is the one named by defaultLanguage.
         */
        @JvmStatic
        val databaseName: String
            get() = defaultLanguage
    }

    /**
     * Beta builds use the test server by default (see AppContainer).
     */
    val isBeta: Boolean = appContext.resources.getBoolean(R.bool.is_beta)

    /**
     * Re-applies the current default locale to the application resources after a configuration
     * change.
     */
    @Suppress("DEPRECATION")
    fun applyLocale() {
        val resources = appContext.resources
        val configuration = Configuration(resources.configuration)
        configuration.setLocale(Locale.getDefault())
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    enum class NewsFeedApi(val value: Int) {
        Unknown(-1),
        None(0),
        PublicationsRSSFeed(1);

        companion object {
            @JvmStatic
            fun fromValue(value: Int): NewsFeedApi? = values().firstOrNull { it.value == value }
        }
    }

    enum class ArticleAccessMode(val value: Int) {
        Free(0);

        companion object {
            @JvmStatic
            fun fromValue(value: Int): ArticleAccessMode? = values().firstOrNull { it.value == value }
        }
    }

    enum class SupplementsSort(val value: String) {
        Default("default"),
        Date("date");

        companion object {
            @JvmStatic
            fun fromValue(value: String): SupplementsSort? = values().firstOrNull { it.value == value }
        }
    }

    enum class StartScreen(val value: Int) {
        Bookmarks(0);

        companion object {
            @JvmStatic
            fun fromValue(value: Int): StartScreen? = values().firstOrNull { it.value == value }
        }
    }

    enum class HomeToolbarType(val value: String) {
        Sticky("sticky");

        companion object {
            @JvmStatic
            fun fromValue(value: String): HomeToolbarType? = values().firstOrNull { it.value == value }
        }
    }

    enum class HomeLayoutMode(val value: Int) {
        ;

        companion object {
            @JvmStatic
            fun fromValue(value: Int): HomeLayoutMode? = values().firstOrNull { it.value == value }
        }
    }

    enum class LoginFrequency(val value: Int) {
        ;

        companion object {
            @JvmStatic
            fun fromValue(value: Int): LoginFrequency? = values().firstOrNull { it.value == value }
        }
    }

    enum class OnlineViewLocation(val value: String) {
        ;

        companion object {
            @JvmStatic
            fun fromValue(value: String): OnlineViewLocation? = values().firstOrNull { it.value == value }
        }
    }

    class OemBuildParams {
        var publisherChannel: String = ""
        var publisherPushTopicChannel: String = ""
        var homeCollectionId: String = ""
        var widgetCollectionId: String = ""
        var widgetToOpenCollectionId: String = ""
        var homeCollectionName: String = ""
        var mandatoryAuthorization: Boolean = false
        var singleTitleMode: Boolean = false
        var usePublicationsForHome: Boolean = false
        var showFreeIcon: Boolean = false
        var showFreeIconOnboarding: Boolean = false
        var showSplashLogin: Boolean = false
        var bundlesSupported: Boolean = false
        var sampleIssuesCids: List<String> = emptyList()
        var useWebRegistration: Boolean = false
        var hideRegister: Boolean = false
        var registrationUrl: String = ""
        var hostUrl: String = ""
        var updateAccountUrl: String = ""
        var selectBestFrontImage: Boolean = false
        var webUpdateSubscriptionUrl: String = ""
        var newsFeedApi: NewsFeedApi = NewsFeedApi.Unknown
        var autodownloadPromptCount: Int = 0
        var autodownloadPromptDaysDelay: Int = 0
        var isFreeApp: Boolean = false
        var skipLibraryHubPage: Boolean = false
        var manageDevicesUrl: String = ""
        var useManageDevicesUrl: Boolean = false
        var passwordRecoveryUrl: String = ""
        var showGdprConsentBanner: Boolean = false
        var isNavBarConfigExists: Boolean = false
        var isPopupArticleView: Boolean = false
        var pianoClientBaseUrl: String = ""
        var pianoClientId: String = ""
        var oAuthScope: String = ""
        var oAuthClientId: String = ""
        var oAuthIssuerUrl: String = ""
        var auth0Domain: String = ""
        var auth0ClientId: String = ""
        var auth0Audience: String = ""
        var auth0Scope: String = ""
        var useAuth0SessionAndIdToken: Boolean = false
        var gigyaApiKey: String = ""
        var isChangePasswordEnabled: Boolean = false
        var comscorePublisherId: String = ""
        var treasureDataApiKey: String = ""
        var treasureDataDatabaseName: String = ""
        var treasureDataTableName: String = ""
        var gigyaScreenSet: String = ""
        var gigyaStartScreen: String = ""
        var publicationDetailsSupplementsSort: SupplementsSort? = null
        var defaultStartScreen: StartScreen? = null
        var homeToolbarType: HomeToolbarType? = null
        var homeLayoutMode: HomeLayoutMode? = null
        var splashScreenLoginFrequency: LoginFrequency? = null
        var splashScreenLoginFrequencyDays: Int = 0
        var scaleFeaturedThumbnailHeightToPageHeight: Boolean = false
        var useCustomFontAndColorForArticleDetails: Boolean = false
        var showTranslationDisclaimer: Boolean = false
        var enableTabbedSearch: Boolean = false
        var enableOnGoingStoriesSearch: Boolean = false
        var enableSearchForCatalog: Boolean = false
        var isTermsAndConditionsConfirmRequired: Boolean = false
        var useBlackAndWhiteLogos: Boolean = false
        var videoCollectionId: String = ""
        var podcastCollectionId: String = ""
        var showNotificationBadge: Boolean = false
        var showGoogleConsent: Boolean = false
        var showHotspotBanner: Boolean = false
        var useBlackAndWhiteLogosForAbout: Boolean = false
        var splashDuration: Int = 0
        var useIssueJsonApi: Boolean = false
        var useJsonLayoutPackage: Boolean = false
        var useNativeHotspotDialog: Boolean = false
        var showPublicationsForMultipleRSS: Boolean = false
        var defaultTheme: Int = 0
        var allowBookmarkForAnonymousUsers: Boolean = false
        var enableSpoor: Boolean = false
        var useInternalRefNumberAsAnalyticsUserId: Boolean = false
        var brazeApiKey: String = ""
        var appsFlyerApiKey: String = ""
        var appsFlyerInviteOneLinkKey: String = ""
        var appsFlyerCustomDomain: String = ""
        var appsFlyerShareUrl: String = ""
        var appsFlyerDeeplinkHost: String = ""
        var amountOfLinesForPaywallArticle: Int = 0
        var marfeelApiKey: String = ""
        var useTtsIfLanguageNotSupported: Boolean = false
        var adjustSdkToken: String = ""
        var gemiusId: String = ""
        var gemiusHost: String = ""
        var showHotspot: Boolean = false
        var useHotzoneDialog: Boolean = false
        val onlineViewParams = OnlineViewParams()
    }

    class OnlineViewParams {
        var onlineViewUrl: String = ""
        var onlineViewTitle: String = ""
        var location: OnlineViewLocation? = null
    }

    class ReadingSettings {
        var minArticleWidth: Int = 0
        var isArticleToolbarPageViewButtonEnabled: Boolean = false
        var isArticleToolbarListenButtonEnabled: Boolean = false
        var isArticleToolbarCopyEnabled: Boolean = false
        var isArticleHashsymbolInHashtagEnabled: Boolean = false
        var isArticleOnlineShowByLine: Boolean = false
        var isAddWatermark: Boolean = false
        var singleTapZoomDefault: Boolean = false
        var isNavigationPanelEnabled: Boolean = false
        var watermarkFormat: String = ""
        var localTTSDefault: Boolean = false
        var addCornerPageMenu: Boolean = false
        var isSeldeFenSupported: Boolean = false
        var showSimilarArticle: Boolean = false
        var showBookmarkSection: Boolean = false
        var showLongTapMenuForEmptyArticle: Boolean = false
        var openArticleInSeparateFragment: Boolean = false
        var channelFeedArticleAccessMode: ArticleAccessMode = ArticleAccessMode.Free
        var channelFeedArticleAccessModeTrial: Boolean = false
        var showSection: Boolean = false
        var showSectionForNewspapers: Boolean = false
        var pageviewImpressionThreshold: Int = 0
        var isZoomInOnPageViewSwitchEnabled: Boolean = false
        var bookLocationDivider: Int = 0
        var bookExternalNavigationEnabled: Boolean = false
        var tipsEnabled: Boolean = false
        var textScalingStep: Int = 0
        var textScalingExponential: Boolean = false
        var bodyTextDefaultSize: Int = 0
        var subtitleTextDefaultSize: Int = 0
        var titleTextDefaultSize: Int = 0
        var authorTextDefaultSize: Int = 0
        var animatedPagePreviewEnabled: Boolean = false
        var tagsEnabled: Boolean = false
        var showRelatedStories: Boolean = false
    }

    class FeatureFlags {
        var isBookmarksEnabled: Boolean = false
        var isGooglePlayEnabled: Boolean = false
        var isHotspotsEnable: Boolean = false
        var isFavouriteEnabled: Boolean = false
        var isBrazeCardsEnabled: Boolean = false
        var isHideSharing: Boolean = false
        var isVoteEnabled: Boolean = false
        var isCommentsEnabled: Boolean = false
        var isTranslateEnabled: Boolean = false
        var isBeaconsEnabled: Boolean = false
        var screenshotDisabledCids: List<String> = emptyList()
        var rateUsPromptDisabled: Boolean = false
        var isHideRegister: Boolean = false
        var isShowCustomerSupport: Boolean = false
        var isThemeSwitchingEnabled: Boolean = false
        var isSmartFlowEnabled: Boolean = false
        var isInterestSearchEnabled: Boolean = false
        var isSmartSearchEnabled: Boolean = false
        var isNewsfeedEnabled: Boolean = false
        var isBookmarksDialogEnabled: Boolean = false
        var isBookmarksPageSetsEnabled: Boolean = false
        var isUserChannelEnabled: Boolean = false
        var isSocialSigninEnabled: Boolean = false
        var isPianoSigninEnabled: Boolean = false
        var isNewPaymentFlowEnabled: Boolean = false
        var useSystemRateUs: Boolean = false
        var enableDirectPayment: Boolean = false
        var hyphenationDisabled: Boolean = false
        var autoTranslationFlows: Int = 0
        var autoTranslationLimit: Int = 0
        var showIssuesAutoCleanupOption: Boolean = false
        var isIapAllowed: Boolean = false
        var isDeleteAccountAvailable: Boolean = false
        var googlePlayIapEnabled: Boolean = false
        var useAnimatedSplashLogo: Boolean = false
        var isReaderExternalLinksEnable: Boolean = false
        var isGigyaEnabled: Boolean = false
        var isOnlineServicesCatalogEnabled: Boolean = false
        var showCountryFlagsInCatalog: Boolean = false
        var showCountryFlagsInFilterButtons: Boolean = false
        var expiredHotSpotPopupDuration: Int = 0
        var commentsVideoAttachmentEnabled: Boolean = false
        var commentsImageAttachmentEnabled: Boolean = false
        var isExpiredHotspotPopupAvailable: Boolean = false
        var isPuzzlesEnabled: Boolean = false
        var isArticleInlinePlayerEnabled: Boolean = false
        var isAlternativeStore: Boolean = false
        var isEnabled: Boolean = false
        var isSocialLoginEnabled: Boolean = false
    }

    class AnalyticsSettings {
        var isEnableGoogleAnalytics: Boolean = false
        var isSendUserIdAsUserProperty: Boolean = false
        var googleAnalyticsWebId: String = ""
    }

    class NavigationOptions {
        var isCyveVanEnabled: Boolean = false
        var isCatalogEnabled: Boolean = false
        var isHelpEnabled: Boolean = false
        var isSettingsToolbarEnabled: Boolean = false
    }

    class SettingsOptions {
        var prefFeedbackEmail: String = ""
        var prefFeedbackPhoneNumber: String = ""
        var isInfoEnabled: Boolean = false
        var isTipsEnabled: Boolean = false
        var isBackgroundUpdatesEnabled: Boolean = false
        var isDataStoragePathEnabled: Boolean = false
        var isSmartZoomEnabled: Boolean = false
        var isFullscreenEnabled: Boolean = false
        var isFullscreenHighlightsEnabled: Boolean = false
        var isPostponeSleepEnabled: Boolean = false
        var autoCleanupDefault: Int = 0
        var isAccountManagementEnabled: Boolean = false
        var isDeviceAccountManagementEnabled: Boolean = false
        var isRadioSupport: Boolean = false
        var isLocalTTSAvailable: Boolean = false
        var isSubscriptionChangeAllowed: Boolean = false
        var isCreditCardManagementEnabled: Boolean = false
        var showTimeLimitedLicenseDialog: Boolean = false
    }

    class AboutInfoSettings {
        var facebookUrl: String = ""
        var twitterUrl: String = ""
        var instagramUrl: String = ""
        var youtubeUrl: String = ""
        var privacyPolicyUrl: String = ""
        var legalUrl: String = ""
        var cookiePolicyUrl: String = ""
        var fairUsage: String = ""
    }

    class PublicationsHubBannersSettings {
        var publicationsHubBannersOrder: String = ""
    }

    class OnboardingSettings {
        var isOnboardingSupported: Boolean = false
        var interestPlaceholdersOrder: List<String> = emptyList()
        var publicationPlaceholdersOrder: List<String> = emptyList()
    }

    class CatalogSettings {
        var presentIssueAsExemplar: Boolean = false
        var publicationListAsArchive: Boolean = false
        var nonContextualSearchEnabled: Boolean = false
        var usePublicationDetailsAsOrderView: Boolean = false
        var booksSection: Boolean = false
        var defaultAppPanel: Int = 0
        var issueOpenOrderIfNotDownloaded: Boolean = false
        var issueOpenOrderAllowDirectOpen: Boolean = false
        var issueBalanceAlert: Int = 0
        var cidPrivilege: String = ""
        var isShowTrialAlert: Boolean = false
        var booksResetInterval: Int = 0
        var isBooksFilterEnabled: Boolean = false
    }

    class AdvertisementSettings {
        var isAdvertisementDisplayEnabled: Boolean = false
    }

    class FeatureFlagsMapping {
        var mapping: Map<String, String> = emptyMap()
    }

    class AppMode {
        var isOfflineMode: Boolean = false
        var isOffline: Boolean = false
        @JvmField
        var enabled: Boolean = false
        var isEnabled: Boolean
            get() = enabled
            set(value) { enabled = value }
        var isOem: Boolean = false
        var isTv: Boolean = false
        var isDebug: Boolean = false
        var isDigitizationApp: Boolean = false
        var isSmartEdition: Boolean = false
        var isSdkMode: Boolean = false
    }

    class Billing {
        var newPaymentFlowSupported: Boolean = false
        var googleStore: Boolean = false
    }

    class Notifications {
        var showBadges: Boolean = false
    }

    class DeepLinks {
        var useAppScheme: Boolean = false
    }

    val oemBuildParams = OemBuildParams()
    val readingSettings = ReadingSettings()
    val featureFlags = FeatureFlags()
    val analyticsSettings = AnalyticsSettings()
    val navigationOptions = NavigationOptions()
    val settingsOptions = SettingsOptions()
    val aboutInfoSettings = AboutInfoSettings()
    val publicationsHubBannersSettings = PublicationsHubBannersSettings()
    val onboardingSettings = OnboardingSettings()
    val catalogSettings = CatalogSettings()
    val advertisementSettings = AdvertisementSettings()
    val featureFlagsMapping = FeatureFlagsMapping()
    val appMode = AppMode()
    val billing = Billing()
    val notifications = Notifications()
    val deepLinks = DeepLinks()
}
