/*
 * Fans every analytics call out to the trackers given at construction, which are copied into the
 * trackers list; the list's order is the order in which they are called. Calls declared on
 * AnalyticsListener go to every tracker. Calls declared only on a narrower interface (search,
 * books, audio, games, context menu, payment barrier, Android Auto, adget, titled, tracking) go
 * only to the trackers that also implement it, picked with filterIsInstance. The plain track…,
 * log… and set… helpers keep no state of their own; each turns a screen's call into one or two of
 * those overrides, often adding a fixed path or key. Nothing catches a tracker's exception, so a
 * tracker that throws stops delivery to the trackers after it.
 */
package app.analytics3

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import app.article.Article
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import app.library.LibraryItem

/**
 * A composite tracker that delegates to multiple [AnalyticsListener] instances.
 * Calls of a specialised tracker interface only reach the registered trackers that implement it.
 */
class CompositeAnalyticsTracker(
    registeredTrackers: Set<AnalyticsListener>
) : AnalyticsListener,
    TitledListener,
    SearchAnalyticsTracker,
    BooksAnalyticsTracker,
    AndroidAutoAnalyticsTracker,
    TrackingListener,
    PaymentBarrierPopupAnalyticsTracker,
    AdgetAnalyticsTracker,
    GamesAnalyticsTracker,
    AudioAnalyticsTracker,
    ContextMenuAnalyticsTracker
{
    // The list is public and mutable, and @JvmField exposes it to Java as a plain field, so
    // trackers can be added or removed after construction; every dispatch reads the current
    // contents. Changing the list from inside a tracker's callback while one of the plain loops
    // below is walking it can throw ConcurrentModificationException, because ArrayList iterators
    // are fail-fast.
    @JvmField
    val trackers = arrayListOf<AnalyticsListener>()

    /** Whether the user is active in the catalog: set once an issue opens from a filtered cell (FilteredPublicationItem). */
    var isActive = false

    // The constructor's set is read only here, so later changes to that set never reach the
    // composite.
    init {
        // Elements are copied in the set's iteration order. The set has already merged equal
        // trackers, so each gets a call once unless it is added to the list a second time.
        trackers.addAll(registeredTrackers)
    }

    // Declared on AnalyticsListener, so every tracker gets it. The term is non-null here; the
    // trackSearch overload that takes a row source turns a null query into an empty string before
    // calling this.
    override fun onSearchStarted(context: Activity, source: String?, term: String) {
        for (tracker in trackers) {
            tracker.onSearchStarted(context, source, term)
        }
    }

    // A null fragment or title is forwarded as is; nothing here skips the call when either is
    // missing.
    override fun onContextEntered(fragment: FragmentActivity?, title: String?, contextName: AnalyticsListener.ContextName) {
        for (tracker in trackers) {
            tracker.onContextEntered(fragment, title, contextName)
        }
    }

    // Every tracker is told of the download, in list order.
    override fun onNewspaperDownloaded(newspaper: Newspaper) {
        for (tracker in trackers) {
            tracker.onNewspaperDownloaded(newspaper)
        }
    }

    override fun onAndroidAutoEvent(name: String?) {
        // filterIsInstance builds a new list of the trackers that implement
        // AndroidAutoAnalyticsTracker, kept in list order, before the loop starts. The method is
        // not on AnalyticsListener, so this typed list is what lets it be called. With no such
        // tracker the call does nothing.
        for (tracker in trackers.filterIsInstance<AndroidAutoAnalyticsTracker>()) {
            tracker.onAndroidAutoEvent(name)
        }
    }

    // Same filtering as onAndroidAutoEvent: only Android Auto trackers get the start, each once.
    override fun onAndroidAutoStarted() {
        for (tracker in trackers.filterIsInstance<AndroidAutoAnalyticsTracker>()) {
            tracker.onAndroidAutoStarted()
        }
    }

    // Search-only event: trackers that lack SearchAnalyticsTracker never see it, even though the
    // composite itself implements that interface.
    override fun onSearchOffline(offline: Boolean) {
        for (tracker in trackers.filterIsInstance<SearchAnalyticsTracker>()) {
            tracker.onSearchOffline(offline)
        }
    }

    // Reaches context-menu trackers only. A null article is forwarded unchanged; rootId is always
    // present.
    override fun onContextMenuOpened(article: Article?, rootId: String) {
        for (tracker in trackers.filterIsInstance<ContextMenuAnalyticsTracker>()) {
            tracker.onContextMenuOpened(article, rootId)
        }
    }

    // Audio events carry progress as a String and forward it untouched; no parsing or formatting
    // happens here.
    override fun onAudioPlayed(article: Article, screenId: String, source: String?, progress: String) {
        for (tracker in trackers.filterIsInstance<AudioAnalyticsTracker>()) {
            tracker.onAudioPlayed(article, screenId, source, progress)
        }
    }

    // forEach is the same walk as the for loops elsewhere: every tracker, in list order.
    override fun onAccountOpened() {
        trackers.forEach { it.onAccountOpened() }
    }

    // No flag is kept here, so each call reports a first launch again to every tracker.
    override fun trackFirstLaunch() {
        trackers.forEach { it.trackFirstLaunch() }
    }

    override fun reportTranslation(fromLanguage: String?, toLanguage: String?) {
        trackers.forEach { it.reportTranslation(fromLanguage, toLanguage) }
    }

    // The nullable session key reaches every tracker unchanged, together with the service.
    override fun logAuthorization(service: Service, sessionKey: String?) {
        trackers.forEach { it.logAuthorization(service, sessionKey) }
    }

    override fun logDialogAction() {
        trackers.forEach { it.logDialogAction() }
    }

    override fun updateListIndex(listIndex: Int, cid: String?) {
        trackers.forEach { it.updateListIndex(listIndex, cid) }
    }

    override fun onCancelled() {
        trackers.forEach { it.onCancelled() }
    }

    // Both activity and article may be null and are passed to every tracker as given.
    override fun report(activity: Activity?, article: Article?) {
        trackers.forEach { it.report(activity, article) }
    }

    // Only GamesAnalyticsTracker implementations receive game results; score and duration are
    // forwarded as given.
    override fun onGameEvent(score: Int, duration: Int, gameSlug: String, gameTitle: String, gameLanguage: String) {
        for (tracker in trackers.filterIsInstance<GamesAnalyticsTracker>()) {
            tracker.onGameEvent(score, duration, gameSlug, gameTitle, gameLanguage)
        }
    }

    override fun onSearchFilterToggled(enabled: Boolean) {
        for (tracker in trackers.filterIsInstance<SearchAnalyticsTracker>()) {
            tracker.onSearchFilterToggled(enabled)
        }
    }

    // Every tracker gets the favourite, with a possibly null fragment.
    override fun onNewspaperFavorited(fragment: FragmentActivity?, newspaper: Newspaper) {
        for (tracker in trackers) {
            tracker.onNewspaperFavorited(fragment, newspaper)
        }
    }

    override fun onCatalogRefreshed() {
        for (tracker in trackers) {
            tracker.onCatalogRefreshed()
        }
    }

    // Context-menu trackers only, the same set as for opened, closed and the menu's item choices.
    override fun onContextMenuShown(article: Article?, rootId: String) {
        for (tracker in trackers.filterIsInstance<ContextMenuAnalyticsTracker>()) {
            tracker.onContextMenuShown(article, rootId)
        }
    }

    // Unlike most search events, submission is declared on AnalyticsListener, so it reaches every
    // tracker, search-specific or not.
    override fun onSearchSubmitted(context: Activity, term: String) {
        for (tracker in trackers) {
            tracker.onSearchSubmitted(context, term)
        }
    }

    override fun onMenuOpened() {
        for (tracker in trackers) {
            tracker.onMenuOpened()
        }
    }

    // Item and newspaper may each be null; every tracker gets them paired as given.
    override fun onPurchaseStarted(
        item: AnalyticsListener.PurchaseItem?,
        newspaper: Newspaper?
    ) {
        for (tracker in trackers) {
            tracker.onPurchaseStarted(item, newspaper)
        }
    }

    // The view may be null; the library item is required.
    override fun onNewspaperViewed(view: NewspaperView?, newspaper: LibraryItem) {
        for (tracker in trackers) {
            tracker.onNewspaperViewed(view, newspaper)
        }
    }

    // Only search trackers learn that the history was cleared.
    override fun onSearchHistoryCleared() {
        for (tracker in trackers.filterIsInstance<SearchAnalyticsTracker>()) {
            tracker.onSearchHistoryCleared()
        }
    }

    // trackScreen and its fixed-path helpers all end here, so only Android Auto trackers record
    // those browse screens.
    override fun onAndroidAutoScreenViewed(screenName: String) {
        for (tracker in trackers.filterIsInstance<AndroidAutoAnalyticsTracker>()) {
            tracker.onAndroidAutoScreenViewed(screenName)
        }
    }

    override fun onContextMenuClosed(article: Article?, rootId: String) {
        for (tracker in trackers.filterIsInstance<ContextMenuAnalyticsTracker>()) {
            tracker.onContextMenuClosed(article, rootId)
        }
    }

    // Audio player events go to AudioAnalyticsTracker implementations only; the source may be
    // null.
    override fun onAudioPlayerOpened(article: Article, screenId: String, source: String?) {
        for (tracker in trackers.filterIsInstance<AudioAnalyticsTracker>()) {
            tracker.onAudioPlayerOpened(article, screenId, source)
        }
    }

    // Only game trackers see the games section opening; the source may be null.
    override fun onGamesOpened(source: String?) {
        for (tracker in trackers.filterIsInstance<GamesAnalyticsTracker>()) {
            tracker.onGamesOpened(source)
        }
    }

    // Duration is nullable while position is not; every tracker gets both as given.
    override fun onMediaPlayed(mediaId: String?, playerType: AnalyticsListener.PlayerType, position: Int, duration: Int?) {
        for (tracker in trackers) {
            tracker.onMediaPlayed(mediaId, playerType, position, duration)
        }
    }

    // Payment barrier events reach only PaymentBarrierPopupAnalyticsTracker implementations.
    // trackSubscriptionDialog feeds the same group through onSubscriptionPopupAction.
    override fun onPaymentBarrierShown() {
        for (tracker in trackers.filterIsInstance<PaymentBarrierPopupAnalyticsTracker>()) {
            tracker.onPaymentBarrierShown()
        }
    }

    override fun onDismissed() {
        for (tracker in trackers) {
            tracker.onDismissed()
        }
    }

    // Books trackers only, the same group as book open, close and the limit message.
    override fun onBooksOpened() {
        for (tracker in trackers.filterIsInstance<BooksAnalyticsTracker>()) {
            tracker.onBooksOpened()
        }
    }

    override fun onSearchReset() {
        for (tracker in trackers.filterIsInstance<SearchAnalyticsTracker>()) {
            tracker.onSearchReset()
        }
    }

    // Every tracker gets the content type and title.
    override fun onContentShared(content: AnalyticsListener.ContentType, title: String) {
        trackers.forEach { it.onContentShared(content, title) }
    }

    override fun onNewspaperSelected(newspaper: Newspaper?, source: AnalyticsListener.Source) {
        for (tracker in trackers) {
            tracker.onNewspaperSelected(newspaper, source)
        }
    }

    // Only search trackers see the clear. onSearchReset and onSearchFiltersReset are separate
    // calls to the same group.
    override fun onSearchCleared() {
        for (tracker in trackers.filterIsInstance<SearchAnalyticsTracker>()) {
            tracker.onSearchCleared()
        }
    }

    override fun onFragmentCreated(fragment: FragmentActivity?) {
        for (tracker in trackers) {
            tracker.onFragmentCreated(fragment)
        }
    }

    // A null item is forwarded; nothing is filtered out here.
    override fun onItemDownloaded(item: LibraryItem?) {
        for (tracker in trackers) {
            tracker.onItemDownloaded(item)
        }
    }

    override fun onContextMenuShareSelected(article: Article?, rootId: String) {
        for (tracker in trackers.filterIsInstance<ContextMenuAnalyticsTracker>()) {
            tracker.onContextMenuShareSelected(article, rootId)
        }
    }

    // Duration and progress are both Strings, passed through without conversion to audio trackers
    // only.
    override fun onAudioArticleProgress(article: Article, screenId: String, duration: String, progress: String) {
        for (tracker in trackers.filterIsInstance<AudioAnalyticsTracker>()) {
            tracker.onAudioArticleProgress(article, screenId, duration, progress)
        }
    }

    override fun onAudioArticleFinished(article: Article, screenId: String, duration: String, progress: String) {
        for (tracker in trackers.filterIsInstance<AudioAnalyticsTracker>()) {
            tracker.onAudioArticleFinished(article, screenId, duration, progress)
        }
    }

    /**
     * The player's event goes to every tracker as a ListenEvent; the player's enums carry the same
     * constant names as the listener's.
     */
    fun trackPlayerEvent(event: PlayerAnalytics.Event) {
        // valueOf matches by constant name, so every player enum constant must have a listener
        // constant with exactly the same name, or valueOf throws IllegalArgumentException and no
        // tracker gets the event. Action and type are required. listenSource, screen and source
        // stay null when absent instead of being looked up. The other fields are copied as they
        // are, in the order ListenEvent's constructor takes them.
        val listenEvent = AnalyticsListener.ListenEvent(
            AnalyticsListener.PlayerAction.valueOf(event.action.name),
            AnalyticsListener.PlayerType.valueOf(event.type.name),
            event.articleId,
            event.listenSource?.let { AnalyticsListener.EventSource.valueOf(it.name) },
            event.screen?.let { AnalyticsListener.ViewSource.valueOf(it.name) },
            event.source?.let { AnalyticsListener.NavigationType.valueOf(it.name) },
            event.rawSource,
            event.duration,
            event.positionInSeconds,
            event.completed,
            event.playbackRate,
            event.oldPlaybackRate
        )
        // One converted ListenEvent object goes to every tracker; it is not rebuilt for each one.
        for (tracker in trackers) {
            tracker.onListenEvent(listenEvent)
        }
    }

    // Audio trackers only, with the same argument shape as played, skipped and completed.
    override fun onAudioPaused(article: Article, screenId: String, source: String?, progress: String) {
        for (tracker in trackers.filterIsInstance<AudioAnalyticsTracker>()) {
            tracker.onAudioPaused(article, screenId, source, progress)
        }
    }

    override fun onItemDeleted(item: LibraryItem?) {
        for (tracker in trackers) {
            tracker.onItemDeleted(item)
        }
    }

    // Index, id and title are forwarded to books trackers; id and title may be null.
    override fun onBookOpened(index: Int, bookId: String?, title: String?) {
        for (tracker in trackers.filterIsInstance<BooksAnalyticsTracker>()) {
            tracker.onBookOpened(index, bookId, title)
        }
    }

    // Both screen names and both articles may be null; swiped is forwarded so every tracker gets
    // the same navigation record.
    override fun onArticleNavigated(from: String?, to: String?, fromArticle: Article?, toArticle: Article?, swiped: Boolean) {
        for (tracker in trackers) {
            tracker.onArticleNavigated(from, to, fromArticle, toArticle, swiped)
        }
    }

    override fun onPaymentBarrierClosed() {
        for (tracker in trackers.filterIsInstance<PaymentBarrierPopupAnalyticsTracker>()) {
            tracker.onPaymentBarrierClosed()
        }
    }

    // Every tracker gets the flow change, with from and to always non-null.
    override fun onFlowChanged(animated: Boolean, to: String, from: String, flowType: AnalyticsListener.FlowType) {
        for (tracker in trackers) {
            tracker.onFlowChanged(animated, to, from, flowType)
        }
    }

    override fun onAndroidAutoStopped() {
        for (tracker in trackers.filterIsInstance<AndroidAutoAnalyticsTracker>()) {
            tracker.onAndroidAutoStopped()
        }
    }

    // The page number is forwarded unchecked; no range is enforced here.
    override fun onPageChanged(page: Int) {
        for (tracker in trackers) {
            tracker.onPageChanged(page)
        }
    }

    // Adget events, with a Long category and a nullable command, go only to AdgetAnalyticsTracker
    // implementations.
    override fun onAdgetEvent(categoryId: Long, command: String?) {
        for (tracker in trackers.filterIsInstance<AdgetAnalyticsTracker>()) {
            tracker.onAdgetEvent(categoryId, command)
        }
    }

    override fun onAndroidAutoResumed() {
        for (tracker in trackers.filterIsInstance<AndroidAutoAnalyticsTracker>()) {
            tracker.onAndroidAutoResumed()
        }
    }

    // Same adget-only group as onAdgetEvent; the position is a nullable String.
    override fun onAdgetClick(position: String?) {
        for (tracker in trackers.filterIsInstance<AdgetAnalyticsTracker>()) {
            tracker.onAdgetClick(position)
        }
    }

    // Every tracker gets the selection string.
    override fun onSelectionChanged(selection: String) {
        for (tracker in trackers) {
            tracker.onSelectionChanged(selection)
        }
    }

    override fun onAudioSkipped(article: Article, screenId: String, source: String?, progress: String) {
        for (tracker in trackers.filterIsInstance<AudioAnalyticsTracker>()) {
            tracker.onAudioSkipped(article, screenId, source, progress)
        }
    }

    override fun onUpdatedTimezone() {
        for (tracker in trackers) {
            tracker.onUpdatedTimezone()
        }
    }

    // A null topic is forwarded to every tracker.
    override fun onTopicSelected(topic: String?) {
        for (tracker in trackers) {
            tracker.onTopicSelected(topic)
        }
    }

    // The percent-viewed report is filtered by ContextMenuAnalyticsTracker, so only trackers
    // implementing that interface receive it; others never see view percentages.
    override fun onArticleViewedPercent(id: String, percentagesViewed: String) {
        for (tracker in trackers.filterIsInstance<ContextMenuAnalyticsTracker>()) {
            tracker.onArticleViewedPercent(id, percentagesViewed)
        }
    }

    // The four trackNavigatedTo… helpers and onSearchCommitted all end here, so trackers can't
    // tell which search page was shown.
    override fun onSearchResultsOpened() {
        for (tracker in trackers.filterIsInstance<SearchAnalyticsTracker>()) {
            tracker.onSearchResultsOpened()
        }
    }

    // All four arguments are nullable and go to game trackers only.
    override fun onGameScore(score: Int?, type: String?, name: String?, id: String?) {
        for (tracker in trackers.filterIsInstance<GamesAnalyticsTracker>()) {
            tracker.onGameScore(score, type, name, id)
        }
    }

    // Every tracker gets the notification toggle.
    override fun onNotificationsToggled(on: Boolean) {
        for (tracker in trackers) {
            tracker.onNotificationsToggled(on)
        }
    }

    /** A catalog path the user went to (PathUtils): every tracker gets it as the screen's name. */
    fun trackPath(host: FragmentActivity?, path: String?) = onScreenNamed(host, path)

    /**
     * A page path of the older screens: the library and the sign-in pages as those pages, the hotspot map as the
     * map; the others are catalog pages ("/pressreader/" and the catalog's path), every tracker getting the path as
     * the screen's name.
     */
    fun trackPage(path: String?) = when {
        // Exact match. A longer path or a trailing slash falls through to onScreenNamed. A null
        // path fails every test and reaches the else branch, which names a null screen.
        path == "/pressreader/library" -> onFragmentResumed(null)
        // Prefix test, so "/pressreader/authorize" and any longer path starting with it, such as
        // "/pressreader/authorize/email", all become onStart, as logScreenStart does. The null
        // check comes first, so startsWith never runs on null.
        path != null && path.startsWith("/pressreader/authorize") -> onStart()
        // Another exact path, reported as a fragment stop with no fragment; the library path above
        // becomes a resume with no fragment instead.
        path == "/pressreader/CyveVan" -> onFragmentStopped(null)
        else -> onScreenNamed(null, path)
    }

    // Shares trackPage's mapping, so a change there changes both names.
    fun trackPageView(path: String?) = trackPage(path)

    /** A tab of the search screen picked by the user: the search trackers' tab clicks. */
    fun trackPublicationsTabSelected() = onSearchPublicationTabClick()

    // Like the other three tab helpers, this reaches only SearchAnalyticsTracker implementations
    // through the matching tab-click override.
    fun trackArticlesTabSelected() = onSearchArticleTabClick()

    fun trackInterestsTabSelected() = onSearchInterestTabClick()

    fun trackBooksTabSelected() = onSearchBookTabClick()

    /** A page of the search screen shown: the search results screen (not a catalog page). */
    fun trackNavigatedToPublications() = onSearchResultsOpened()

    // Reports the same results-opened event as the publications variant.
    fun trackNavigatedToArticles() = onSearchResultsOpened()

    fun trackNavigatedToInterests() = onSearchResultsOpened()

    fun trackNavigatedToBooks() = onSearchResultsOpened()

    // Search opening goes to every tracker, because onSearchOpened is on AnalyticsListener. The
    // trackSearch overload with a start source reports onSearchScreenOpened to search trackers
    // only.
    fun trackSearchOpened() = onSearchOpened()

    /** A search suggestion was committed in the search box: its results are shown. */
    fun onSearchCommitted() = onSearchResultsOpened()

    /** Android Auto browse screens, by their paths. */
    fun trackScreen(screenName: String) = onAndroidAutoScreenViewed(screenName)

    // The fixed path becomes the screen name, so this reports "/downloaded" to Android Auto
    // trackers; the next two helpers do the same with "/mylibrary" and "/topstories".
    fun trackDownloadedScreen() = trackScreen("/downloaded")

    fun trackMyLibraryScreen() = trackScreen("/mylibrary")

    fun trackTopStoriesScreen() = trackScreen("/topstories")

    /** Results of a search arrived (searchId groups the searches of one screen). */
    fun trackSearch(searchId: String, query: String?) {
        // The query change goes to every tracker first; the results event that follows reaches
        // only search trackers.
        onQueryChanged(query)
        onSearchResults()
    }

    /**
     * A search started from a row of the search box's list: [source] is the row kind ("suggestion" for a
     * suggested term, "title" for a title), [query] its text.
     */
    fun trackSearch(activity: Activity?, source: String, query: String?) {
        // With no activity nothing is reported. A null query becomes an empty term because
        // onSearchStarted needs a non-null String.
        if (activity != null) onSearchStarted(activity, source, query ?: "")
    }

    /** The search screen opened from the search button of the [startSource] tab (home or local store). */
    fun trackSearch(startSource: app.navigation2.NavigationBar.ButtonName) = onSearchScreenOpened()

    /** The article's collections changed: it counts as bookmarked while it is in any collection. */
    fun update(article: Article) = onArticleBookmarked(null, article, article.hasSelectedIds())

    /** Search mode was entered or left (an interest picked from the search leaves it). */
    fun setEnabled(enabled: Boolean) = onSearchModeChanged(enabled)

    /** A day picked in the issue calendar, by its index (0 is the latest issue). */
    fun trackIssueSelected(index: Int) = onIssueDateChanged(index)

    /** The sign-in/registration form: started, and shown. */
    fun logScreenStart() = onStart()

    // The registration screen is named by a fixed path with no fragment. logScreenStart sends
    // onStart separately, so a screen that wants both has to make both calls.
    fun logScreenView() = onScreenNamed(null, "/registration")

    // Single values the screens report, as key/value pairs to every tracker.
    fun track(key: String?, value: String?) = onPairTracked(key, value)

    /** Resets the current analytics context (the order's sign-in button, DialogClickListener2 kind 4). */
    fun reset() = onReset()

    /** A provider sign-in: the service reached through that provider (ProviderSignInCallback). */
    fun trackLogin(service: Service, providerId: String) = onServiceCalled(service, providerId)

    /** A provider sign-out. */
    fun trackLogout(providerId: String?) = onSignedOut()

    /** A navigation-bar button tapped, by its label. */
    fun trackClick(label: String?) = onTabSwitched(label)

    /** The puzzles language picked (a user attribute of the game trackers). */
    fun setPuzzlesLanguage(language: String) = onGameLanguageSelected(language)

    /** The book download-limit message shown. */
    fun onDownloadLimitReached() = trackBookLimitMessage()

    /** Article search results loaded: their count, on the all-tabs screen or the articles tab. */
    fun trackSearchResults(count: Int, isAllTabsScreen: Boolean) = trackSearchArticleLoaded(count, isAllTabsScreen)

    /** An interest, book or article picked from the search results (all-tabs screen or its own tab). */
    fun setInterestSelected(isAllTabsScreen: Boolean) = trackSearchInterestClick(isAllTabsScreen)
    // setBookSelected and onSearchBookOpened both end in trackSearchBookClick, so a book picked
    // and a book opened look the same to trackers.
    fun setBookSelected(isAllTabsScreen: Boolean) = trackSearchBookClick(isAllTabsScreen)
    // isAllTabsScreen is forwarded unchanged, so trackers receive the all-tabs-or-articles-tab
    // distinction with the click.
    fun onSearchArticleOpened(isAllTabsScreen: Boolean) = trackSearchArticleClick(isAllTabsScreen)
    fun onSearchBookOpened(isAllTabsScreen: Boolean) = trackSearchBookClick(isAllTabsScreen)

    // The language is nullable here, although setPuzzlesLanguage always passes a non-null one.
    override fun onGameLanguageSelected(gameLanguage: String?) {
        for (tracker in trackers.filterIsInstance<GamesAnalyticsTracker>()) {
            tracker.onGameLanguageSelected(gameLanguage)
        }
    }

    // Reached from onDownloadLimitReached; only books trackers get it.
    override fun trackBookLimitMessage() {
        for (tracker in trackers.filterIsInstance<BooksAnalyticsTracker>()) {
            tracker.trackBookLimitMessage()
        }
    }

    // The count from trackSearchResults is forwarded unchanged, zero included.
    override fun trackSearchArticleLoaded(articles: Int, isAllTabsScreen: Boolean) {
        for (tracker in trackers.filterIsInstance<SearchAnalyticsTracker>()) {
            tracker.trackSearchArticleLoaded(articles, isAllTabsScreen)
        }
    }

    // Search trackers only, as with the book and article result clicks below.
    override fun trackSearchInterestClick(isAllTabsScreen: Boolean) {
        for (tracker in trackers.filterIsInstance<SearchAnalyticsTracker>()) {
            tracker.trackSearchInterestClick(isAllTabsScreen)
        }
    }

    override fun trackSearchBookClick(isAllTabsScreen: Boolean) {
        for (tracker in trackers.filterIsInstance<SearchAnalyticsTracker>()) {
            tracker.trackSearchBookClick(isAllTabsScreen)
        }
    }

    override fun trackSearchArticleClick(isAllTabsScreen: Boolean) {
        for (tracker in trackers.filterIsInstance<SearchAnalyticsTracker>()) {
            tracker.trackSearchArticleClick(isAllTabsScreen)
        }
    }

    /** A named event with no value (e.g. "subscribe_to_read"), as a pair to every tracker. */
    fun trackEvent(name: String?) = onPairTracked(name, null)

    /** An event with category, action and label (e.g. a start-up error): "category/action" with the label as its value. */
    fun logEvent(category: String?, action: String?, label: String?, value: Long) = onPairTracked("$category/$action", label)

    // The flag becomes the text "true" or "false" as the value of the fixed key
    // "account_deletion".
    fun trackAccountDeletion(confirmed: Boolean) = onPairTracked("account_deletion", confirmed.toString())

    // The key carries the newspaper's cid: cid "abc" with enabled false gives key
    // "auto_download_abc" and value "false".
    fun trackAutoDownload(newspaper: Newspaper, enabled: Boolean) = onPairTracked("auto_download_" + newspaper.cid, enabled.toString())

    // The product id becomes the value under the fixed key "buy_issue".
    fun trackBuyIssue(productId: String) = onPairTracked("buy_issue", productId)

    // The order screen's subscribe-to-service dialog for an issue (the payment-barrier popup's action).
    fun trackSubscriptionDialog(issueTitle: String?) = onSubscriptionPopupAction(issueTitle ?: "")

    // The position goes into the key, so position 3 gives "featured_document_3", with the title,
    // possibly null, as the value.
    fun trackFeaturedDocumentOpened(position: Int, title: String?) = onPairTracked("featured_document_$position", title)

    // Success is sent as "true" or "false" under "login_response".
    fun trackLoginResponse(success: Boolean) = onPairTracked("login_response", success.toString())

    // Reached from trackPublicationsTabSelected; search trackers only.
    override fun onSearchPublicationTabClick() {
        for (tracker in trackers.filterIsInstance<SearchAnalyticsTracker>()) {
            tracker.onSearchPublicationTabClick()
        }
    }

    override fun onSearchArticleTabClick() {
        for (tracker in trackers.filterIsInstance<SearchAnalyticsTracker>()) {
            tracker.onSearchArticleTabClick()
        }
    }

    override fun onSearchInterestTabClick() {
        for (tracker in trackers.filterIsInstance<SearchAnalyticsTracker>()) {
            tracker.onSearchInterestTabClick()
        }
    }

    override fun onSearchBookTabClick() {
        for (tracker in trackers.filterIsInstance<SearchAnalyticsTracker>()) {
            tracker.onSearchBookTabClick()
        }
    }

    // trackSearch calls this right after onQueryChanged, so search trackers see results after
    // every tracker has the query.
    override fun onSearchResults() {
        for (tracker in trackers.filterIsInstance<SearchAnalyticsTracker>()) {
            tracker.onSearchResults()
        }
    }

    // A null query is forwarded to every tracker.
    override fun onQueryChanged(query: String?) {
        for (tracker in trackers) {
            tracker.onQueryChanged(query)
        }
    }

    // trackIssueSelected passes the calendar index here, so 0 arrives for the latest issue.
    override fun onIssueDateChanged(age: Int) {
        for (tracker in trackers) {
            tracker.onIssueDateChanged(age)
        }
    }

    // Reached both from logScreenStart and from trackPage's authorize paths, so trackers can't
    // tell the two apart.
    override fun onStart() {
        for (tracker in trackers) {
            tracker.onStart()
        }
    }

    // trackPath, logScreenView and every ordinary trackPage path end here. The fragment is null
    // for all of them except trackPath's host.
    override fun onScreenNamed(fragment: FragmentActivity?, name: String?) {
        for (tracker in trackers) {
            tracker.onScreenNamed(fragment, name)
        }
    }

    // The title is non-null here; trackSubscriptionDialog substitutes an empty string for a
    // missing one.
    override fun onSubscriptionPopupAction(issueTitle: String) {
        for (tracker in trackers.filterIsInstance<PaymentBarrierPopupAnalyticsTracker>()) {
            tracker.onSubscriptionPopupAction(issueTitle)
        }
    }

    override fun onSwitchChanged(on: Boolean) {
        for (tracker in trackers) {
            tracker.onSwitchChanged(on)
        }
    }

    // Every tracker gets the account creation.
    override fun onAccountCreated() {
        for (tracker in trackers) {
            tracker.onAccountCreated()
        }
    }

    override fun onDialogShown(activity: Activity?, id: Int, title: String) {
        // Only TitledListener implementations get dialog events. id and title go through
        // unchanged.
        for (tracker in trackers.filterIsInstance<TitledListener>()) {
            tracker.onDialogShown(activity, id, title)
        }
    }

    // The search from the context menu goes to context-menu trackers only, with no article
    // attached.
    override fun onContextMenuSearch(rootId: String, searchQuery: String) {
        for (tracker in trackers.filterIsInstance<ContextMenuAnalyticsTracker>()) {
            tracker.onContextMenuSearch(rootId, searchQuery)
        }
    }

    // The url, method and source may be null; the destination is required.
    override fun onLinkClicked(url: String?, method: String?, to: String, source: String?) {
        for (tracker in trackers) {
            tracker.onLinkClicked(url, method, to, source)
        }
    }

    override fun onTutorialCompleted() {
        for (tracker in trackers) {
            tracker.onTutorialCompleted()
        }
    }

    // reset() ends here, and every tracker is reset, not just one kind.
    override fun onReset() {
        for (tracker in trackers) {
            tracker.onReset()
        }
    }

    override fun onCodeEntered(code: String?) {
        for (tracker in trackers) {
            tracker.onCodeEntered(code)
        }
    }

    // Only search trackers see the exit.
    override fun onSearchExited() {
        for (tracker in trackers.filterIsInstance<SearchAnalyticsTracker>()) {
            tracker.onSearchExited()
        }
    }

    override fun onFragmentStarted(fragment: FragmentActivity?) {
        for (tracker in trackers) {
            tracker.onFragmentStarted(fragment)
        }
    }

    // Only TrackingListener implementations get this event. Both enum values come from that
    // interface, so trackers outside it could not take them anyway.
    override fun onTrackingEvent(
        widgetType: TrackingListener.TrackingSection?,
        widgetAction: TrackingListener.ChangeType?
    ) {
        for (tracker in trackers.filterIsInstance<TrackingListener>()) {
            tracker.onTrackingEvent(widgetType, widgetAction)
        }
    }

    // trackPage sends the library path here with a null fragment.
    override fun onFragmentResumed(fragment: FragmentActivity?) {
        for (tracker in trackers) {
            tracker.onFragmentResumed(fragment)
        }
    }

    // Every tracker is told the session ended.
    override fun onSessionEnded() {
        for (tracker in trackers) {
            tracker.onSessionEnded()
        }
    }

    override fun onSearchSuggestionsToggled(enabled: Boolean) {
        for (tracker in trackers.filterIsInstance<SearchAnalyticsTracker>()) {
            tracker.onSearchSuggestionsToggled(enabled)
        }
    }

    override fun onFragmentShown(fragment: FragmentActivity?) {
        for (tracker in trackers) {
            tracker.onFragmentShown(fragment)
        }
    }

    // Every tracker gets the back press.
    override fun onBackPressed() {
        for (tracker in trackers) {
            tracker.onBackPressed()
        }
    }

    override fun onNewspaperRemoved(newspaper: Newspaper?) {
        for (tracker in trackers) {
            tracker.onNewspaperRemoved(newspaper)
        }
    }

    override fun onAppResumed() {
        for (tracker in trackers) {
            tracker.onAppResumed()
        }
    }

    override fun onTransitionAnimated(from: String, to: String) {
        for (tracker in trackers) {
            tracker.onTransitionAnimated(from, to)
        }
    }

    // trackPage's fixed map path lands here with a null fragment.
    override fun onFragmentStopped(fragment: FragmentActivity?) {
        for (tracker in trackers) {
            tracker.onFragmentStopped(fragment)
        }
    }

    override fun onIssueShared(activity: Activity?, newspaper: LibraryItem, source: String?) {
        for (tracker in trackers) {
            tracker.onIssueShared(activity, newspaper, source)
        }
    }

    override fun onEmailEntered(email: String?) {
        for (tracker in trackers) {
            tracker.onEmailEntered(email)
        }
    }

    // trackLogin lands here, with the provider id passed in the method slot.
    override fun onServiceCalled(service: Service, method: String) {
        for (tracker in trackers) {
            tracker.onServiceCalled(service, method)
        }
    }

    // Audio trackers only, with the same argument shape as played and paused.
    override fun onAudioCompleted(article: Article, screenId: String, source: String?, progress: String) {
        for (tracker in trackers.filterIsInstance<AudioAnalyticsTracker>()) {
            tracker.onAudioCompleted(article, screenId, source, progress)
        }
    }

    // The trackSearch overload that takes a start source lands here; only search trackers get it.
    override fun onSearchScreenOpened() {
        for (tracker in trackers.filterIsInstance<SearchAnalyticsTracker>()) {
            tracker.onSearchScreenOpened()
        }
    }

    override fun onFragmentHidden(fragment: FragmentActivity?) {
        for (tracker in trackers) {
            tracker.onFragmentHidden(fragment)
        }
    }

    // The collection may be null and is forwarded to every tracker.
    override fun onCollectionOpened(fragment: FragmentActivity?, collection: Collection?) {
        for (tracker in trackers) {
            tracker.onCollectionOpened(fragment, collection)
        }
    }

    override fun onSettingsOpened() {
        for (tracker in trackers) {
            tracker.onSettingsOpened()
        }
    }

    override fun onLoginMethodSelected(method: String) {
        for (tracker in trackers) {
            tracker.onLoginMethodSelected(method)
        }
    }

    // Every tracker gets the same permission decision value.
    override fun onPermissionResult(action: AnalyticsListener.PermissionDecision) {
        for (tracker in trackers) {
            tracker.onPermissionResult(action)
        }
    }

    override fun onContextMenuSaveSelected(article: Article?, rootId: String) {
        for (tracker in trackers.filterIsInstance<ContextMenuAnalyticsTracker>()) {
            tracker.onContextMenuSaveSelected(article, rootId)
        }
    }

    override fun onFilterUpdated(filterName: String?, enabled: Boolean) {
        for (tracker in trackers) {
            tracker.onFilterUpdated(filterName, enabled)
        }
    }

    // trackLogout ends here, reaching every tracker.
    override fun onSignedOut() {
        for (tracker in trackers) {
            tracker.onSignedOut()
        }
    }

    // Not an override: the composite does not implement NavigationListener, so this plain method
    // filters by that interface itself. trackClick feeds it navigation-bar labels; with no
    // NavigationListener in the list, the tap goes nowhere.
    fun onTabSwitched(tabName: String?) {
        for (tracker in trackers.filterIsInstance<NavigationListener>()) {
            tracker.onTabSwitched(tabName)
        }
    }

    // Item and newspaper may each be null, as for the start of the purchase.
    override fun onPurchaseCompleted(
        item: AnalyticsListener.PurchaseItem?,
        newspaper: Newspaper?
    ) {
        for (tracker in trackers) {
            tracker.onPurchaseCompleted(item, newspaper)
        }
    }

    override fun onSearchMoreClicked() {
        for (tracker in trackers.filterIsInstance<SearchAnalyticsTracker>()) {
            tracker.onSearchMoreClicked()
        }
    }

    override fun onNewspaperOpened(newspaper: Newspaper) {
        for (tracker in trackers) {
            tracker.onNewspaperOpened(newspaper)
        }
    }

    // update(article) sends a null fragment here, with the bookmark state taken from whether the
    // article has selected ids.
    override fun onArticleBookmarked(fragment: FragmentActivity?, article: Article?, bookmarked: Boolean) {
        for (tracker in trackers) {
            tracker.onArticleBookmarked(fragment, article, bookmarked)
        }
    }

    override fun onFlowCompleted(success: Boolean, to: String, from: String, flowType: AnalyticsListener.FlowType) {
        for (tracker in trackers) {
            tracker.onFlowCompleted(success, to, from, flowType)
        }
    }

    override fun onFragmentViewDestroyed(fragment: FragmentActivity?) {
        for (tracker in trackers) {
            tracker.onFragmentViewDestroyed(fragment)
        }
    }

    override fun onPaymentBarrierSubscribeClicked() {
        for (tracker in trackers.filterIsInstance<PaymentBarrierPopupAnalyticsTracker>()) {
            tracker.onPaymentBarrierSubscribeClicked()
        }
    }

    // A null event type is forwarded to every tracker.
    override fun onEventTracked(event: AnalyticsListener.EventType?) {
        for (tracker in trackers) {
            tracker.onEventTracked(event)
        }
    }

    override fun onNewspaperFlagged(newspaper: Newspaper, set: Boolean) {
        for (tracker in trackers) {
            tracker.onNewspaperFlagged(newspaper, set)
        }
    }

    // Search trackers only: the picked position and whether it came from history.
    override fun onSearchResultSelected(position: Int, fromHistory: Boolean) {
        for (tracker in trackers.filterIsInstance<SearchAnalyticsTracker>()) {
            tracker.onSearchResultSelected(position, fromHistory)
        }
    }

    override fun onContextMenuListenSelected(article: Article?, rootId: String) {
        for (tracker in trackers.filterIsInstance<ContextMenuAnalyticsTracker>()) {
            tracker.onContextMenuListenSelected(article, rootId)
        }
    }

    override fun onArticleShared(context: Activity, article: Article) {
        for (tracker in trackers) {
            tracker.onArticleShared(context, article)
        }
    }

    // Books trackers only, with the same index, id and title shape as onBookOpened.
    override fun onBookClosed(index: Int, bookId: String?, title: String?) {
        for (tracker in trackers.filterIsInstance<BooksAnalyticsTracker>()) {
            tracker.onBookClosed(index, bookId, title)
        }
    }

    override fun onAudioPlayerClosed(article: Article, screenId: String, source: String?) {
        for (tracker in trackers.filterIsInstance<AudioAnalyticsTracker>()) {
            tracker.onAudioPlayerClosed(article, screenId, source)
        }
    }

    override fun onSearchFiltersOpened() {
        for (tracker in trackers.filterIsInstance<SearchAnalyticsTracker>()) {
            tracker.onSearchFiltersOpened()
        }
    }

    // The two-argument overload below drops its screen tag and lands here, so every tracker sees
    // one kind of article open.
    override fun onArticleOpened(article: Article) {
        for (tracker in trackers) {
            tracker.onArticleOpened(article)
        }
    }

    /** The article flow also names the screen that opened it; the trackers take the article alone. */
    fun onArticleOpened(article: Article, screenTag: String) = onArticleOpened(article)

    override fun onItemSelected(item: LibraryItem) {
        for (tracker in trackers) {
            tracker.onItemSelected(item)
        }
    }

    // Titles go to TitledListener implementations only, the same group as dialog events.
    override fun onTitleSet(id: Int, title: String) {
        for (tracker in trackers.filterIsInstance<TitledListener>()) {
            tracker.onTitleSet(id, title)
        }
    }

    // Amount, currency and the possibly null product and order ids reach every tracker unchanged.
    override fun onPurchaseTracked(value: Double, currency: String, productId: String?, orderId: String?) {
        for (tracker in trackers) {
            tracker.onPurchaseTracked(value, currency, productId, orderId)
        }
    }

    override fun onRated() {
        for (tracker in trackers) {
            tracker.onRated()
        }
    }

    // Card, action and home tab are all required and go to every tracker.
    override fun onCardAction(
        card: AnalyticsListener.CardType,
        action: AnalyticsListener.CardAction,
        context: AnalyticsListener.HomeTab
    ) {
        for (tracker in trackers) {
            tracker.onCardAction(card, action, context)
        }
    }

    override fun onAudioPlayerMinimized(article: Article, screenId: String, source: String?) {
        for (tracker in trackers.filterIsInstance<AudioAnalyticsTracker>()) {
            tracker.onAudioPlayerMinimized(article, screenId, source)
        }
    }

    // setEnabled ends here; only search trackers see the mode change.
    override fun onSearchModeChanged(enabled: Boolean) {
        for (tracker in trackers.filterIsInstance<SearchAnalyticsTracker>()) {
            tracker.onSearchModeChanged(enabled)
        }
    }

    override fun onFragmentDestroyed(fragment: FragmentActivity?) {
        for (tracker in trackers) {
            tracker.onFragmentDestroyed(fragment)
        }
    }

    override fun onOnboardingIntroShown(activity: Activity) {
        for (tracker in trackers) {
            tracker.onOnboardingIntroShown(activity)
        }
    }

    // The activity is required here, unlike the fragment lifecycle calls, which accept null.
    override fun onAttached(activity: FragmentActivity) {
        for (tracker in trackers) {
            tracker.onAttached(activity)
        }
    }

    override fun onNewsfeedShown(fragment: FragmentActivity?) {
        for (tracker in trackers) {
            tracker.onNewsfeedShown(fragment)
        }
    }

    override fun onSearchFiltersApplied() {
        for (tracker in trackers.filterIsInstance<SearchAnalyticsTracker>()) {
            tracker.onSearchFiltersApplied()
        }
    }

    override fun onSearchFiltersReset() {
        for (tracker in trackers.filterIsInstance<SearchAnalyticsTracker>()) {
            tracker.onSearchFiltersReset()
        }
    }

    // Every key/value helper (track, trackEvent, logEvent and the fixed-key ones) ends here, with
    // the key as the first argument and the value, possibly null, as the second, and reaches every
    // tracker.
    override fun onPairTracked(publicationName: String?, responseTime: String?) {
        for (tracker in trackers) {
            tracker.onPairTracked(publicationName, responseTime)
        }
    }

    // Reached from trackSearchOpened; every tracker gets it, unlike onSearchScreenOpened.
    override fun onSearchOpened() {
        for (tracker in trackers) {
            tracker.onSearchOpened()
        }
    }
}
