package app.device

import android.content.Context
import app.device.AppConfig.ArticleAccessMode
import app.device.AppConfig.HomeLayoutMode
import app.device.AppConfig.HomeToolbarType
import app.device.AppConfig.LoginFrequency
import app.device.AppConfig.NewsFeedApi
import app.device.AppConfig.OnlineViewLocation
import app.device.AppConfig.StartScreen
import app.device.AppConfig.SupplementsSort
import app.bus.EventBus
import app.events.ArticleScrollEvent
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.gson.JsonParser
import java.util.Locale

/**
 * Copies values from a flat map of remote string keys onto the mutable sections of the AppConfig
 * it was given, in place. Every key is optional: a missing key leaves its field as it was, and
 * most parsed values fall back to the field's current value when the text does not parse. Keys
 * absent from a later map therefore keep the values an earlier map set. The context is used only
 * for the Google Play services check near the end.
 */
class RemoteConfigApplier(private val context: Context, private val appConfiguration: AppConfig, private val repo: ServiceConfigManager) {

    /**
     * Each emission on the subject goes to applyRemoteConfig, and every run writes into the same
     * AppConfig instance, so for each field the last map that carried its key wins.
     */
    init {
        // The service's config (get-config), once loaded, is applied over the app configuration.
        repo.servicesSubject.subscribe { applyRemoteConfig(it.config) }
    }

