/*
 * Turns callbacks from several analytics listener interfaces into Firebase Analytics events. Each
 * one is either a named custom event with a small parameter bundle or a screen_view event built by
 * trackScreen. Construction subscribes the tracker to two EventBus event types and then sets the
 * Firebase user id, so the tracker is wired up as soon as it exists. Each callback builds its own
 * bundle from its arguments; the only state read at call time is the hotspot status from eventSink
 * and the optional firebase instance, whose absence turns every log into a no-op. Many callbacks
 * have empty bodies and record nothing.
 */
package app.analytics

import android.app.Activity
import android.os.Bundle
import androidx.car.app.model.AppHelpers
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import app.analytics3.AdgetAnalyticsTracker
import app.analytics3.AnalyticsListener
import app.analytics3.BooksAnalyticsTracker
import app.analytics3.GamesAnalyticsTracker
import app.analytics3.NavigationListener
import app.analytics3.SearchAnalyticsTracker
import app.analytics3.TitledListener
import app.analytics3.TrackingListener
import app.article.Article
import app.bus.EventBus
import app.category.ActionDispatchCallback
import app.data.ProfileRequests
import app.di5.AppContainer
import app.events.ServiceFlagPair
import app.events.ServicePair
import app.hotspot3.HotspotManager
import app.library.LibraryItem
import com.google.firebase.analytics.FirebaseAnalytics
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.analytics.customprofiles.DispatchingCallback
import com.evsanor.pressreader.android.core.catalog.Publication2
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection

/**
 * When firebase is null, each firebase?.logEvent call is skipped along with the bundle built
 * inside its argument list. Values computed before trackScreen is entered, such as a !! on a
 * parameter, are still evaluated. eventSink is read only for its currentStatus id and category in
 * the two sponsor events.
 */
