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

        /** R.bool.smart_edition, read and set by AppContainer at start; appMode.isSmartEdition starts from it. */
        @JvmStatic
        var smartEdition: Boolean = false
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
        val toolbarType: HomeToolbarType? get() = homeToolbarType
        val appsFlyerKey: String get() = appsFlyerApiKey
        var skipRegistration: Boolean = false
        var requireCookieConsent: Boolean = false
        var freeRibbonEnabled: Boolean = false
        var publisherChannel: String = ""
        var publisherPushTopicChannel: String = ""
        var homeCollectionId: String = ""
        var widgetCollectionId: String = ""
        var widgetToOpenCollectionId: String = ""
        var homeCollectionName: String = ""
        var mandatoryAuthorization: Boolean = false
        /** The build sells nothing: the order screen skips the purchase step. */
        @JvmField var skipPurchase: Boolean = false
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
        /** The hub's publication order: by order, by date, or (neither) by the configured cid order. */
        var hubSettings: SupplementsSort? = null
        /** Every issue is open to read: the hub shows no lock. */
        var openAccess: Boolean = false
        /** The publication details screen uses the extended toolbar. */
        var isExtendedToolbar: Boolean = false
        /** Which SmartLayout URL elements of the activation reply the issue download reads. */
        var useSmartLayoutPackages: Boolean = false
        var useSmartLayout2: Boolean = false
        var defaultStartScreen: StartScreen? = null
        var homeToolbarType: HomeToolbarType? = null
        var homeLayoutMode: HomeLayoutMode? = null
        var splashScreenLoginFrequency: LoginFrequency? = null
        var splashScreenLoginFrequencyDays: Int = 0
        var scaleFeaturedThumbnailHeightToPageHeight: Boolean = false
        var useCustomFontAndColorForArticleDetails: Boolean = false
        /** The article text uses the build's own font (set with useCustomFontAndColorForArticleDetails). */
        @JvmField var customFontEnabled: Boolean = false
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
        @JvmField var showHotspot: Boolean = false
        @JvmField var useHotzoneDialog: Boolean = false
        /** The build's collection title, subtitle and the title's fallback (the widget's header). */
        var displayName: String = ""
        var name: String = ""
        var description: String = ""
        /** The build sells no in-app products (the order screen skips the store). */
        @JvmField var iapDisabled: Boolean = false
        /** The build's in-app product ids. */
        @JvmField var productIds: List<String> = emptyList()
        /** The OEM build is on (its readers count as registered). */
        @JvmField var enabled: Boolean = false
        /** A non-empty EMM (managed-device) code unlocks the hub's issues. */
        var emmCode: String = ""
        val onlineViewParams = OnlineViewParams()
    }

    class OnlineViewParams {
        var onlineViewUrl: String = ""
        var onlineViewTitle: String = ""
        var location: OnlineViewLocation? = null
    }

    class ReadingSettings {
        val similarArticlesEnabled: Boolean get() = showSimilarArticle
        var autoLanguage: Boolean = false
        var minArticleWidth: Int = 0
        var isArticleToolbarPageViewButtonEnabled: Boolean = false
        @JvmField var isArticleToolbarListenButtonEnabled: Boolean = false
        @JvmField var isArticleToolbarCopyEnabled: Boolean = false
        fun isArticleToolbarListenButtonEnabled(): Boolean = isArticleToolbarListenButtonEnabled
        fun isArticleToolbarCopyEnabled(): Boolean = isArticleToolbarCopyEnabled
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
        @JvmField var textScalingStep: Int = 0
        /** The article popup's page view and listen items (the toolbar's page view and listen buttons). */
        @JvmField var pageViewEnabled: Boolean = false
        @JvmField var listeningEnabled: Boolean = false
        /** The number of text blocks on one page of the paginated article. */
        @JvmField var pageSize: Int = 0
        /** The minimum text length of an article kept in the issue's text list. */
        var minLength: Int = 0
        /** The table of contents draws dividers between its rows. */
        var tocDividers: Boolean = false
        @JvmField var textScalingExponential: Boolean = false
        @JvmField var bodyTextDefaultSize: Int = 0
        @JvmField var subtitleTextDefaultSize: Int = 0
        @JvmField var titleTextDefaultSize: Int = 0
        @JvmField var authorTextDefaultSize: Int = 0
        var animatedPagePreviewEnabled: Boolean = false
        var tagsEnabled: Boolean = false
        @JvmField var showRelatedStories: Boolean = false
    }

    inner class FeatureFlags {
        var billingEnabled: Boolean = false
        val hotspotEnabled: Boolean get() = isHotspotsEnable
        var subscriptionPlansRequired: Boolean = false
        val commentsEnabled: Boolean get() = isCommentsEnabled
        var commentFlags: Boolean = false
        /** The map screens: the navigation's map entry (hotspot_map_enable). */
        val mapEnabled: Boolean get() = navigationOptions.isCyveVanEnabled
        var premiumEnabled: Boolean = false
        var separateBillingEnabled: Boolean = false
        /** The publication details screen refreshes itself (it shows the subscribe row). */
        var featureFlagsMapping: Boolean = false
        /** The translation feature (translate_enabled), as the translation state reads it. */
        val enabled: Boolean get() = isTranslateEnabled
        /** The auto-translation scopes (auto_translation_flows), as the translation state reads them. */
        val autoTranslateBits: Int get() = autoTranslationFlows
        var pagePreviewEnabled: Boolean = false
        var isBookmarksEnabled: Boolean = false
        var isGooglePlayEnabled: Boolean = false
        @JvmField var isHotspotsEnable: Boolean = false
        /** Readers may register an account (the expired-hotzone notice offers it). */
        var isRegistrationEnabled: Boolean = false
        var isFavouriteEnabled: Boolean = false
        var isBrazeCardsEnabled: Boolean = false
        var isHideSharing: Boolean = false
        @JvmField var isVoteEnabled: Boolean = false
        var isCommentsEnabled: Boolean = false
        @JvmField var isTranslateEnabled: Boolean = false
        /** The translate_enabled flag under the name the article popup reads it by. */
        @JvmField var translationEnabled: Boolean = false
        fun isVoteEnabled(): Boolean = isVoteEnabled
        fun isTranslateEnabled(): Boolean = isTranslateEnabled
        /** The hotspot feature (set from the same key as isHotspotsEnable). */
        @JvmField var hotspot: Boolean = false
        /** The reader has voted (the order screen's vote prompt is not shown again). */
        @JvmField var hasVoted: Boolean = false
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
        @JvmField var isIapAllowed: Boolean = false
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
        /** The sign-in form's name for the social sign-in flag (set from is_social_signin). */
        val isSocialLoginEnabled: Boolean get() = isSocialSigninEnabled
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
        var isEnabled: Boolean = true
    }

    class SettingsOptions {
        /** Warns when a downloaded issue of a limited publication expires soon after download. */
        @JvmField var limitedPublicationsAlert: Boolean = false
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
        /** Background updates are on: in.SyncScheduler schedules the periodic sync only then. */
        val enabled: Boolean get() = isBackgroundUpdatesEnabled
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
        val bannerOrder: String get() = publicationsHubBannersOrder
        var publicationsHubBannersOrder: String = ""
    }

    class OnboardingSettings {
        val enabled: Boolean get() = isOnboardingSupported
        var isOnboardingSupported: Boolean = false
        var interestPlaceholdersOrder: List<String> = emptyList()
        var publicationPlaceholdersOrder: List<String> = emptyList()
    }

    class CatalogSettings {
        var newCatalog: Boolean = false
        /** The order screen picks an account whose device limit is at least this. */
        @JvmField var deviceLimitThreshold: Int = 0
        /** The catalog is on (while off, the account screen loads interests and bundles instead). */
        var isEnabled: Boolean = false
        /** The hub shows the compose catalog: the name the hub reads newCatalog by. */
        val useCatalogHub: Boolean get() = newCatalog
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
        /** The hub's configured publication order: comma-separated cids. */
        var cidOrder: String = ""
    }

    /** The hub's ordering switch: the plain order, whatever the build's hub sort says. */
    class HubSettings {
        var forceDefaultOrder: Boolean = false
    }
    val hubSettings = HubSettings()

    class AdvertisementSettings {
        val enabled: Boolean get() = isAdvertisementDisplayEnabled
        var isAdvertisementDisplayEnabled: Boolean = false
    }

    class FeatureFlagsMapping {
        var mapping: Map<String, String> = emptyMap()
    }

    class AppMode {
        var areBookmarksAllowed: Boolean = false
        var bookmarksEnabled: Boolean = false
        var reachabilityEnabled: Boolean = false
        var notificationsMuted: Boolean = false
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
        var isSmartEdition: Boolean = smartEdition
        var isSdkMode: Boolean = false
        val isSdk: Boolean get() = isSdkMode
        /** Crash reports are not sent (CrashReporter skips them). */
        var crashReportingDisabled: Boolean = false
        /** The hub lists publications in the configured order rather than by rating. */
        var sortByOrder: Boolean = false
        /** The follow prompt offers adding the publication to favourites. */
        var addToFavoritesEnabled: Boolean = false
        /** The app runs as a hotspot build (reading is given by the hotzone). */
        var isHotspot: Boolean = false
        /** The exit button's label in a mode that exits back to a host app. */
        @JvmField var exitText: String = ""
        /** The hotzone welcome shows whatever the interval since the last one. */
        @JvmField var bypassWelcomeInterval: Boolean = false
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

    /**
     * The groups the newer screens read. Where a group's value is one of the settings above, it
     * reads that setting; the others are plain flags at their defaults.
     */
    inner class Features {
        val puzzlesEnabled: Boolean get() = featureFlags.isPuzzlesEnabled
        val bookmarksEnabled: Boolean get() = featureFlags.isBookmarksEnabled
        val enabled: Boolean get() = featureFlags.isEnabled
        var collectionsEnabled: Boolean = false
        var skipProductCheck: Boolean = false
        var isPressReaderLibEnabled: Boolean = false
        var reverseTrialEnabled: Boolean = false
        var interestsEnabled: Boolean = false
        var expiredSponsorshipEnabled: Boolean = false
        /** The hub shows content cards to readers without a subscription. */
        var contentCardsEnabled: Boolean = false
        /** The hub asks for the location permission (for hotzones). */
        var locationRequestEnabled: Boolean = false
        /** Article comments sit behind the paywall (unless the publication is restricted). */
        @JvmField var paywallEnabled: Boolean = false
        /** Sharing is hidden (the comment menu offers no share item): the hide_sharing flag. */
        @JvmField var sharingDisabled: Boolean = false
        /** Comments can be voted on: the vote_enabled flag. */
        @JvmField var votingEnabled: Boolean = false
        /** Comments show their images and videos. */
        @JvmField var commentImagesEnabled: Boolean = false
        @JvmField var commentVideosEnabled: Boolean = false
        /** The screens report their events to the analytics. */
        @JvmField var eventsEnabled: Boolean = false
        /** The screen stays on while the reader reads. */
        @JvmField var keepScreenOn: Boolean = false
        /** The trial offer shows the reader's remaining trial credits. */
        @JvmField var showTrialCredits: Boolean = false
    }

    /** How the comments are shown: with their authors' avatars or not. */
    class Display {
        var showAvatars: Boolean = false
    }

    inner class Ads {
        val isDisabled: Boolean get() = !advertisementSettings.isAdvertisementDisplayEnabled
    }

    class Layout {
        var explorerEnabled: Boolean = false
        /** The filter popup opens left-aligned to its anchor. */
        var isLeftAligned: Boolean = false
    }

    class NewHub {
        var enabled: Boolean = false
    }

    inner class Oem {
        val enabled: Boolean get() = appMode.isOem
        var isExplorerEnabled: Boolean = false
        var fullSdk: Boolean = false
    }

    class Publications {
        var sectionsEnabled: Boolean = false
        var isPremium: Boolean = false
        var alwaysShowSeeAll: Boolean = false
    }

    class Catalog {
        var showCategories: Boolean = false
        // Milliseconds before a stored catalog counts as stale (0 reloaded it on every look-up, in a loop with the
        // hub's rebuild on each load); a day, as a guess.
        var refreshPeriod: Long = 24 * 3600000L
    }

    class Banners {
        var webViewEnabled: Boolean = false
    }

    inner class Accounts {
        val isSocialSignInEnabled: Boolean get() = featureFlags.isSocialSigninEnabled
        var isExternalAuthOnly: Boolean = false
    }

    class Value {
        var value: Boolean = false
    }

    class AccountsConfig {
        var accountPanelColorStyle: Boolean = false
    }

    class Debug {
        var isDebugRPXAvailable: Boolean = false
    }

    class Enabled {
        var enabled: Boolean = false
    }

    inner class SdkModeOptions {
        /** Whether sign-up is offered (RegistrationFragment closes itself without it): always in the full app, in an
         *  embedding app only when it lets the user add an account. */
        val isEnabled: Boolean get() = !appMode.isSdkMode || allowAddAccount
        var isNavigationShown: Boolean = false
        /** Whether the user may add an account (the order screen's sign-in and payment offers): always in the full app;
         *  an embedding app may turn it off, and its readers are then offered the full app. */
        @JvmField var allowAddAccount: Boolean = true
        /** The order screen offers no install of the full app to an embedding app's readers. */
        @JvmField var disableSuggestInstallPressReader: Boolean = false
    }

    class Options {
        var restricted: Boolean = false
    }

    class Premium {
        var useLongLanding: Boolean = false
        var mode: Int = 0
    }

    class Iap {
        var isSimplifiedPurchase: Boolean = false
    }

    class Trial {
        var maxDays: Int = 0
    }

    class Versions {
        var isEnabled: Boolean = false
        var isHidden: Boolean = false
    }

    class Store {
        var isPurchaseDisabled: Boolean = false
    }

    class Account {
        var readLaterEnabled: Boolean = false
    }

    class Startup {
        var isAutoStartDisabled: Boolean = false
    }

    inner class Onboarding {
        val enabled: Boolean get() = onboardingSettings.isOnboardingSupported
        val isDisabled: Boolean get() = !onboardingSettings.isOnboardingSupported
        var bannerStyle: Int = 0
    }

    class Registration {
        var recoveryUrl: String = ""
        var isBackHidden: Boolean = false
    }

    class Authorization {
        var captionMode: Int = 0
    }

    class ExperimentSettings {
        var signInTextsVariant: Int = 0
        var onboardingBannerTextsVariant: Int = 0
        var publicationDetailsSubscribeButtonText: Int = 0
        /** The variant fields under the names the remote-config start-up action writes them by. */
        var signInTexts: Int
            get() = signInTextsVariant
            set(value) { signInTextsVariant = value }
        var onboardingBannerTexts: Int
            get() = onboardingBannerTextsVariant
            set(value) { onboardingBannerTextsVariant = value }
    }

    class Covers {
        var showFullMenu: Boolean = false
    }

    inner class SingleTitleMode {
        val enabled: Boolean get() = oemBuildParams.singleTitleMode
    }

    class Search {
        var enabled: Boolean = true // the search buttons (My Library, payment) show unless a plan feature hides them (guess)
        var isTitleSearchDisabled: Boolean = false
        var toolbarSearchEnabled: Boolean = false
        /** The typed text goes to the server's search (off: the search runs with empty text, the text kept aside). */
        var isRemoteSearchEnabled: Boolean = true
    }

    class MediaChoice {
        var enableAutoDownload: Boolean = false
    }

    inner class PaymentSettings {
        /** Purchases go through Google Play (enable_google_play, kept only where Play services are). */
        val isEnabled: Boolean get() = featureFlags.isGooglePlayEnabled
        var disposeOnClear: Boolean = false
    }

    inner class Books {
        /** The books catalog is offered (books_enabled, the catalog's books section). */
        val isOnline: Boolean get() = catalogSettings.booksSection
    }

    class Toggle {
        var isEnabled: Boolean = false
    }

    class Settings {
        var offlineEnabled: Boolean = false
        /** Publications offer their issue radio. */
        @JvmField var radioEnabled: Boolean = false
    }

    inner class Beacons {
        val enabled: Boolean get() = featureFlags.isBeaconsEnabled
    }

    class Authentication {
        var isAnonymousUserEnabled: Boolean = false
    }

    class ReaderConfiguration {
        var linksEnabled: Boolean = false
        var articleBubblesEnabled: Boolean = false
    }

    class Navigation {
        var hasAppMenu: Boolean = false
    }

    /** The replica reader's PDF page rendering (BaseRenderView.isHighQualityEnabled). */
    class PdfSettings {
        @JvmField var highQuality: Boolean = false
    }

    @JvmField val pdfSettings = PdfSettings()

    val accounts = Accounts()
    val webViewHeader = Value()
    val accountsConfig = AccountsConfig()
    val debug = Debug()
    val home = Enabled()
    @JvmField val sdkModeOptions = SdkModeOptions()
    val options = Options()
    val premium = Premium()
    val iap = Iap()
    val trial = Trial()
    val versions = Versions()
    val store = Store()
    val account = Account()
    val startup = Startup()
    val onboarding = Onboarding()
    val registration = Registration()
    val authorization = Authorization()
    val experimentSettings = ExperimentSettings()
    val experiments: ExperimentSettings get() = experimentSettings

    /** The publications screen's search buttons. */
    class Ui {
        /** The home screen shows its search button. */
        var homeSearchEnabled: Boolean = false
        /** With the toolbar search on, the toolbar shows the search icon. */
        var searchIconEnabled: Boolean = false
    }
    val ui = Ui()

    /** The PDF page view's switches. */
    class PdUiConfiguration {
        /** The page overlay draws its menu button. */
        var showOverlayMenuButton: Boolean = false
    }
    val pdUiConfiguration = PdUiConfiguration()

    /** The home-screen widget's settings. */
    class Widget {
        /** A tap on the widget's header opens the app. */
        var openAppOnTap: Boolean = false
    }
    val widget = Widget()

    /** Offline reading of the catalog's publications. */
    class Offline {
        var disabled: Boolean = false
    }
    val offline = Offline()

    /** Region-filtered discovery: the search lists only the reader's region. */
    val discovery = Enabled()

    /** The reader's text-to-speech tools. */
    val textToSpeech = Enabled()

    /** The installation's switches. */
    class Installation {
        /** The app replaces the status bar: external links open in the external web viewer. */
        var statusBarReplacement: Boolean = false
    }
    val installation = Installation()

    /** The publication details screen's switches. */
    class Flags {
        /** The date picker scrolls the pager's issue list instead of opening the issue. */
        var showIssuesInPager: Boolean = false
    }
    val flags = Flags()

    /** The map screen's switch (the navigation's map entry, hotspot_map_enable). */
    inner class CyveVan {
        val enabled: Boolean get() = navigationOptions.isCyveVanEnabled
    }
    val cyveVan = CyveVan()

    /** The order screen's issue titles are large (bold 16sp). */
    class Titles {
        var large: Boolean = false
    }
    val titles = Titles()
    fun useLargeTitles(): Boolean = titles.large

    /** Whether the table of contents draws dividers between its rows. */
    fun hasTocDividers(): Boolean = readingSettings.tocDividers

    /** The reader's tips (the page view highlights them while enabled). */
    class Tips {
        @JvmField var enabled: Boolean = false
    }
    @JvmField val tips = Tips()

    /** The hub's web banners. */
    val webBanners = Enabled()

    /** The in-app rating prompt. */
    val rating = Enabled()

    /** The device-level restriction (a restricted device plays no issue radio). */
    class DeviceSettings {
        var isRestricted: Boolean = false
    }
    val deviceSettings = DeviceSettings()

    /** The issue radio (listening to an issue's articles). */
    class RadioSettings {
        var isEnabled: Boolean = false
    }
    val radioSettings = RadioSettings()

    /** SmartLayout switches: whether a SmartLayout issue offers the radio. */
    class SmartSettings {
        var allowRadio: Boolean = false
    }
    val smartSettings = SmartSettings()
    val covers = Covers()
    val singleTitleMode = SingleTitleMode()
    val search = Search()
    val mediaChoice = MediaChoice()
    val paymentSettings = PaymentSettings()
    val books = Books()
    val library = Toggle()
    val favourites = Toggle()
    @JvmField val settings = Settings()
    val beacons = Beacons()
    val autoDelivery = Enabled()
    val authentication = Authentication()
    val readerConfiguration = ReaderConfiguration()
    val navigation = Navigation()
    val searchRequiresText = Value()
    /** The article bookmark's read-later switch: the config's read_later_enabled, which is kept on [account]. */
    val readLater get() = Enabled().apply { enabled = account.readLaterEnabled }

    /**
     * The app's display name.
     */
    @JvmField val appName: String = appContext.getString(R.string.app_name)

    @JvmField val features = Features()
    @JvmField val display = Display()
    val ads = Ads()
    val layout = Layout()
    val newHub = NewHub()
    val oem = Oem()
    val publications = Publications()
    val catalog = Catalog()
    val banners = Banners()

    @JvmField val oemBuildParams = OemBuildParams()
    @JvmField val readingSettings = ReadingSettings()
    @JvmField val featureFlags = FeatureFlags()
    val analyticsSettings = AnalyticsSettings()
    val navigationOptions = NavigationOptions()
    /** The order screen's links: the page an inactive account is sent to for its subscription. */
    val links = Links()

    inner class Links {
        val subscriptionUrl: String get() = oemBuildParams.webUpdateSubscriptionUrl
    }
    @JvmField val settingsOptions = SettingsOptions()
    val aboutInfoSettings = AboutInfoSettings()
    val publicationsHubBannersSettings = PublicationsHubBannersSettings()
    val onboardingSettings = OnboardingSettings()
    @JvmField val catalogSettings = CatalogSettings()
    val catalogOptions: CatalogSettings get() = catalogSettings

    /** The hotspot switch under the name the store screen reads it by. */
    inner class Hotspots {
        val enabled: Boolean get() = featureFlags.hotspotEnabled
    }
    val hotspots = Hotspots()
    val advertisementSettings = AdvertisementSettings()
    val featureFlagsMapping = FeatureFlagsMapping()
    @JvmField val appMode = AppMode()

    /** The build's own switches the order, text and registration screens read. */
    inner class AppBuild {
        /** The build requires a signed-in account (the OEM build's mandatory authorization). */
        val requiresLogin: Boolean get() = oemBuildParams.mandatoryAuthorization
        @JvmField var enabled: Boolean = false
        @JvmField var subscriptionOnly: Boolean = false
        @JvmField var useLegacyBody: Boolean = false
        /** A standalone (single-publisher) build. */
        @JvmField var isStandalone: Boolean = false
    }
    @JvmField val appBuild = AppBuild()

    // The getters the Java callers use beside the fields.
    /** The config itself: the hub's filter step reads it from the view model's config holder. */
    fun getAppConfig(): AppConfig = this
    /** Single-title mode (the build's one publication opens directly). */
    fun isSingleTitleEnabled(): Boolean = singleTitleMode.enabled
    fun getFeatureFlags(): FeatureFlags = featureFlags
    fun getAppMode(): AppMode = appMode
    fun getReadingSettings(): ReadingSettings = readingSettings
    fun getSettingsOptions(): SettingsOptions = settingsOptions
    val billing = Billing()
    val notifications = Notifications()
    val deepLinks = DeepLinks()

    /** A switch no remote key sets: the old screens read it as a field, at its default. */
    class Switch(@JvmField var enabled: Boolean = false)

    /** Mobile downloads go ahead without the large-download warning (off: the order screen warns). */
    class NetworkSettings { @JvmField var allowMobileDownloads: Boolean = false }
    @JvmField val network = NetworkSettings()

    /** The library keeps every issue (off: the library's cleanup runs). */
    class LibraryConfig { @JvmField var preventCleanup: Boolean = false }
    @JvmField val libraryConfig = LibraryConfig()

    /** The library's plastic-bag (bundled issues) pass. */
    @JvmField val plasticBagConfig = Switch()

    /** The car screen's entry. */
    @JvmField val carApp = Switch()

    /** Connection errors are not shown as a dialog (off: ConnectionErrorDialog shows them). */
    class ConnectionSettings { @JvmField var suppressErrorDialog: Boolean = false }
    @JvmField val connection = ConnectionSettings()

    /** The publications toolbar keeps its title while scrolling. */
    class Appearance { @JvmField var fixedTitle: Boolean = false }
    @JvmField val appearance = Appearance()


    /** The page reader may navigate from a tapped article/link (on while online). */
    class Reading { @JvmField var navigationAllowed: Boolean = true }
    @JvmField val reading = Reading()
}