    /**
     * Fills the OemBuildParams it is given from the map. applyRemoteConfig calls it with
     * appConfiguration.oemBuildParams after the feature-flag keys are written and before the
     * single-title, Google Play and offline overrides. That order matters for the hub-page rule
     * below and for the onboarding override that reads singleTitleMode. String keys are copied
     * verbatim, booleans and integers go through the lenient helpers, and enum keys go through
     * each enum's own lookup.
     */
    private fun applyMainSettings(params:AppConfig.OemBuildParams, remoteConfigs: Map<String, String>) {
                // Plain string settings are stored exactly as received, without trimming, so a
                // value sent as " abc" keeps its leading space.
                remoteConfigs["publisherChannel"]?.let { params.publisherChannel = it }
                remoteConfigs["publisherPushTopicChannel"]?.let { params.publisherPushTopicChannel = it }
                remoteConfigs["homeCollectionId"]?.let { params.homeCollectionId = it }
                remoteConfigs["widgetCollectionId"]?.let { params.widgetCollectionId = it }
                remoteConfigs["widgetToOpenCollectionId"]?.let { params.widgetToOpenCollectionId = it }
                remoteConfigs["homeCollectionName"]?.let { params.homeCollectionName = it }
                // parseBoolean trims and lowercases before a strict parse and uses the current
                // field as the fallback. " TRUE " becomes true, while "1" or "yes" leave
                // mandatoryAuthorization unchanged.
                remoteConfigs["mandatoryAuthorization"]?.let { params.mandatoryAuthorization = it.parseBoolean(params.mandatoryAuthorization) }
                remoteConfigs["singleTitleMode"]?.let { params.singleTitleMode = it.parseBoolean(params.singleTitleMode) }
                remoteConfigs["use_publications_for_home"]?.let { params.usePublicationsForHome = it.parseBoolean(params.usePublicationsForHome) }
                remoteConfigs["showFreeIcon"]?.let { params.showFreeIcon = it.parseBoolean(params.showFreeIcon) }
                remoteConfigs["showFreeIconOnboarding"]?.let { params.showFreeIconOnboarding = it.parseBoolean(params.showFreeIconOnboarding) }
                remoteConfigs["showSplashLogin"]?.let { params.showSplashLogin = it.parseBoolean(params.showSplashLogin) }
                remoteConfigs["bundlesSupported"]?.let { params.bundlesSupported = it.parseBoolean(params.bundlesSupported) }
                // The list is rebuilt on each application rather than merged: "AB12, Cd34" becomes
                // ["ab12", "cd34"]. Unlike product_ids below, blank entries are not filtered out,
                // so a trailing comma leaves an empty entry at the end.
                remoteConfigs["sample_issues_cids"]?.let { params.sampleIssuesCids = it.split(",").map { it.trim().lowercase(Locale.US) } }
                remoteConfigs["useWebRegistration"]?.let { params.useWebRegistration = it.parseBoolean(params.useWebRegistration) }
                remoteConfigs["hide_register"]?.let { params.hideRegister = it.parseBoolean(params.hideRegister) }
                remoteConfigs["registrationUrl"]?.let { params.registrationUrl = it }
                remoteConfigs["host_url"]?.let { params.hostUrl = it }
                remoteConfigs["web_update_account_url"]?.let { params.updateAccountUrl = it }
                remoteConfigs["select_best_front"]?.let { params.selectBestFrontImage = it.parseBoolean(params.selectBestFrontImage) }
                remoteConfigs["web_update_subscription_url"]?.let { params.webUpdateSubscriptionUrl = it }
                remoteConfigs["newsFeedApi"]?.let {
                    // Text that is not an integer becomes 0 before the lookup, and the first
                    // NewsFeedApi constant whose value equals the parsed number is taken. When no
                    // constant matches, the field becomes NewsFeedApi.Unknown rather than keeping
                    // its previous value, unlike the boolean and integer fields around it.
                    params.newsFeedApi = AppConfig.NewsFeedApi.values().firstOrNull { t -> t.value == it.parseInt(0) } ?: NewsFeedApi.Unknown
                }

                // parseInt trims before converting and keeps the current count when the text is
                // not a whole number: " 3 " gives 3, and "3.5" leaves autodownloadPromptCount as
                // it was.
                remoteConfigs["autodownloadPromptCount"]?.let { params.autodownloadPromptCount = it.parseInt(params.autodownloadPromptCount) }
                remoteConfigs["autodownloadPromptDaysDelay"]?.let { params.autodownloadPromptDaysDelay = it.parseInt(params.autodownloadPromptDaysDelay) }
                remoteConfigs["is_free_app"]?.let { params.isFreeApp = it.parseBoolean(params.isFreeApp) }
                // The hub page is always skipped while bookmarks are disabled
                remoteConfigs["skip_library_hub_page"]?.let {
                    // applyMainSettings runs after is_bookmarks_enabled is applied in
                    // applyRemoteConfig, so a map carrying both keys sees the new bookmarks value
                    // here. For example, skip_library_hub_page=false with
                    // is_bookmarks_enabled=false still yields true. The rule is evaluated only
                    // when this key is present in the map, and the offline-mode block at the end
                    // of applyRemoteConfig runs after this line.
                    params.skipLibraryHubPage = it.parseBoolean(params.skipLibraryHubPage) || appConfiguration.featureFlags.isBookmarksEnabled.not()
                }
                remoteConfigs["manage_devices_url"]?.let { params.manageDevicesUrl = it }
                remoteConfigs["use_manage_devices_url"]?.let { params.useManageDevicesUrl = it.parseBoolean(params.useManageDevicesUrl) }
                remoteConfigs["password_recovery_url"]?.let { params.passwordRecoveryUrl = it }
                remoteConfigs["show_gdpr_consent_banner"]?.let { params.showGdprConsentBanner = it.parseBoolean(params.showGdprConsentBanner) }
                remoteConfigs["is_nav_bar_config_exists"]?.let { params.isNavBarConfigExists = it.parseBoolean(params.isNavBarConfigExists) }
                remoteConfigs["is_popup_article_view_allowed"]?.let { params.isPopupArticleView = it.parseBoolean(params.isPopupArticleView) }
                remoteConfigs["piano_client_base_url"]?.let { params.pianoClientBaseUrl = it }
                remoteConfigs["piano_client_id"]?.let { params.pianoClientId = it }
                remoteConfigs["oauth_scope"]?.let { params.oAuthScope = it }
                remoteConfigs["oauth_client_id"]?.let { params.oAuthClientId = it }
                remoteConfigs["oauth_issuer_url"]?.let { params.oAuthIssuerUrl = it }

                // The account-provider domain, client, audience and scope strings are copied
                // verbatim. The session flag two lines below is parsed with its current value as
                // the fallback.
                remoteConfigs["com_auth0_domain"]?.let { params.auth0Domain = it }
                remoteConfigs["com_auth0_client_id"]?.let { params.auth0ClientId = it }
                remoteConfigs["com_auth0_audience"]?.let { params.auth0Audience = it }
                remoteConfigs["com_auth0_scope"]?.let { params.auth0Scope = it }
                remoteConfigs["use_auth0_session_and_idtoken"]?.let { params.useAuth0SessionAndIdToken = it.parseBoolean(params.useAuth0SessionAndIdToken) }
                remoteConfigs["gigya_app_id"]?.let { params.gigyaApiKey = it }
                remoteConfigs["is_change_password_enabled"]?.let { params.isChangePasswordEnabled = it.parseBoolean(params.isChangePasswordEnabled) }
                remoteConfigs["comscore_publisher_id"]?.let { params.comscorePublisherId = it }
                remoteConfigs["treasure_data_api_key"]?.let { params.treasureDataApiKey = it }
                remoteConfigs["treasure_data_database_name"]?.let { params.treasureDataDatabaseName = it }
                remoteConfigs["treasure_data_table_name"]?.let { params.treasureDataTableName = it }
                remoteConfigs["gigya_screen_set"]?.let { params.gigyaScreenSet = it }
                remoteConfigs["gigya_start_screen"]?.let { params.gigyaStartScreen = it }
                remoteConfigs["gigya_start_screen"]?.let { params.gigyaStartScreen = it }
                // SupplementsSort.fromValue receives the raw string, so any trimming or case
                // handling is left to that lookup. The same lookup fills hubSettings further down
                // from a different key.
                remoteConfigs["publication_details_supplements_sort"]?.let { params.publicationDetailsSupplementsSort = SupplementsSort.fromValue(it) }
                // Unlike parseInt, toInt throws NumberFormatException for text such as " 1" or
                // "home". That exception ends the pass early: the remaining keys in
                // applyMainSettings, and everything applyRemoteConfig does after calling it, are
                // not applied.
                remoteConfigs["default_start_screen"]?.let { params.defaultStartScreen = StartScreen.fromValue(it.toInt()) }
                remoteConfigs["home_toolbar_type"]?.let { params.homeToolbarType = HomeToolbarType.fromValue(it) }
                // Non-numeric text becomes 0 before HomeLayoutMode.fromValue, instead of falling
                // back to the current layout mode.
                remoteConfigs["home_layout_mode"]?.let { params.homeLayoutMode = HomeLayoutMode.fromValue(it.parseInt(0)) }

                // Unparseable text becomes 2 before the LoginFrequency lookup, so a bad value
                // replaces the current frequency instead of preserving it. The day count on the
                // next line uses its current value as the fallback instead.
                remoteConfigs["splash_login_frequency"]?.let { params.splashScreenLoginFrequency = LoginFrequency.fromValue(it.parseInt(2)) }
                remoteConfigs["splash_login_frequency_days"]?.let { params.splashScreenLoginFrequencyDays = it.parseInt(params.splashScreenLoginFrequencyDays) }
                remoteConfigs["scale_featured_thumbnail_height_to_page_height"]?.let { params.scaleFeaturedThumbnailHeightToPageHeight = it.parseBoolean(params.scaleFeaturedThumbnailHeightToPageHeight) }
                remoteConfigs["use_custom_font_and_color_for_article_details"]?.let { params.useCustomFontAndColorForArticleDetails = it.parseBoolean(params.useCustomFontAndColorForArticleDetails) }
                // This key drives two fields. useCustomFontAndColorForArticleDetails and
                // customFontEnabled each fall back to their own current value, so an unparseable
                // value can leave them different from each other.
                remoteConfigs["use_custom_font_and_color_for_article_details"]?.let { params.customFontEnabled = it.parseBoolean(params.customFontEnabled) }
                remoteConfigs["show_translation_disclaimer"]?.let { params.showTranslationDisclaimer = it.parseBoolean(params.showTranslationDisclaimer) }

                remoteConfigs["enable_tabbed_search"]?.let { params.enableTabbedSearch = it.parseBoolean(params.enableTabbedSearch) }
                remoteConfigs["enable_ongoing_stories_search"]?.let { params.enableOnGoingStoriesSearch = it.parseBoolean(params.enableOnGoingStoriesSearch) }
                remoteConfigs["enable_search_for_catalog"]?.let { params.enableSearchForCatalog = it.parseBoolean(params.enableSearchForCatalog) }
                remoteConfigs["is_terms_and_conditions_confirm_required"]?.let { params.isTermsAndConditionsConfirmRequired = it.parseBoolean(params.isTermsAndConditionsConfirmRequired) }
                remoteConfigs["use_black_and_white_logos"]?.let { params.useBlackAndWhiteLogos = it.parseBoolean(params.useBlackAndWhiteLogos) }
                remoteConfigs["video_collection_id"]?.let { params.videoCollectionId = it }
                remoteConfigs["podcast_collection_id"]?.let { params.podcastCollectionId = it }
                remoteConfigs["show_notification_badge"]?.let { params.showNotificationBadge = it.parseBoolean(params.showNotificationBadge) }
                remoteConfigs["show_google_consent"]?.let { params.showGoogleConsent = it.parseBoolean(params.showGoogleConsent) }
                remoteConfigs["show_hotspot_banner"]?.let { params.showHotspotBanner = it.parseBoolean(params.showHotspotBanner) }
                remoteConfigs["use_black_and_white_logos_for_about"]?.let { params.useBlackAndWhiteLogosForAbout = it.parseBoolean(params.useBlackAndWhiteLogosForAbout) }
                // splash_duration is stored as the parsed integer with no range check, so a
                // negative number is kept as sent.
                remoteConfigs["splash_duration"]?.let { params.splashDuration = it.parseInt(params.splashDuration) }
                remoteConfigs["use_issue_json_api"]?.let { params.useIssueJsonApi = it.parseBoolean(params.useIssueJsonApi) }
                remoteConfigs["use_json_layout_package"]?.let { params.useJsonLayoutPackage = it.parseBoolean(params.useJsonLayoutPackage) }
                remoteConfigs["use_native_hotspot_dialog"]?.let { params.useNativeHotspotDialog = it.parseBoolean(params.useNativeHotspotDialog) }
                remoteConfigs["show_publications_for_multiple_rss"]?.let { params.showPublicationsForMultipleRSS = it.parseBoolean(params.showPublicationsForMultipleRSS) }
                // default_theme is an integer code. Text that is not a whole number keeps the
                // current theme.
                remoteConfigs["default_theme"]?.let { params.defaultTheme = it.parseInt(params.defaultTheme) }
                remoteConfigs["allow_bookmark_for_anonymous_users"]?.let { params.allowBookmarkForAnonymousUsers = it.parseBoolean(params.allowBookmarkForAnonymousUsers) }
                remoteConfigs["show_translation_disclaimer"]?.let { params.showTranslationDisclaimer = it.parseBoolean(params.showTranslationDisclaimer) }
                remoteConfigs["enable_spoor"]?.let { params.enableSpoor = it.parseBoolean(params.enableSpoor) }
                remoteConfigs["use_internal_ref_number_as_analytics_user_id"]?.let { params.useInternalRefNumberAsAnalyticsUserId = it.parseBoolean(params.useInternalRefNumberAsAnalyticsUserId) }
                remoteConfigs["braze_api_key"]?.let { params.brazeApiKey = it }
                remoteConfigs["apps_flyer_api_key"]?.let { params.appsFlyerApiKey = it }
                remoteConfigs["apps_flyer_invite_one_link_key"]?.let { params.appsFlyerInviteOneLinkKey = it }
                remoteConfigs["apps_flyer_custom_domain"]?.let { params.appsFlyerCustomDomain = it }
                remoteConfigs["apps_flyer_share_url"]?.let { params.appsFlyerShareUrl = it }
                remoteConfigs["apps_flyer_deeplink_host"]?.let { params.appsFlyerDeeplinkHost = it }
                // The paywall line count is parsed as a whole number: "4.0" is not an Int, so the
                // current count stays.
                remoteConfigs["amount_of_lines_for_paywall_article"]?.let { params.amountOfLinesForPaywallArticle = it.parseInt(params.amountOfLinesForPaywallArticle) }
                remoteConfigs["marfeel_api_key"]?.let { params.marfeelApiKey = it }
                remoteConfigs["use_tts_if_language_not_supported"]?.let { params.useTtsIfLanguageNotSupported = it.parseBoolean(params.useTtsIfLanguageNotSupported) }
                remoteConfigs["adjust_sdk_token"]?.let { params.adjustSdkToken = it }
                remoteConfigs["gemius_id"]?.let { params.gemiusId = it }
                remoteConfigs["gemius_host"]?.let { params.gemiusHost = it }
                remoteConfigs["iap_disabled"]?.let { params.iapDisabled = it.parseBoolean(params.iapDisabled) }
                // Entries are trimmed and blanks are dropped: " a , ,b," becomes ["a", "b"]. Case
                // is preserved, unlike the lowercased cid lists.
                remoteConfigs["product_ids"]?.let { params.productIds = it.split(",").map { it.trim() }.filter { it.isNotEmpty() } }
                // The remote key oem_enabled sets params.enabled.
                remoteConfigs["oem_enabled"]?.let { params.enabled = it.parseBoolean(params.enabled) }
                remoteConfigs["emm_code"]?.let { params.emmCode = it }
                remoteConfigs["open_access"]?.let { params.openAccess = it.parseBoolean(params.openAccess) }
                remoteConfigs["is_extended_toolbar"]?.let { params.isExtendedToolbar = it.parseBoolean(params.isExtendedToolbar) }
                remoteConfigs["use_smart_layout_packages"]?.let { params.useSmartLayoutPackages = it.parseBoolean(params.useSmartLayoutPackages) }
                remoteConfigs["use_smart_layout2"]?.let { params.useSmartLayout2 = it.parseBoolean(params.useSmartLayout2) }
                // hub_settings goes through the same SupplementsSort lookup as
                // publication_details_supplements_sort but is stored separately in hubSettings.
                remoteConfigs["hub_settings"]?.let { params.hubSettings = SupplementsSort.fromValue(it) }
                remoteConfigs["show_hotspot"]?.let { params.showHotspot = it.parseBoolean(params.showHotspot) }
                remoteConfigs["use_hotzone_dialog"]?.let { params.useHotzoneDialog = it.parseBoolean(params.useHotzoneDialog) }

                // The nested online-view parameters are updated in place on the object params
                // holds. let only shortens the receiver, and its result is discarded.
                params.onlineViewParams.let { rms ->
                    remoteConfigs["onlineview_url"]?.let { rms.onlineViewUrl = it }
                    remoteConfigs["onlineview_button_title"]?.let { rms.onlineViewTitle = it }
                    // The location string is passed to OnlineViewLocation.fromValue exactly as
                    // received.
                    remoteConfigs["onlineview_location"]?.let { rms.location = OnlineViewLocation.fromValue(it) }
                }

    }