class AnalyticsTracker(
    val firebase: FirebaseAnalytics?,
    val eventSink: HotspotManager
) : AnalyticsListener, TitledListener, SearchAnalyticsTracker, BooksAnalyticsTracker, NavigationListener, TrackingListener,
    AdgetAnalyticsTracker, GamesAnalyticsTracker{

    /**
     * The tracker passes itself as deps to both subscriptions while it is still being constructed.
     * firebase and eventSink are already assigned here because they are primary-constructor
     * properties, but properties declared later in the body would not yet be. Creating another
     * instance subscribes again.
     */
    init {
        EventBus.events(ServicePair::class.java)
            .subscribe(ActionDispatchCallback(deps = this))

        EventBus.events(ServiceFlagPair::class.java)
            .subscribe(ActionDispatchCallback(deps = this))

        // Runs after both subscriptions, once per construction. Nothing in this class refreshes
        // the id afterwards, but setUserId is public and can be called again.
        setUserId()

    }

    override fun onSearchOpened() {
    }

    override fun onSearchSubmitted(context: Activity, term: String) {
        firebase?.logEvent("PR_Search_Activated", bundleOf("term" to term))
    }

    /**
     * query is interpolated directly, so a null query shows up as the text null in the screen
     * name. For example, query "news" with a context value "all" gives "Search Results for news
     * (all)".
     */
    override fun onContextEntered(fragment: FragmentActivity?, query: String?, contextName: AnalyticsListener.ContextName) {
        trackScreen(
            screen = "Search Results for $query (${contextName.value})",
            className = "PR_Search"
        )
    }

    override fun onSearchStarted(context: Activity, query: String?, term: String) {
        firebase?.logEvent("PR_Search_Dropdown_Clicked", bundleOf("type" to query, "name" to term))
    }

    /**
     * Recorded as a screen_view with screen name "Search" rather than as a custom event.
     */
    override fun trackSearchResultsScreen() {
        trackScreen(screen = "Search", className = "PR_Search_Results")
    }
    override fun trackSearchPublicationTabClick() {
        firebase?.logEvent("PR_Search_Publication_Tab_Click", Bundle())
    }

    /**
     * The book tab, book click and book see-all callbacks all record a screen_view on "Search" and
     * differ only in screen_class. The isAllTabsScreen flag is not sent for book clicks.
     */
    override fun trackSearchBookTabClick() {
        trackScreen(screen = "Search", className = "PR_SearchBookTabClick")
    }

    override fun trackSearchInterestTabClick() {
        firebase?.logEvent("PR_Search_Interest_Tab_Click", Bundle())
    }

    override fun trackSearchArticleTabClick() {
        firebase?.logEvent("PR_Search_Article_Tab_Click", Bundle())
    }

    override fun trackSearchPublicationClick(isAllTabsScreen: Boolean) {
        // isAllTabsScreen is sent under the key all_tab. The interest and article click events
        // below use the same key.
        firebase?.logEvent("PR_Search_Publication_Click", bundleOf("all_tab" to isAllTabsScreen))
    }

    override fun trackSearchInterestClick(isAllTabsScreen: Boolean) {
        firebase?.logEvent("PR_Search_Interest_Click", bundleOf("all_tab" to isAllTabsScreen))
    }

    override fun trackSearchBookClick(isAllTabsScreen: Boolean) {
        trackScreen(screen = "Search", className = "PR_SearchBookClick")
    }

    override fun trackSearchArticleClick(isAllTabsScreen: Boolean) {
        firebase?.logEvent("PR_Search_Article_Click", bundleOf("all_tab" to isAllTabsScreen))
    }

    override fun trackSearchPublicationSeeAll() {
        firebase?.logEvent("PR_Search_Publication_SeeAll_Click", Bundle())
    }

    override fun trackSearchInterestSeeAll() {
        firebase?.logEvent("PR_Search_Interest_SeeAll_Click", Bundle())
    }

    override fun trackBookSeeAll() {
        trackScreen(screen = "Search", className = "PR_SearchBookSeeAllClick")
    }

    override fun trackSearchArticleSeeAll() {
        firebase?.logEvent("PR_Search_Article_SeeAll_Click", Bundle())
    }

    override fun trackSearchArticleLoaded(articles: Int, isAllTabsScreen: Boolean) {
        // Both the article count and the all_tab flag go into the same event, so one event carries
        // the size of the result page.
        firebase?.logEvent("PR_Search_Article_Loaded", bundleOf("total_article_count" to articles, "all_tab" to isAllTabsScreen))
    }

    override fun trackSearchHistoryTermClick() {
        firebase?.logEvent("PR_Search_History_Term_Click", Bundle())
    }

    /**
     * HotspotID and industry come from the hotspot manager's current status at the moment of the
     * call. A null or empty value is replaced by the string "0": an id of "" is sent as "0", while
     * an id of "42" is sent unchanged.
     */
    override fun onTitleSet(listPosition: Int, title: String) {
        firebase?.logEvent(
            "PR_Sponsor_tap_WelcomeMessage",
            bundleOf(
                "Title" to title,
                "ListPosition" to listPosition,
                "HotspotID" to (eventSink.currentStatus.id?.takeIf { it.isNotEmpty() } ?: "0"),
                "industry" to (eventSink.currentStatus.category?.takeIf { it.isNotEmpty() } ?: "0")
            )
        )
    }

    /**
     * Builds the same bundle as onTitleSet with the same "0" fallback, but under the carousel
     * event name. The context argument is not used.
     */
    override fun onDialogShown(context: Activity?, listPosition: Int, title: String) {
        firebase?.logEvent(
            "PR_Sponsor_tap_Carousel",
            bundleOf(
                "Title" to title,
                "ListPosition" to listPosition,
                "HotspotID" to (eventSink.currentStatus.id.takeIf { it.isNotEmpty() } ?: "0"),
                "industry" to (eventSink.currentStatus.category.takeIf { it.isNotEmpty() } ?: "0")
            )
        )
    }

    override fun onMenuOpened() {
        // Passing null as the parameters logs the event with no parameters at all.
        firebase?.logEvent("PR_All_Payment_Options", null)
    }

    override fun onFlowNavigated(to: String,
        from: String,
        flowType: AnalyticsListener.FlowType) {
    }

    override fun onFlowChanged(forward: Boolean,
        to: String,
        from: String,
        flowType: AnalyticsListener.FlowType) {
    }

    /**
     * This and the lifecycle-named callbacks below ignore their fragment argument. Each emits one
     * fixed screen name and class, so the screen recorded depends only on which callback fires.
     */
    override fun onFragmentHidden(fragment: FragmentActivity?) {
        trackScreen(screen = "For You", className = "PR_Feed_Flow")
    }

    override fun onLinkClicked(linkUrl: String?, payload: String?, to: String, location: String?) {
    }

    override fun onFragmentCreated(fragment: FragmentActivity?) {
    }

    override fun onFragmentViewCreated(fragment: FragmentActivity?) {
        trackScreen(screen = "Onboarding Interests", className = "PR_Onboarding_Interests")
    }

    override fun onFragmentStarted(fragment: FragmentActivity?) {
    }

    override fun onFragmentResumed(fragment: FragmentActivity?) {
        trackScreen(screen = "Downloaded", className = "PR_Downloaded")
    }

    override fun onFragmentPaused(fragment: FragmentActivity?) {
        trackScreen(screen = "Onboarding Titles", className = "PR_Onboarding_Titles")
    }

    override fun onFragmentStopped(fragment: FragmentActivity?) {
        trackScreen(screen =  "Hotspot Map", className = "PR_Hotspot_Map")
    }

    override fun onFragmentDestroyed(fragment: FragmentActivity?) {
    }

    override fun onNewspaperFavorited(fragment: FragmentActivity?, newspaper: Publication2) {
        // The publication's displayCid is embedded in the screen name, for example "Order "
        // followed by that value.
        trackScreen(screen = "Order ${newspaper.displayCid}", className = "PR_Issue_Order")
    }

    override fun onIssueDownloaded(issue: LibraryItem?) {
    }

    /**
     * newspaper must not be null: the !! throws NullPointerException before trackScreen runs, even
     * when firebase is null. The event source's value is added as the extra parameter source.
     */
    override fun onNewspaperAccessed(newspaper: Publication2?, source: AnalyticsListener.EventSource) {
        trackScreen(screen = "Listen to ${newspaper!!.displayCid}", className = "PR_Listen", params = bundleOf("source" to source.value))
    }

    /**
     * A null section is interpolated as the text null.
     */
    override fun onSectionSelected(section: String?) {
        trackScreen(screen = "Listen to $section", className = "PR_Car_Listen")
    }

    override fun onContentShared(content: AnalyticsListener.ContentType, title: String) {
        firebase?.logEvent("PR_Shared", bundleOf("content" to content.name, "title" to title))
    }

    override fun onAccountOpened() {
    }

    /**
     * The screen_view is logged only after the subscription status request for the primary service
     * emits. The emitted status is not put into the event. The request is made even when firebase
     * is null. The keys match what trackScreen would write, but the event is built directly.
     */
    override fun onSettingsOpened() {
        ProfileRequests.getSubscriptionStatusAsync(AppContainer.getInstance().coreServiceManager.getPrimaryService())
            .subscribe { status ->
                firebase?.logEvent("screen_view", bundleOf("screen_name" to "My account",
                    "screen_class" to "PR_Settings"))
            }
    }

    override fun onNewspaperFlagged(newspaper: Publication2, flag: Boolean) {
        // flag true is sent as action "added" and false as "removed", together with the
        // publication's displayCid as title.
        firebase?.logEvent("PR_AutoDownload_Switched", bundleOf("action" to if (flag) "added" else "removed", "title" to newspaper.displayCid))
    }

    override fun onNewspaperOpened(newspaper: Publication2) {
        // Only the publication's displayCid is sent, under the key title.
        firebase?.logEvent("PR_Favorite_Added", bundleOf("title" to newspaper.displayCid))
    }

    override fun onNewspaperDownloaded(newspaper: Publication2) {
        firebase?.logEvent("PR_Favorite_Removed", bundleOf("title" to newspaper.displayCid))
    }

    override fun onNewspaperViewed(view: NewspaperView?, newspaper: LibraryItem) {
        // The issue's display name is used directly as the screen name.
        trackScreen(screen = newspaper.issueInfo.displayName, className = "PR_Issue_Flow")
    }

    override fun onCollectionOpened(fragment: FragmentActivity?, collection: Collection?) {
        // collection must not be null; the !! throws before any logging happens.
        trackScreen(screen = "Bookmarks - ${collection!!.title}", className = "PR_Bookmarks")
    }

    override fun onArticleOpened(article: Article) {
        // The article slug is sent as title, with a fixed action of "added".
        firebase?.logEvent("PR_Bookmark_Changed", bundleOf("title" to article.slug, "action" to "added"))
    }

    override fun onArticleBookmarked(fragment: FragmentActivity?, article: Article?, isTopStories: Boolean) {
        // Top-stories opens carry fixed UTM parameters; every other case passes an empty bundle,
        // so only screen_name and screen_class are recorded.
        val params = if (isTopStories) {
            bundleOf("utm_campaign" to "top-stories",
                "utm_source" to "pressreader",
                "utm_medium" to "widget")
        } else {
            Bundle()
        }
        // article must not be null, or the !! throws NullPointerException here.
        trackScreen(screen = article!!.slug, className = "PR_Article_Text", params = params)
    }

    override fun onArticleShared(context: Activity, article: Article) {
        trackScreen(screen = "Comments list for ${article.slug}", className = "PR_Comments")
    }

    override fun onArticleChanged(to: String?, from: String?, article: Article?, firstArticle: Article?, forward: Boolean) {
    }

    override fun onFilterToggled(name: String?, enabled: Boolean) {
    }

    override fun onPageChanged(pageNum: Int) {
        // The page number is sent under the key age.
        firebase?.logEvent("PR_Issue_Date_Changed", bundleOf("age" to pageNum))
    }

    override fun onCodeEntered(section: String?) {
        trackScreen(screen = "Section - $section", className = "PR_Settings")
    }

    override fun onSelectionChanged(selection: String) {
        firebase?.logEvent("PR_Main_Menu", bundleOf("selection" to selection))
    }

    override fun onTransitionAnimated(from: String, to: String) {
        firebase?.logEvent("PR_Translate", bundleOf("from" to from, "to" to to))
    }

    override fun onStart() {
        firebase?.logEvent("PR_Signin_Form", null)
    }

    override fun onSignedOut() {
        firebase?.logEvent("PR_Signup_Form", null)
    }

    override fun onPurchaseStarted(item: AnalyticsListener.PurchaseItem?, publication: Publication2?) {
        // item must not be null, since each field read uses !!. publication may be null, and then
        // its three content fields are sent as empty strings. The item category is sent as its
        // value, not its enum name.
        firebase?.logEvent("add_to_cart", bundleOf("item_id" to item!!.itemId,
            "item_name" to item!!.itemName, "item_category" to item!!.itemCategory.value, "price" to item!!.price,
            "currency" to item!!.currency, "quantity" to item!!.quantity, "value" to item!!.value,
            "content_id" to (publication?.cid ?: ""), "content_name" to (publication?.displayCid ?: ""),
            "content_category" to (publication?.type?.analyticsName ?: "")))
    }

    override fun onPurchaseCompleted(item: AnalyticsListener.PurchaseItem?, publication: Publication2?) {
        // Sends the same item and content fields as onPurchaseStarted but leaves out price,
        // currency, quantity and value.
        firebase?.logEvent("view_item", bundleOf("item_id" to item!!.itemId,
            "item_name" to item!!.itemName, "item_category" to item!!.itemCategory.value,
            "content_id" to (publication?.cid ?: ""), "content_name" to (publication?.displayCid ?: ""),
            "content_category" to (publication?.type?.analyticsName ?: "")))
    }
    override fun onNewspaperRemoved(publication: Publication2?) {
        // Every field comes from the optional publication, so a null publication produces an event
        // with three empty strings.
        firebase?.logEvent("view_item_list", bundleOf(
            "content_id" to (publication?.cid ?: ""), "content_name" to (publication?.displayCid ?: ""),
            "content_category" to (publication?.type?.analyticsName ?: "")))
    }

    override fun onPurchaseTracked(value: Double, currency: String, id: String?, name: String?) {
        // Only value and currency reach the event; id and name are not sent.
        firebase?.logEvent("purchase", bundleOf("value" to value,
            "currency" to currency))
    }

    override fun onPairTracked(deviceForm: String?, deviceType: String?) {
        // Both arguments may be null and are placed in the bundle as they are.
        firebase?.logEvent("PR_Payment_Restore", bundleOf(
            "content_id" to deviceForm, "content_name" to deviceType))
    }

    override fun onMethodInvoked(method: String) {
        firebase?.logEvent("sign_up", bundleOf("method" to method))
    }

    override fun onServiceCalled(service: Service, method: String) {
        firebase?.logEvent("login", bundleOf("method" to method))
    }

    fun onActionPerformed(action: AnalyticsListener.DialogAction) {
    }

    fun setUserId() {
        // The chain is null-safe only up to internalRefNumber. The let runs unconditionally, so a
        // null anywhere in the chain reaches setUserId as a null id.
        AppHelpers.a()?.internalRefNumber.let { id ->
            firebase?.setUserId(id)
        }
    }

    override fun onEmailEntered(email: String?) {
        firebase?.logEvent("PR_Interest_Added", bundleOf("interest" to email))
    }

    fun onDismissed(closedByUser: Boolean) {
    }

    override fun onQueryChanged(query: String?) {
        firebase?.logEvent("PR_Interest_Removed", bundleOf("interest" to query))
    }

    override fun onTopicSelected(copy: String?) {
        firebase?.logEvent("PR_UI_SubscribeToReadButton", bundleOf("copy" to copy))
    }

    override fun onReloadRequested() {
        firebase?.logEvent( "PR_Car_Feed_Flow", Bundle())
    }

    override fun onTabSwitched(screenName: String?) {
        trackScreen(screen = screenName, className = "PR_Car_Catalog")
    }

    override fun onCatalogRefreshed() {
    }

    override fun onRefresh() {
    }

    override fun onScreenNamed(fragment: FragmentActivity?, title: String?) {
        trackScreen(screen = title, className = "PR_Catalog")
    }

    override fun onSessionEnded() {
    }

    override fun onListenEvent(event: AnalyticsListener.ListenEvent?) {
        // event must not be null. action and playerType are always written as their value strings.
        // Each optional field is added only when non-null, so absent fields are missing keys
        // rather than null entries. duration, position and speed use putInt, and completed uses
        // putBoolean.
        firebase?.logEvent("PR_Listen", Bundle().apply {
            putString("action", event!!.action.value)
            putString("playerType", event!!.playerType.value)
            event!!.articleId?.let { putString("articleId", it) }
            event!!.source?.let { putString("source", it.value) }
            event!!.viewSource?.let { putString("viewSource", it.value) }
            event!!.navigationType?.let { putString("navigationType", it.value) }
            event!!.sectionName?.let { putString("sectionName", it) }
            event!!.duration?.let { putInt("duration", it) }
            event!!.position?.let { putInt("position", it) }
            event!!.completed?.let { putBoolean("completed", it) }
            event!!.speed?.let { putInt("speed", it) }
            event!!.previousSpeed?.let { putInt("previousSpeed", it) }
        })
    }

    override fun onPermissionAsked() {
    }

    override fun onPlayerStarted(articleId: String?,
        playerType: AnalyticsListener.PlayerType,
        position: Int,
        duration: Int?) {
        // position is always included, while articleId and duration are added only when non-null.
        // A call with only playerType "tts" and position 0 would send just those two keys.
        firebase?.logEvent("PR_Listen_Progress", Bundle().apply {
            articleId?.let { putString("articleId", it) }
            putString("playerType", playerType.value)
            putInt("position", position)
            duration?.let { putInt("duration", it) }
        })
    }

    override fun onTrackingEvent(widgetType: TrackingListener.TrackingSection?, widgetAction: TrackingListener.ChangeType?) {
        // Both arguments must not be null. The action is sent as the lowercased enum constant
        // name, so a constant named ADDED would be sent as "added".
        firebase?.logEvent("PR_Widget", bundleOf("widgetType" to widgetType!!.trackingName, "action" to widgetAction!!.name.lowercase()))
    }

    override fun onBackPressed() {
        trackScreen(screen =  "Accounts", className = "PR_Accounts")    }
    override fun onReset() {
        firebase?.logEvent("PR_Threshold_10articlesFeed", null)
    }

    override fun onRated() {
        firebase?.logEvent("PR_Threshold_30articlesFeed", null)
    }

    override fun onAppResumed() {
        firebase?.logEvent("PR_Threshold_10issuesopen", null)
    }

    override fun onCardAction(card: AnalyticsListener.CardType,
        action: AnalyticsListener.CardAction,
        context: AnalyticsListener.HomeTab) {

        // Each of the three enums contributes its value string, not its constant name.
        firebase?.logEvent("PR_Banner", bundleOf("card" to card.value, "action" to action.value, "context" to context.value))
    }

    override fun trackBookRead(id: Int, text: String, productType: String) {
        // The three book callbacks share the screen name "Books" and differ only in screen_class.
        // Their id, text and productType arguments are not sent.
        trackScreen(screen =  "Books", className = "PR_Book_Read")
    }

    override fun trackBookOrder(id: Int, text: String, productType: String) {
        trackScreen(screen =  "Books", className = "PR_Book_Order")
    }

    override fun trackBookLimitMessage() {
        trackScreen(screen =  "Books", className = "PR_BookLimitMessage")
    }

    override fun onHomeOpened() {
        firebase?.logEvent("PR_Car_Downloaded", Bundle())
    }

    override fun onScrolledToTop() {
        firebase?.logEvent( "PR_Car_MyLibrary", Bundle())
    }

    override fun trackGiftedIssueVideoPlayed(duration: Long, video: String) {
        // duration is stored as a Long. The video name becomes utm_campaign, with the same fixed
        // utm_source and utm_medium that trackGiftedIssueAdget uses.
        firebase?.logEvent("PR_GiftedIssuesVideoPlayed", bundleOf(
            "duration" to duration,
            "utm_campaign" to video,
            "utm_source" to "gifted_issue_campaign",
            "utm_medium" to "gifted_issue_adget"))
    }

    override fun trackGiftedIssueAdget(video: String) {
        trackScreen(screen = "Gifted Issue Adget", className = "PR_GiftedIssueAdget",
            params = bundleOf("utm_campaign" to video, "utm_source" to "gifted_issue_campaign", "utm_medium" to "gifted_issue_adget"))
    }

    override fun onIssueShared(context: Activity?, newspaper: LibraryItem, campaign: String?) {
        // A null campaign yields an empty bundle, so no UTM keys are sent. Any non-null campaign,
        // even an empty one, produces all three UTM parameters.
        trackScreen(screen = newspaper.issueInfo.displayName,
            className = "PR_Replica",
            params = campaign?.let {
                bundleOf("utm_campaign" to it,
                    "utm_source" to "gifted_issue_campaign",
                    "utm_medium" to "gifted_issue_adget")
            } ?: Bundle())
    }

    override fun trackGamePlay(issueId: Int, categoryId: Int, gameSlug: String, gameTitle: String, gameLanguage: String) {
        // The slug appears in two forms. For gameSlug "sudoku", the slug parameter is
        // "/games/sudoku" and the screen name is "game/sudoku".
        val params = bundleOf(
            "slug" to "/games/$gameSlug",
            "gameTitle" to gameTitle,
            "issueId" to issueId,
            "categoryId" to categoryId,
            "gameLanguage" to gameLanguage
        )
        trackScreen(screen = "game/$gameSlug", className = "PR_GamePlay", params = params)
    }

    override fun trackGameLanguageSelected(gameLanguage: String) {
        firebase?.logEvent("PR_GameLanguageSelector", bundleOf("gameLanguage" to gameLanguage))
    }

    override fun trackPuzzleDetails(categoryId: Int?, gameSlug: String, date: String, gameLanguage: String) {
        // Uses Bundle().apply instead of bundleOf so that a null categoryId can be left out
        // entirely. The date is sent under the key gameTitle.
        val params = Bundle().apply {
            putString("slug", "/games/$gameSlug")
            putString("gameTitle", date)
            categoryId?.let { putInt("categoryId", it) }
            putString("gameLanguage", gameLanguage)
        }
        trackScreen(screen = "game/$gameSlug", className = "PR_PuzzleDetails", params = params)
    }

    /**
     * Copies params into a new Bundle, so the caller's bundle is not modified. screen_name and
     * screen_class are written last and overwrite any entries with the same keys in params. A null
     * screen is stored as a null string value.
     */
    fun trackScreen(params: Bundle = Bundle(), screen: String?, className: String) {
        firebase?.logEvent("screen_view", Bundle(params).apply {
            putString("screen_name", screen)
            putString("screen_class", className)
        })
    }

    override fun onNotificationsToggled(enabled: Boolean) {
        // The enabled flag is sent under the key result.
        firebase?.logEvent("PR_Account_Delete", bundleOf("result" to enabled))
    }
}