    /**
     * Public entry point, also run by the subscription in init. Sections are applied in a fixed
     * order: reading settings; analytics and feature flags; nested feature groups; navigation and
     * settings options; about links; applyMainSettings; banner, onboarding, catalog, advertisement
     * and mapping keys. After those come the derived overrides (single-title onboarding, Google
     * Play availability, offline mode) and one ArticleScrollEvent. The overrides read values
     * written earlier in the same call, so they must stay after all key handling. An empty map
     * changes no keyed field but still runs the rating-provider line, the overrides and the event.
     */
    fun applyRemoteConfig(remoteConfigs: Map<String, String>) {

        // readingSettings is captured once as rms. The later auto_language and
        // show_related_stories lines write to the same object through appConfiguration.
        appConfiguration.readingSettings.let { rms ->
            remoteConfigs["min_article_length"]?.let { rms.minArticleWidth = it.parseInt(rms.minArticleWidth) }
            // This key is read again below for pageViewEnabled, and the listen key likewise for
            // listeningEnabled. Each pair is parsed independently against each field's own current
            // value.
            remoteConfigs["article_toolbar_pageview_button_enable"]?.let { rms.isArticleToolbarPageViewButtonEnabled = it.parseBoolean(rms.isArticleToolbarPageViewButtonEnabled) }
            remoteConfigs["article_toolbar_listen_button_enable"]?.let { rms.isArticleToolbarListenButtonEnabled = it.parseBoolean(rms.isArticleToolbarListenButtonEnabled) }
            remoteConfigs["article_toolbar_copy_enable"]?.let { rms.isArticleToolbarCopyEnabled = it.parseBoolean(rms.isArticleToolbarCopyEnabled) }
            remoteConfigs["article_hashsymbol_in_hashtag_enable"]?.let { rms.isArticleHashsymbolInHashtagEnabled = it.parseBoolean(rms.isArticleHashsymbolInHashtagEnabled) }
            remoteConfigs["article_online_show_byline"]?.let { rms.isArticleOnlineShowByLine = it.parseBoolean(rms.isArticleOnlineShowByLine) }
            remoteConfigs["enable_watermarks"]?.let { rms.isAddWatermark = it.parseBoolean(rms.isAddWatermark) }
            remoteConfigs["settings_single_tap_zoom_default"]?.let { rms.singleTapZoomDefault = it.parseBoolean(rms.singleTapZoomDefault) }
            remoteConfigs["newspaper_navigation_panel_enabled"]?.let { rms.isNavigationPanelEnabled = it.parseBoolean(rms.isNavigationPanelEnabled) }
            remoteConfigs["watermark_format"]?.let { rms.watermarkFormat = it }
            remoteConfigs["reading_localtts_default"]?.let { rms.localTTSDefault = it.parseBoolean(rms.localTTSDefault) }
            remoteConfigs["add_corner_pagemenu"]?.let { rms.addCornerPageMenu = it.parseBoolean(rms.addCornerPageMenu) }
            // The key offline_actions_supported sets isSeldeFenSupported, parsed leniently like
            // the flags around it.
            remoteConfigs["offline_actions_supported"]?.let { rms.isSeldeFenSupported = it.parseBoolean(rms.isSeldeFenSupported) }
            remoteConfigs["show_similar_article"]?.let { rms.showSimilarArticle = it.parseBoolean(rms.showSimilarArticle) }
            remoteConfigs["show_bookmark_section"]?.let { rms.showBookmarkSection = it.parseBoolean(rms.showBookmarkSection) }
            remoteConfigs["show_longtap_for_page"]?.let { rms.showLongTapMenuForEmptyArticle = it.parseBoolean(rms.showLongTapMenuForEmptyArticle) }
            remoteConfigs["open_article_separate_view"]?.let { rms.openArticleInSeparateFragment = it.parseBoolean(rms.openArticleInSeparateFragment) }
            // The lookup matches on ArticleAccessMode.value and falls back to Free when no
            // constant matches, for example 99. toInt is strict: "2 " or "free" throws
            // NumberFormatException, and that stops the rest of applyRemoteConfig.
            remoteConfigs["channel_feed_article_access_mode"]?.let { rms.channelFeedArticleAccessMode = AppConfig.ArticleAccessMode.values().firstOrNull { v -> v.value == it.toInt() } ?: ArticleAccessMode.Free }
            // The trial flag is a separate boolean from the access mode above. It uses the lenient
            // helper, so unlike the mode it never throws on bad text.
            remoteConfigs["newsfeed_api_enable_trial"]?.let { rms.channelFeedArticleAccessModeTrial = it.parseBoolean(rms.channelFeedArticleAccessModeTrial) }

            remoteConfigs["show_section"]?.let { rms.showSection = it.parseBoolean(rms.showSection) }
            remoteConfigs["article_show_section_for_newspaper"]?.let { rms.showSectionForNewspapers = it.parseBoolean(rms.showSectionForNewspapers) }
            // The impression threshold and the default text sizes below are taken as raw integers
            // with the current values as fallbacks. No range is enforced here.
            remoteConfigs["pageview_impression_threshold"]?.let { rms.pageviewImpressionThreshold = it.parseInt(rms.pageviewImpressionThreshold) }
            remoteConfigs["settings_zoom_in_on_page_view_switch_enable"]?.let { rms.isZoomInOnPageViewSwitchEnabled = it.parseBoolean(rms.isZoomInOnPageViewSwitchEnabled) }
            remoteConfigs["book_location_divider"]?.let { rms.bookLocationDivider = it.parseInt(rms.bookLocationDivider) }
            remoteConfigs["book_external_navigation_enabled"]?.let { rms.bookExternalNavigationEnabled = it.parseBoolean(rms.bookExternalNavigationEnabled) }
            remoteConfigs["newspaper_view_tips_enabled"]?.let { rms.tipsEnabled = it.parseBoolean(rms.tipsEnabled) }
            // text_scaling_step is integer-only: "1.5" does not parse as an Int, so the current
            // step is kept.
            remoteConfigs["text_scaling_step"]?.let { rms.textScalingStep = it.parseInt(rms.textScalingStep) }
            remoteConfigs["text_scaling_exponential"]?.let { rms.textScalingExponential = it.parseBoolean(rms.textScalingExponential) }
            remoteConfigs["body_text_default_size"]?.let { rms.bodyTextDefaultSize = it.parseInt(rms.bodyTextDefaultSize) }
            remoteConfigs["subtitle_text_default_size"]?.let { rms.subtitleTextDefaultSize = it.parseInt(rms.subtitleTextDefaultSize) }
            remoteConfigs["title_text_default_size"]?.let { rms.titleTextDefaultSize = it.parseInt(rms.titleTextDefaultSize) }
            remoteConfigs["author_text_default_size"]?.let { rms.authorTextDefaultSize = it.parseInt(rms.authorTextDefaultSize) }
            remoteConfigs["animated_page_preview_enabled"]?.let { rms.animatedPagePreviewEnabled = it.parseBoolean(rms.animatedPagePreviewEnabled) }

            remoteConfigs["tags_enabled"]?.let { rms.tagsEnabled = it.parseBoolean(rms.tagsEnabled) }
            remoteConfigs["article_toolbar_pageview_button_enable"]?.let { rms.pageViewEnabled = it.parseBoolean(rms.pageViewEnabled) }
            remoteConfigs["article_toolbar_listen_button_enable"]?.let { rms.listeningEnabled = it.parseBoolean(rms.listeningEnabled) }
            // page_size is parsed as an integer with no lower or upper bound applied here.
            remoteConfigs["page_size"]?.let { rms.pageSize = it.parseInt(rms.pageSize) }
            remoteConfigs["toc_dividers"]?.let { rms.tocDividers = it.parseBoolean(rms.tocDividers) }

        }

        // Analytics keys write straight through appConfiguration.analyticsSettings.
        // enable_google_analytics_web_id is stored as a string and is not parsed as a flag,
        // whatever its key suggests.
        remoteConfigs["enable_google_analytics"]?.let { appConfiguration.analyticsSettings.isEnableGoogleAnalytics = it.parseBoolean(appConfiguration.analyticsSettings.isEnableGoogleAnalytics) }
        remoteConfigs["send_user_id_as_user_property"]?.let { appConfiguration.analyticsSettings.isSendUserIdAsUserProperty = it.parseBoolean(appConfiguration.analyticsSettings.isSendUserIdAsUserProperty) }
        remoteConfigs["enable_google_analytics_web_id"]?.let { appConfiguration.analyticsSettings.googleAnalyticsWebId = it }
        // This only records the requested value. Whether Google Play stays enabled is decided
        // after all keys by the availability check near the end.
        remoteConfigs["enable_google_play"]?.let { appConfiguration.featureFlags.isGooglePlayEnabled = it.parseBoolean(appConfiguration.featureFlags.isGooglePlayEnabled) }
        // hotspots_enable is applied twice: here to isHotspotsEnable and further down to
        // featureFlags.hotspot, each against its own current value.
        remoteConfigs["hotspots_enable"]?.let { appConfiguration.featureFlags.isHotspotsEnable = it.parseBoolean(appConfiguration.featureFlags.isHotspotsEnable) }
        // The hotspot manager's scans (Wi-Fi and the geofences) follow the feature, also when it comes after the manager.
        app.di5.AppContainer.getInstance().getRatingProvider().wifiScanEnabled = appConfiguration.featureFlags.hotspotEnabled
        remoteConfigs["favourites_enabled"]?.let { appConfiguration.featureFlags.isFavouriteEnabled = it.parseBoolean(appConfiguration.featureFlags.isFavouriteEnabled) }
        remoteConfigs["braze_cards_enabled"]?.let { appConfiguration.featureFlags.isBrazeCardsEnabled = it.parseBoolean(appConfiguration.featureFlags.isBrazeCardsEnabled) }
        remoteConfigs["hide_sharing"]?.let { appConfiguration.featureFlags.isHideSharing = it.parseBoolean(appConfiguration.featureFlags.isHideSharing) }
        remoteConfigs["vote_enabled"]?.let { appConfiguration.featureFlags.isVoteEnabled = it.parseBoolean(appConfiguration.featureFlags.isVoteEnabled) }
        // hide_sharing and vote_enabled are also written to featureFlags above. These lines update
        // the features group from the same keys, parsed separately.
        remoteConfigs["hide_sharing"]?.let { appConfiguration.features.sharingDisabled = it.parseBoolean(appConfiguration.features.sharingDisabled) }
        remoteConfigs["vote_enabled"]?.let { appConfiguration.features.votingEnabled = it.parseBoolean(appConfiguration.features.votingEnabled) }
        remoteConfigs["paywall_enabled"]?.let { appConfiguration.features.paywallEnabled = it.parseBoolean(appConfiguration.features.paywallEnabled) }
        remoteConfigs["comment_images_enabled"]?.let { appConfiguration.features.commentImagesEnabled = it.parseBoolean(appConfiguration.features.commentImagesEnabled) }
        remoteConfigs["comment_videos_enabled"]?.let { appConfiguration.features.commentVideosEnabled = it.parseBoolean(appConfiguration.features.commentVideosEnabled) }
        remoteConfigs["events_enabled"]?.let { appConfiguration.features.eventsEnabled = it.parseBoolean(appConfiguration.features.eventsEnabled) }
        remoteConfigs["keep_screen_on"]?.let { appConfiguration.features.keepScreenOn = it.parseBoolean(appConfiguration.features.keepScreenOn) }
        remoteConfigs["show_trial_credits"]?.let { appConfiguration.features.showTrialCredits = it.parseBoolean(appConfiguration.features.showTrialCredits) }
        // radio_enabled goes to settings, while radio_support further down goes to
        // settingsOptions. They are two separate fields.
        remoteConfigs["radio_enabled"]?.let { appConfiguration.settings.radioEnabled = it.parseBoolean(appConfiguration.settings.radioEnabled) }
        remoteConfigs["comments_enabled"]?.let { appConfiguration.featureFlags.isCommentsEnabled = it.parseBoolean(appConfiguration.featureFlags.isCommentsEnabled) }
        remoteConfigs["translate_enabled"]?.let { appConfiguration.featureFlags.isTranslateEnabled = it.parseBoolean(appConfiguration.featureFlags.isTranslateEnabled) }
        remoteConfigs["translate_enabled"]?.let { appConfiguration.featureFlags.translationEnabled = it.parseBoolean(appConfiguration.featureFlags.translationEnabled) }
        // device_limit_threshold is read as an integer, with the current threshold as the
        // fallback.
        remoteConfigs["device_limit_threshold"]?.let { appConfiguration.catalogSettings.deviceLimitThreshold = it.parseInt(appConfiguration.catalogSettings.deviceLimitThreshold) }
        remoteConfigs["limited_publications_alert"]?.let { appConfiguration.settingsOptions.limitedPublicationsAlert = it.parseBoolean(appConfiguration.settingsOptions.limitedPublicationsAlert) }
        remoteConfigs["beacons_enabled"]?.let { appConfiguration.featureFlags.isBeaconsEnabled = it.parseBoolean(appConfiguration.featureFlags.isBeaconsEnabled) }
        // "Ab, cD" becomes ["ab", "cd"]. The whole list is replaced, never merged with the
        // previous one.
        remoteConfigs["screenshot_disabled_cid"]?.let { appConfiguration.featureFlags.screenshotDisabledCids = it.split(",").map { it.trim().lowercase(Locale.US) } }
        remoteConfigs["rate_us_disable"]?.let { appConfiguration.featureFlags.rateUsPromptDisabled = it.parseBoolean(appConfiguration.featureFlags.rateUsPromptDisabled) }
        // hide_register also sets params.hideRegister inside applyMainSettings, so one key updates
        // both places.
        remoteConfigs["hide_register"]?.let { appConfiguration.featureFlags.isHideRegister = it.parseBoolean(appConfiguration.featureFlags.isHideRegister) }
        remoteConfigs["pref_feedback_show_support"]?.let { appConfiguration.featureFlags.isShowCustomerSupport = it.parseBoolean(appConfiguration.featureFlags.isShowCustomerSupport) }
        remoteConfigs["theme_switching_enabled"]?.let { appConfiguration.featureFlags.isThemeSwitchingEnabled = it.parseBoolean(appConfiguration.featureFlags.isThemeSwitchingEnabled) }
        remoteConfigs["smart_flow_enabled"]?.let { appConfiguration.featureFlags.isSmartFlowEnabled = it.parseBoolean(appConfiguration.featureFlags.isSmartFlowEnabled) }
        remoteConfigs["is_interest_search_enabled"]?.let { appConfiguration.featureFlags.isInterestSearchEnabled = it.parseBoolean(appConfiguration.featureFlags.isInterestSearchEnabled) }
        remoteConfigs["smart_search_enabled"]?.let { appConfiguration.featureFlags.isSmartSearchEnabled = it.parseBoolean(appConfiguration.featureFlags.isSmartSearchEnabled) }
        remoteConfigs["newsfeed_enabled"]?.let { appConfiguration.featureFlags.isNewsfeedEnabled = it.parseBoolean(appConfiguration.featureFlags.isNewsfeedEnabled) }
        // This is written before applyMainSettings runs, so the skip_library_hub_page rule there
        // sees it. The offline-mode block at the end can still force it to false.
        remoteConfigs["is_bookmarks_enabled"]?.let { appConfiguration.featureFlags.isBookmarksEnabled = it.parseBoolean(appConfiguration.featureFlags.isBookmarksEnabled) }
        remoteConfigs["is_bookmarks_dialog"]?.let { appConfiguration.featureFlags.isBookmarksDialogEnabled = it.parseBoolean(appConfiguration.featureFlags.isBookmarksDialogEnabled) }
        remoteConfigs["is_bookmarks_pageset"]?.let { appConfiguration.featureFlags.isBookmarksPageSetsEnabled = it.parseBoolean(appConfiguration.featureFlags.isBookmarksPageSetsEnabled) }
        remoteConfigs["is_userchannel"]?.let { appConfiguration.featureFlags.isUserChannelEnabled = it.parseBoolean(appConfiguration.featureFlags.isUserChannelEnabled) }
        remoteConfigs["is_social_signin"]?.let { appConfiguration.featureFlags.isSocialSigninEnabled = it.parseBoolean(appConfiguration.featureFlags.isSocialSigninEnabled) }
        remoteConfigs["is_piano_signin"]?.let { appConfiguration.featureFlags.isPianoSigninEnabled = it.parseBoolean(appConfiguration.featureFlags.isPianoSigninEnabled) }
        remoteConfigs["new_paymentflow"]?.let { appConfiguration.featureFlags.isNewPaymentFlowEnabled = it.parseBoolean(appConfiguration.featureFlags.isNewPaymentFlowEnabled) }
        remoteConfigs["use_system_rateus"]?.let { appConfiguration.featureFlags.useSystemRateUs = it.parseBoolean(appConfiguration.featureFlags.useSystemRateUs) }
        remoteConfigs["enable_direct_payment"]?.let { appConfiguration.featureFlags.enableDirectPayment = it.parseBoolean(appConfiguration.featureFlags.enableDirectPayment) }
        remoteConfigs["hyphenation_disabled"]?.let { appConfiguration.featureFlags.hyphenationDisabled = it.parseBoolean(appConfiguration.featureFlags.hyphenationDisabled) }
        // auto_translation_flows and auto_translation_pairs_limit are integers: "ten" keeps the
        // current value.
        remoteConfigs["auto_translation_flows"]?.let { appConfiguration.featureFlags.autoTranslationFlows = it.parseInt(appConfiguration.featureFlags.autoTranslationFlows) }
        remoteConfigs["auto_translation_pairs_limit"]?.let { appConfiguration.featureFlags.autoTranslationLimit = it.parseInt(appConfiguration.featureFlags.autoTranslationLimit) }
        remoteConfigs["show_issues_auto_cleanup_option"]?.let { appConfiguration.featureFlags.showIssuesAutoCleanupOption = it.parseBoolean(appConfiguration.featureFlags.showIssuesAutoCleanupOption) }
        remoteConfigs["is_iap_allowed"]?.let { appConfiguration.featureFlags.isIapAllowed = it.parseBoolean(appConfiguration.featureFlags.isIapAllowed) }
        remoteConfigs["is_delete_account_available"]?.let { appConfiguration.featureFlags.isDeleteAccountAvailable = it.parseBoolean(appConfiguration.featureFlags.isDeleteAccountAvailable) }
        remoteConfigs["enable_direct_payment"]?.let { appConfiguration.featureFlags.enableDirectPayment = it.parseBoolean(appConfiguration.featureFlags.enableDirectPayment) }
        remoteConfigs["google_play_iap_enabled"]?.let { appConfiguration.featureFlags.googlePlayIapEnabled = it.parseBoolean(appConfiguration.featureFlags.googlePlayIapEnabled) }
        remoteConfigs["use_animated_splash_logo"]?.let { appConfiguration.featureFlags.useAnimatedSplashLogo = it.parseBoolean(appConfiguration.featureFlags.useAnimatedSplashLogo) }
        remoteConfigs["reader_external_links_enable"]?.let { appConfiguration.featureFlags.isReaderExternalLinksEnable = it.parseBoolean(appConfiguration.featureFlags.isReaderExternalLinksEnable) }
        remoteConfigs["gigya_enabled"]?.let { appConfiguration.featureFlags.isGigyaEnabled = it.parseBoolean(appConfiguration.featureFlags.isGigyaEnabled) }
        remoteConfigs["is_online_services_catalog_enabled"]?.let { appConfiguration.featureFlags.isOnlineServicesCatalogEnabled = it.parseBoolean(appConfiguration.featureFlags.isOnlineServicesCatalogEnabled) }
        remoteConfigs["show_country_flags_in_catalog"]?.let { appConfiguration.featureFlags.showCountryFlagsInCatalog = it.parseBoolean(appConfiguration.featureFlags.showCountryFlagsInCatalog) }
        remoteConfigs["show_country_flags_in_filter_buttons"]?.let { appConfiguration.featureFlags.showCountryFlagsInFilterButtons = it.parseBoolean(appConfiguration.featureFlags.showCountryFlagsInFilterButtons) }
        // The expired-hotspot popup duration is stored as the parsed integer without a range
        // check.
        remoteConfigs["expired_hotspot_popup_duration"]?.let { appConfiguration.featureFlags.expiredHotSpotPopupDuration = it.parseInt(appConfiguration.featureFlags.expiredHotSpotPopupDuration) }
        remoteConfigs["comments_video_attachments_enabled"]?.let { appConfiguration.featureFlags.commentsVideoAttachmentEnabled = it.parseBoolean(appConfiguration.featureFlags.commentsVideoAttachmentEnabled) }
        remoteConfigs["comments_image_attachments_enabled"]?.let { appConfiguration.featureFlags.commentsImageAttachmentEnabled = it.parseBoolean(appConfiguration.featureFlags.commentsImageAttachmentEnabled) }
        remoteConfigs["expired_hotspot_popup_available"]?.let { appConfiguration.featureFlags.isExpiredHotspotPopupAvailable = it.parseBoolean(appConfiguration.featureFlags.isExpiredHotspotPopupAvailable) }
        // Only the exact values "true" and "false" are accepted here
        remoteConfigs["is_puzzles_enabled"]?.let { appConfiguration.featureFlags.isPuzzlesEnabled = it.toBooleanStrictOrNull() ?: appConfiguration.featureFlags.isPuzzlesEnabled }
        remoteConfigs["hotspots_enable"]?.let { appConfiguration.featureFlags.hotspot = it.parseBoolean(appConfiguration.featureFlags.hotspot) }
        // exit_text is copied verbatim into appMode.
        remoteConfigs["exit_text"]?.let { appConfiguration.appMode.exitText = it }
        remoteConfigs["bypass_welcome_interval"]?.let { appConfiguration.appMode.bypassWelcomeInterval = it.parseBoolean(appConfiguration.appMode.bypassWelcomeInterval) }
        // feature_flags_mapping is only a boolean switch. The mapping table itself comes from
        // online_config_mapping near the end of this method.
        remoteConfigs["feature_flags_mapping"]?.let { appConfiguration.featureFlags.featureFlagsMapping = it.parseBoolean(appConfiguration.featureFlags.featureFlagsMapping) }
        remoteConfigs["separate_billing_enabled"]?.let { appConfiguration.featureFlags.separateBillingEnabled = it.parseBoolean(appConfiguration.featureFlags.separateBillingEnabled) }
        remoteConfigs["registration_enabled"]?.let { appConfiguration.featureFlags.isRegistrationEnabled = it.parseBoolean(appConfiguration.featureFlags.isRegistrationEnabled) }
        // features is captured once. These three keys are parsed against its current values, like
        // the direct writes to appConfiguration.features above.
        appConfiguration.features.let { features ->
            remoteConfigs["content_cards_enabled"]?.let { features.contentCardsEnabled = it.parseBoolean(features.contentCardsEnabled) }
            remoteConfigs["location_request_enabled"]?.let { features.locationRequestEnabled = it.parseBoolean(features.locationRequestEnabled) }
            remoteConfigs["expired_sponsorship_enabled"]?.let { features.expiredSponsorshipEnabled = it.parseBoolean(features.expiredSponsorshipEnabled) }
        }
        remoteConfigs["discovery_enabled"]?.let { appConfiguration.discovery.enabled = it.parseBoolean(appConfiguration.discovery.enabled) }
        remoteConfigs["text_to_speech_enabled"]?.let { appConfiguration.textToSpeech.enabled = it.parseBoolean(appConfiguration.textToSpeech.enabled) }
        remoteConfigs["status_bar_replacement"]?.let { appConfiguration.installation.statusBarReplacement = it.parseBoolean(appConfiguration.installation.statusBarReplacement) }
        remoteConfigs["show_issues_in_pager"]?.let { appConfiguration.flags.showIssuesInPager = it.parseBoolean(appConfiguration.flags.showIssuesInPager) }
        remoteConfigs["web_banners_enabled"]?.let { appConfiguration.webBanners.enabled = it.parseBoolean(appConfiguration.webBanners.enabled) }
        remoteConfigs["rating_enabled"]?.let { appConfiguration.rating.enabled = it.parseBoolean(appConfiguration.rating.enabled) }
        // offline_disabled and offline_enabled further down write offline.disabled and
        // settings.offlineEnabled. This method never writes appMode.isOfflineMode, which is the
        // field the override block at the end reads.
        remoteConfigs["offline_disabled"]?.let { appConfiguration.offline.disabled = it.parseBoolean(appConfiguration.offline.disabled) }
        remoteConfigs["widget_open_app_on_tap"]?.let { appConfiguration.widget.openAppOnTap = it.parseBoolean(appConfiguration.widget.openAppOnTap) }
        remoteConfigs["tips_enabled"]?.let { appConfiguration.tips.enabled = it.parseBoolean(appConfiguration.tips.enabled) }
        remoteConfigs["layout_left_aligned"]?.let { appConfiguration.layout.isLeftAligned = it.parseBoolean(appConfiguration.layout.isLeftAligned) }
        remoteConfigs["use_large_titles"]?.let { appConfiguration.titles.large = it.parseBoolean(appConfiguration.titles.large) }
        // These oemBuildParams fields are written directly here, before applyMainSettings fills
        // the rest of the same object.
        remoteConfigs["skip_registration"]?.let { appConfiguration.oemBuildParams.skipRegistration = it.parseBoolean(appConfiguration.oemBuildParams.skipRegistration) }
        remoteConfigs["require_cookie_consent"]?.let { appConfiguration.oemBuildParams.requireCookieConsent = it.parseBoolean(appConfiguration.oemBuildParams.requireCookieConsent) }
        remoteConfigs["free_ribbon_enabled"]?.let { appConfiguration.oemBuildParams.freeRibbonEnabled = it.parseBoolean(appConfiguration.oemBuildParams.freeRibbonEnabled) }
        remoteConfigs["skip_purchase"]?.let { appConfiguration.oemBuildParams.skipPurchase = it.parseBoolean(appConfiguration.oemBuildParams.skipPurchase) }
        // These two reading settings are written outside the rms block above but land on the same
        // readingSettings object.
        remoteConfigs["auto_language"]?.let { appConfiguration.readingSettings.autoLanguage = it.parseBoolean(appConfiguration.readingSettings.autoLanguage) }
        remoteConfigs["show_related_stories"]?.let { appConfiguration.readingSettings.showRelatedStories = it.parseBoolean(appConfiguration.readingSettings.showRelatedStories) }
        remoteConfigs["billing_enabled"]?.let { appConfiguration.featureFlags.billingEnabled = it.parseBoolean(appConfiguration.featureFlags.billingEnabled) }
        remoteConfigs["subscription_plans_required"]?.let { appConfiguration.featureFlags.subscriptionPlansRequired = it.parseBoolean(appConfiguration.featureFlags.subscriptionPlansRequired) }
        remoteConfigs["comment_flags"]?.let { appConfiguration.featureFlags.commentFlags = it.parseBoolean(appConfiguration.featureFlags.commentFlags) }
        remoteConfigs["premium_enabled"]?.let { appConfiguration.featureFlags.premiumEnabled = it.parseBoolean(appConfiguration.featureFlags.premiumEnabled) }
        remoteConfigs["page_preview_enabled"]?.let { appConfiguration.featureFlags.pagePreviewEnabled = it.parseBoolean(appConfiguration.featureFlags.pagePreviewEnabled) }
        remoteConfigs["is_alternative_store"]?.let { appConfiguration.featureFlags.isAlternativeStore = it.parseBoolean(appConfiguration.featureFlags.isAlternativeStore) }
        remoteConfigs["is_books_filter_enabled"]?.let { appConfiguration.catalogSettings.isBooksFilterEnabled = it.parseBoolean(appConfiguration.catalogSettings.isBooksFilterEnabled) }
        remoteConfigs["sort_by_order"]?.let { appConfiguration.appMode.sortByOrder = it.parseBoolean(appConfiguration.appMode.sortByOrder) }
        remoteConfigs["add_to_favorites_enabled"]?.let { appConfiguration.appMode.addToFavoritesEnabled = it.parseBoolean(appConfiguration.appMode.addToFavoritesEnabled) }
        remoteConfigs["crash_reporting_disabled"]?.let { appConfiguration.appMode.crashReportingDisabled = it.parseBoolean(appConfiguration.appMode.crashReportingDisabled) }
        remoteConfigs["collections_enabled"]?.let { appConfiguration.features.collectionsEnabled = it.parseBoolean(appConfiguration.features.collectionsEnabled) }
        remoteConfigs["skip_product_check"]?.let { appConfiguration.features.skipProductCheck = it.parseBoolean(appConfiguration.features.skipProductCheck) }
        remoteConfigs["reverse_trial_enabled"]?.let { appConfiguration.features.reverseTrialEnabled = it.parseBoolean(appConfiguration.features.reverseTrialEnabled) }
        remoteConfigs["interests_enabled"]?.let { appConfiguration.features.interestsEnabled = it.parseBoolean(appConfiguration.features.interestsEnabled) }
        remoteConfigs["explorer_enabled"]?.let { appConfiguration.layout.explorerEnabled = it.parseBoolean(appConfiguration.layout.explorerEnabled) }
        remoteConfigs["sections_enabled"]?.let { appConfiguration.publications.sectionsEnabled = it.parseBoolean(appConfiguration.publications.sectionsEnabled) }
        remoteConfigs["always_show_see_all"]?.let { appConfiguration.publications.alwaysShowSeeAll = it.parseBoolean(appConfiguration.publications.alwaysShowSeeAll) }
        remoteConfigs["show_categories"]?.let { appConfiguration.catalog.showCategories = it.parseBoolean(appConfiguration.catalog.showCategories) }
        remoteConfigs["banners_web_view_enabled"]?.let { appConfiguration.banners.webViewEnabled = it.parseBoolean(appConfiguration.banners.webViewEnabled) }
        remoteConfigs["is_external_auth_only"]?.let { appConfiguration.accounts.isExternalAuthOnly = it.parseBoolean(appConfiguration.accounts.isExternalAuthOnly) }
        remoteConfigs["use_long_landing"]?.let { appConfiguration.premium.useLongLanding = it.parseBoolean(appConfiguration.premium.useLongLanding) }
        remoteConfigs["simplified_purchase"]?.let { appConfiguration.iap.isSimplifiedPurchase = it.parseBoolean(appConfiguration.iap.isSimplifiedPurchase) }
        // trial_max_days must be a plain integer: "14 days" does not parse, so the current maximum
        // stays.
        remoteConfigs["trial_max_days"]?.let { appConfiguration.trial.maxDays = it.parseInt(appConfiguration.trial.maxDays) }
        remoteConfigs["purchase_disabled"]?.let { appConfiguration.store.isPurchaseDisabled = it.parseBoolean(appConfiguration.store.isPurchaseDisabled) }
        remoteConfigs["read_later_enabled"]?.let { appConfiguration.account.readLaterEnabled = it.parseBoolean(appConfiguration.account.readLaterEnabled) }
        remoteConfigs["auto_start_disabled"]?.let { appConfiguration.startup.isAutoStartDisabled = it.parseBoolean(appConfiguration.startup.isAutoStartDisabled) }
        remoteConfigs["title_search_disabled"]?.let { appConfiguration.search.isTitleSearchDisabled = it.parseBoolean(appConfiguration.search.isTitleSearchDisabled) }
        remoteConfigs["toolbar_search_enabled"]?.let { appConfiguration.search.toolbarSearchEnabled = it.parseBoolean(appConfiguration.search.toolbarSearchEnabled) }
        remoteConfigs["home_search_enabled"]?.let { appConfiguration.ui.homeSearchEnabled = it.parseBoolean(appConfiguration.ui.homeSearchEnabled) }
        remoteConfigs["search_icon_enabled"]?.let { appConfiguration.ui.searchIconEnabled = it.parseBoolean(appConfiguration.ui.searchIconEnabled) }
        remoteConfigs["enable_auto_download"]?.let { appConfiguration.mediaChoice.enableAutoDownload = it.parseBoolean(appConfiguration.mediaChoice.enableAutoDownload) }
        remoteConfigs["offline_enabled"]?.let { appConfiguration.settings.offlineEnabled = it.parseBoolean(appConfiguration.settings.offlineEnabled) }
        remoteConfigs["anonymous_user_enabled"]?.let { appConfiguration.authentication.isAnonymousUserEnabled = it.parseBoolean(appConfiguration.authentication.isAnonymousUserEnabled) }
        remoteConfigs["article_bubbles_enabled"]?.let { appConfiguration.readerConfiguration.articleBubblesEnabled = it.parseBoolean(appConfiguration.readerConfiguration.articleBubblesEnabled) }
        remoteConfigs["has_app_menu"]?.let { appConfiguration.navigation.hasAppMenu = it.parseBoolean(appConfiguration.navigation.hasAppMenu) }
        remoteConfigs["device_restricted"]?.let { appConfiguration.deviceSettings.isRestricted = it.parseBoolean(appConfiguration.deviceSettings.isRestricted) }
        remoteConfigs["smart_allow_radio"]?.let { appConfiguration.smartSettings.allowRadio = it.parseBoolean(appConfiguration.smartSettings.allowRadio) }
        remoteConfigs["show_full_menu"]?.let { appConfiguration.covers.showFullMenu = it.parseBoolean(appConfiguration.covers.showFullMenu) }
        remoteConfigs["show_badges"]?.let { appConfiguration.notifications.showBadges = it.parseBoolean(appConfiguration.notifications.showBadges) }
        remoteConfigs["use_app_scheme"]?.let { appConfiguration.deepLinks.useAppScheme = it.parseBoolean(appConfiguration.deepLinks.useAppScheme) }
        remoteConfigs["force_default_order"]?.let { appConfiguration.hubSettings.forceDefaultOrder = it.parseBoolean(appConfiguration.hubSettings.forceDefaultOrder) }
        remoteConfigs["article_inline_player_enabled"]?.let { appConfiguration.featureFlags.isArticleInlinePlayerEnabled = it.parseBoolean(appConfiguration.featureFlags.isArticleInlinePlayerEnabled) }

        // hotspot_map_enable sets isCyveVanEnabled. All four navigation keys are parsed against
        // the current values of the captured navigationOptions.
        appConfiguration.navigationOptions.let { navigationOptions ->
            remoteConfigs["hotspot_map_enable"]?.let { navigationOptions.isCyveVanEnabled = it.parseBoolean(navigationOptions.isCyveVanEnabled) }
            remoteConfigs["settings_catalog_enable"]?.let { navigationOptions.isCatalogEnabled = it.parseBoolean(navigationOptions.isCatalogEnabled) }
            remoteConfigs["is_help_enabled"]?.let { navigationOptions.isHelpEnabled = it.parseBoolean(navigationOptions.isHelpEnabled) }
            remoteConfigs["is_settings_toolbar_enabled"]?.let { navigationOptions.isSettingsToolbarEnabled = it.parseBoolean(navigationOptions.isSettingsToolbarEnabled) }
        }

        // Feedback contact strings are stored as sent, without format checks.
        remoteConfigs["pref_feedback_email"]?.let { appConfiguration.settingsOptions.prefFeedbackEmail = it }
        remoteConfigs["pref_feedback_phone_number"]?.let { appConfiguration.settingsOptions.prefFeedbackPhoneNumber = it }

        remoteConfigs["settings_info_enable"]?.let { appConfiguration.settingsOptions.isInfoEnabled = it.parseBoolean(appConfiguration.settingsOptions.isInfoEnabled) }
        remoteConfigs["settings_tips_enable"]?.let { appConfiguration.settingsOptions.isTipsEnabled = it.parseBoolean(appConfiguration.settingsOptions.isTipsEnabled) }
        remoteConfigs["settings_background_updates_enable"]?.let { appConfiguration.settingsOptions.isBackgroundUpdatesEnabled = it.parseBoolean(appConfiguration.settingsOptions.isBackgroundUpdatesEnabled) }
        remoteConfigs["settings_data_storage_path_enable"]?.let { appConfiguration.settingsOptions.isDataStoragePathEnabled = it.parseBoolean(appConfiguration.settingsOptions.isDataStoragePathEnabled) }
        remoteConfigs["settings_smart_zoom_enable"]?.let { appConfiguration.settingsOptions.isSmartZoomEnabled = it.parseBoolean(appConfiguration.settingsOptions.isSmartZoomEnabled) }
        remoteConfigs["settings_fullscreen_enable"]?.let { appConfiguration.settingsOptions.isFullscreenEnabled = it.parseBoolean(appConfiguration.settingsOptions.isFullscreenEnabled) }
        remoteConfigs["settings_fullscreen_highlights_enable"]?.let { appConfiguration.settingsOptions.isFullscreenHighlightsEnabled = it.parseBoolean(appConfiguration.settingsOptions.isFullscreenHighlightsEnabled) }
        remoteConfigs["settings_postpone_sleep_enable"]?.let { appConfiguration.settingsOptions.isPostponeSleepEnabled = it.parseBoolean(appConfiguration.settingsOptions.isPostponeSleepEnabled) }
        // Two keys write autoCleanupDefault: settings_autocleanup_default here and
        // auto_cleanup_default below. When both are present the later one wins, so 7 here and 30
        // below leaves 30. If the later text is not an integer, the value just set here is kept,
        // because the fallback is the current field.
        remoteConfigs["settings_autocleanup_default"]?.let { appConfiguration.settingsOptions.autoCleanupDefault = it.parseInt(appConfiguration.settingsOptions.autoCleanupDefault) }
        remoteConfigs["settings_account_management_enable"]?.let { appConfiguration.settingsOptions.isAccountManagementEnabled = it.parseBoolean(appConfiguration.settingsOptions.isAccountManagementEnabled) }
        remoteConfigs["settings_device_account_management_enable"]?.let { appConfiguration.settingsOptions.isDeviceAccountManagementEnabled = it.parseBoolean(appConfiguration.settingsOptions.isDeviceAccountManagementEnabled) }
        remoteConfigs["radio_support"]?.let { appConfiguration.settingsOptions.isRadioSupport = it.parseBoolean(appConfiguration.settingsOptions.isRadioSupport) }
        remoteConfigs["settings_local_tts_available"]?.let { appConfiguration.settingsOptions.isLocalTTSAvailable = it.parseBoolean(appConfiguration.settingsOptions.isLocalTTSAvailable) }
        remoteConfigs["settings_subscription_change_enable"]?.let { appConfiguration.settingsOptions.isSubscriptionChangeAllowed = it.parseBoolean(appConfiguration.settingsOptions.isSubscriptionChangeAllowed) }
        remoteConfigs["settings_creditcard_management_enable"]?.let { appConfiguration.settingsOptions.isCreditCardManagementEnabled = it.parseBoolean(appConfiguration.settingsOptions.isCreditCardManagementEnabled) }
        remoteConfigs["show_time_limited_license_dialog"]?.let { appConfiguration.settingsOptions.showTimeLimitedLicenseDialog = it.parseBoolean(appConfiguration.settingsOptions.showTimeLimitedLicenseDialog) }
        remoteConfigs["auto_cleanup_default"]?.let { appConfiguration.settingsOptions.autoCleanupDefault = it.parseInt(appConfiguration.settingsOptions.autoCleanupDefault) }

        // About-screen links are copied without validation or trimming.
        remoteConfigs["facebook_url"]?.let { appConfiguration.aboutInfoSettings.facebookUrl = it }
        remoteConfigs["twitter_url"]?.let { appConfiguration.aboutInfoSettings.twitterUrl = it }
        remoteConfigs["instagram_url"]?.let { appConfiguration.aboutInfoSettings.instagramUrl = it }
        remoteConfigs["youtube_url"]?.let { appConfiguration.aboutInfoSettings.youtubeUrl = it }
        remoteConfigs["privacy_policy_url"]?.let { appConfiguration.aboutInfoSettings.privacyPolicyUrl = it }
        remoteConfigs["legal_url"]?.let { appConfiguration.aboutInfoSettings.legalUrl = it }
        remoteConfigs["cookie_policy_url"]?.let { appConfiguration.aboutInfoSettings.cookiePolicyUrl = it }
        remoteConfigs["fair_usage"]?.let { appConfiguration.aboutInfoSettings.fairUsage = it }


        // Must stay after the featureFlags keys, because skip_library_hub_page reads
        // isBookmarksEnabled. It must also stay before the singleTitleMode check, which reads a
        // field this call sets.
        applyMainSettings(appConfiguration.oemBuildParams, remoteConfigs)


        // The banner order is kept as one raw string; nothing splits it here.
        remoteConfigs["pubhub_banners_order"]?.let { appConfiguration.publicationsHubBannersSettings.publicationsHubBannersOrder = it }

        // Whatever onboarding_supported sets can be forced back to false by the single-title check
        // near the end of this method.
        remoteConfigs["onboarding_supported"]?.let { appConfiguration.onboardingSettings.isOnboardingSupported = it.parseBoolean(appConfiguration.onboardingSettings.isOnboardingSupported) }
        // These are split on commas only, without trimming: "a, b" yields ["a", " b"].
        remoteConfigs["onboarding_interest_placeholders_order"]?.let { appConfiguration.onboardingSettings.interestPlaceholdersOrder = it.split(",") }
        remoteConfigs["onboarding_publication_placeholders_order"]?.let { appConfiguration.onboardingSettings.publicationPlaceholdersOrder = it.split(",") }

        remoteConfigs["present_issue_as_exemplar"]?.let { appConfiguration.catalogSettings.presentIssueAsExemplar = it.parseBoolean(appConfiguration.catalogSettings.presentIssueAsExemplar) }
        remoteConfigs["publication_list_as_archive"]?.let { appConfiguration.catalogSettings.publicationListAsArchive = it.parseBoolean(appConfiguration.catalogSettings.publicationListAsArchive) }
        remoteConfigs["non_contextual_search_enabled"]?.let { appConfiguration.catalogSettings.nonContextualSearchEnabled = it.parseBoolean(appConfiguration.catalogSettings.nonContextualSearchEnabled) }
        remoteConfigs["use_publication_details_order_view"]?.let { appConfiguration.catalogSettings.usePublicationDetailsAsOrderView = it.parseBoolean(appConfiguration.catalogSettings.usePublicationDetailsAsOrderView) }
        remoteConfigs["books_enabled"]?.let { appConfiguration.catalogSettings.booksSection = it.parseBoolean(appConfiguration.catalogSettings.booksSection) }
        // defaultAppPanel uses a camelCase key, unlike the snake_case keys around it, and is
        // parsed as an integer.
        remoteConfigs["defaultAppPanel"]?.let { appConfiguration.catalogSettings.defaultAppPanel = it.parseInt(appConfiguration.catalogSettings.defaultAppPanel) }
        remoteConfigs["issue_open_order_if_not_downloaded"]?.let { appConfiguration.catalogSettings.issueOpenOrderIfNotDownloaded = it.parseBoolean(appConfiguration.catalogSettings.issueOpenOrderIfNotDownloaded) }
        remoteConfigs["issue_open_order_allow_direct_open"]?.let { appConfiguration.catalogSettings.issueOpenOrderAllowDirectOpen = it.parseBoolean(appConfiguration.catalogSettings.issueOpenOrderAllowDirectOpen) }
        // issue_balance_alert is read as an integer, not a flag: "true" is not a number, so the
        // current value remains.
        remoteConfigs["issue_balance_alert"]?.let { appConfiguration.catalogSettings.issueBalanceAlert = it.parseInt(appConfiguration.catalogSettings.issueBalanceAlert) }
        // priv_sort_cids and cid_order are stored as raw strings rather than split into lists like
        // the cid lists elsewhere.
        remoteConfigs["priv_sort_cids"]?.let { appConfiguration.catalogSettings.cidPrivilege = it }
        remoteConfigs["show_trial_alert"]?.let { appConfiguration.catalogSettings.isShowTrialAlert = it.parseBoolean(appConfiguration.catalogSettings.isShowTrialAlert) }
        remoteConfigs["catalog_enabled"]?.let { appConfiguration.catalogSettings.isEnabled = it.parseBoolean(appConfiguration.catalogSettings.isEnabled) }
        remoteConfigs["new_catalog"]?.let { appConfiguration.catalogSettings.newCatalog = it.parseBoolean(appConfiguration.catalogSettings.newCatalog) }
        remoteConfigs["cid_order"]?.let { appConfiguration.catalogSettings.cidOrder = it }
        remoteConfigs["books_reset_interval"]?.let { appConfiguration.catalogSettings.booksResetInterval = it.parseInt(appConfiguration.catalogSettings.booksResetInterval) }

        remoteConfigs["advertisement_display_enabled"]?.let { appConfiguration.advertisementSettings.isAdvertisementDisplayEnabled = it.parseBoolean(appConfiguration.advertisementSettings.isAdvertisementDisplayEnabled) }

        remoteConfigs["online_config_mapping"]?.let {
            // The value must be a JSON object whose values are primitives: {"a":"b","c":1} gives
            // a→"b" and c→"1". Malformed JSON, a root that is not an object, or a nested object
            // value throws from Gson and ends this method before the overrides and the event
            // below. The previous mapping is replaced as a whole, never merged.
            appConfiguration.featureFlagsMapping.mapping = JsonParser.parseString(it).asJsonObject?.entrySet()?.associate { it.key to it.value.asString } ?: emptyMap()
        }

        // This runs after applyMainSettings and the onboarding keys, so single-title mode wins
        // over onboarding_supported=true from the same map. It is checked on every call, so it
        // also applies when no remote key for either setting is present.
        if (appConfiguration.oemBuildParams.singleTitleMode)
            appConfiguration.onboardingSettings.isOnboardingSupported = false

        // A requested true is kept only if Play services report SUCCESS for the required version.
        // Any other ConnectionResult, such as missing, outdated or disabled, turns the flag off.
        // False is never turned back on here, and the check repeats on every call, even when the
        // map has no enable_google_play key.
        if (appConfiguration.featureFlags.isGooglePlayEnabled) {
            appConfiguration.featureFlags.isGooglePlayEnabled = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context, GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE) == ConnectionResult.SUCCESS
        }

        // Offline mode turns off the features that need a connection
        if (appConfiguration.appMode.isOfflineMode) {
            // These assignments come after all key handling, so remote values for these flags
            // cannot re-enable them while offline mode is on.
            appConfiguration.featureFlags.isHideSharing = true
            appConfiguration.featureFlags.isBookmarksEnabled = false
            appConfiguration.featureFlags.isFavouriteEnabled = false
            appConfiguration.featureFlags.isBrazeCardsEnabled = false
            appConfiguration.featureFlags.isCommentsEnabled = false
            // The navigation panel flag lives in readingSettings, not featureFlags, and is forced
            // off together with the five flags above.
            appConfiguration.readingSettings.isNavigationPanelEnabled = false
        }

        // Posted once at the end of every completed call, after all writes and overrides, so a
        // receiver reads the finished configuration. It is posted even when the map was empty.
        EventBus.post(ArticleScrollEvent())

    }

}

// A remote value that does not parse leaves the given default.
private fun String.parseBoolean(default: Boolean): Boolean = trim().lowercase(Locale.US).toBooleanStrictOrNull() ?: default

/**
 * Trims before converting, and values outside the Int range fail like any other bad text.
 * "2147483648" exceeds Int.MAX_VALUE, so toIntOrNull returns null and the caller's default is
 * returned; "-5" parses to -5.
 */
private fun String.parseInt(default: Int): Int = trim().toIntOrNull() ?: default
