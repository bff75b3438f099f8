/*
 * Turns selected analytics listener callbacks into page-view events sent through the repository.
 * Each event has a fixed or formatted page id, and the newspaper, issue and article callbacks also
 * pass a cid, issue date and article id. Many callbacks do nothing. Every send runs on a
 * background IO scope under a mutex, and the session id returned by one send is stored and passed
 * into the next, so the events form one chain. Sends are fire-and-forget: callers return at once,
 * and failures are only logged.
 */
package app.analytics

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.analytics3.AnalyticsListener
import app.article.Article
import app.library.LibraryItem
import app.repository.PageViewAnalyticsRepository
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Publication2
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.Date

class PageViewEventsAnalyticsTracker(
    private val repository: PageViewAnalyticsRepository,
) : AnalyticsListener {

    /**
     * Starts null, so the first send goes out without a session id. It is replaced only when a
     * send returns, so after a failed send the next one reuses the previous id.
     */
    private var sessionId: String? = null
    /**
     * Sends run on IO one at a time, so each send reads the id stored by the previous one.
     */
    private val scope = CoroutineScope(Dispatchers.IO + kotlinx.coroutines.SupervisorJob())
    /**
     * Without it, two sends could read the same sessionId at once, and one returned id would
     * overwrite the other.
     */
    private val sendMutex = Mutex()

    private fun sendPageViewEvent(
        pageId: String,
        cid: String? = null,
        issueDate: Date? = null,
        articleId: String? = null,
    ) {
        scope.launch {
            sendMutex.withLock {
                try {
                    // The repository call both sends the event and yields the session id to carry
                    // forward into the next send.
                    sessionId = repository.sendPageViewEvent(
                        pageId,
                        sessionId,
                        cid,
                        issueDate,
                        articleId
                    )
                } catch (e: Exception) {
                    // The exception is caught inside the lock, so the mutex is still released and
                    // the stored session id stays as it was.
                    logging.Logger.e(e)
                }
            }
        }
    }

    override fun onScreenNamed(fragment: FragmentActivity?, screenName: String?) {
        // Neither argument is used; every call reports the same fixed page id.
        sendPageViewEvent("Catalog")
    }

    override fun onStart() {
        sendPageViewEvent("Signin_Form")
    }

    override fun onMenuOpened() {
        sendPageViewEvent("All_Payment_Options")
    }

    override fun onTopicSelected(topicId: String?) {
    }

    override fun onSettingsOpened() {
    }

    override fun onAccountOpened() {
    }

    override fun onSearchOpened() {
    }

    override fun onSearchSubmitted(context: Activity, term: String) {
    }

    override fun onSearchStarted(context: Activity, query: String?, term: String) {
    }

    override fun onContextEntered(fragment: FragmentActivity?, context: String?, contextName: AnalyticsListener.ContextName) {
        // For example, context "news" with a context name whose value is "tag" gives "Search
        // Results for news (tag)"; a null context is rendered as "null".
        sendPageViewEvent("Search Results for $context (${contextName.value})")
    }

    override fun onNewspaperOpened(newspaper: Publication2) {
    }

    override fun onAppResumed() {
    }

    override fun onSignedOut() {
        sendPageViewEvent("Signup_Form")
    }

    fun onCarouselChanged(index: Int) {
    }

    fun onCheckout() {
    }

    override fun onCatalogRefreshed() {
    }

    override fun onNewspaperDownloaded(newspaper: Publication2) {
    }

    override fun onNewspaperFavorited(fragment: FragmentActivity?, newspaper: Publication2) {
        // The page id carries displayCid, while the cid and issue date are sent separately as
        // extras.
        sendPageViewEvent("Order ${newspaper.displayCid}", newspaper.cid, newspaper.issueDate)
    }

    fun onNewspaperHidden(newspaper: Publication2, isHidden: Boolean) {
    }

    override fun onNewspaperAccessed(newspaper: Publication2?, source: AnalyticsListener.EventSource) {
        // newspaper must be non-null; a null one throws NullPointerException on the calling thread
        // before anything is queued.
        sendPageViewEvent("Listen to ${newspaper!!.displayCid} (${source.value})")
    }

    override fun onFilterToggled(filterName: String?, isActive: Boolean) {
    }

    override fun onCardAction(
        card: AnalyticsListener.CardType,
        action: AnalyticsListener.CardAction,
        context: AnalyticsListener.HomeTab
    ) {
    }

    override fun onFragmentPaused(fragment: FragmentActivity?) {
        sendPageViewEvent("Onboarding_Titles")
    }

    override fun onFragmentCreated(fragment: FragmentActivity?) {
    }

    override fun onFragmentResumed(fragment: FragmentActivity?) {
        sendPageViewEvent("Downloaded")
    }

    override fun onFragmentViewCreated(fragment: FragmentActivity?) {
        sendPageViewEvent("Onboarding_Interests")
    }

    override fun onFragmentStarted(fragment: FragmentActivity?) {
    }

    override fun onFragmentDestroyed(fragment: FragmentActivity?) {
    }

    override fun onFragmentStopped(fragment: FragmentActivity?) {
        sendPageViewEvent("Hotspot_Map")
    }

    override fun onFragmentHidden(fragment: FragmentActivity?) {
        sendPageViewEvent("Feed_Flow")
    }

    override fun onNewspaperViewed(view: NewspaperView?, newspaper: LibraryItem) {
        // issueCode fills the article id slot, alongside the item's cid and issue date.
        sendPageViewEvent("Issue_Flow", newspaper.cid, newspaper.issueDate, newspaper.issueCode)
    }

    override fun onIssueDownloaded(libraryItem: LibraryItem?) {
    }

    override fun onIssueShared(activity: Activity?, newspaper: LibraryItem, issueSharpUrl: String?) {
        // Sends the same extras as onNewspaperViewed but under the Replica page id; issueSharpUrl
        // is not sent.
        sendPageViewEvent("Replica", newspaper.cid, newspaper.issueDate, newspaper.issueCode)
    }

    override fun onNewspaperRemoved(newspaper: Publication2?) {
    }

    fun onNewspaperFlipped(content: AnalyticsListener.FlipAction, title: String) {
    }

    override fun onRefresh() {
    }

    override fun onArticleBookmarked(fragment: FragmentActivity?, article: Article?, isBookmarked: Boolean) {
        // article must be non-null. If its issue is null, all three extras go as null; otherwise
        // the issue's year, date and id fill the cid, issue date and article id slots.
        sendPageViewEvent("Article_Text", article!!.issue?.year, article!!.issue?.date, article!!.issue?.id)
    }

    override fun onArticleOpened(article: Article) {
    }

    override fun onBackPressed() {
        sendPageViewEvent("Accounts")
    }

    override fun onFlowNavigated(to: String, from: String, flowType: AnalyticsListener.FlowType) {
    }

    override fun onFlowChanged(isAutoPlay: Boolean, to: String, from: String, flowType: AnalyticsListener.FlowType) {
    }

    override fun onPermissionResult(action: AnalyticsListener.PermissionDecision) {
    }

    override fun onNotificationsToggled(enabled: Boolean) {
    }

    override fun onArticleChanged(startArticle: String?, endArticle: String?, article: Article?, newspaper: Article?, isMovedToPublication: Boolean) {
    }

    override fun onTransitionAnimated(from: String, to: String) {
    }

    override fun onSwitchChanged(isEnabled: Boolean) {
    }

    fun onNotificationTapped() {
    }

    override fun onArticleShared(context: Activity, article: Article) {
        // The page id includes whatever getSlug returns for the article.
        sendPageViewEvent("Comments list for ${article.slug}")
    }

    override fun onRated() {
    }

    override fun onLinkClicked(provider: String?, url: String?, to: String, nearbyIds: String?) {
    }

    override fun onPurchaseStarted(method: AnalyticsListener.PurchaseItem?, purchaseType: Publication2?) {
    }

    override fun onPurchaseCompleted(method: AnalyticsListener.PurchaseItem?, purchaseType: Publication2?) {
    }

    override fun onEmailEntered(email: String?) {
    }

    override fun onCodeEntered(code: String?) {
        // A null code appears in the page id as "Settings - null".
        sendPageViewEvent("Settings - $code")
    }

    override fun onCollectionOpened(fragment: FragmentActivity?, collection: Collection?) {
        // collection must be non-null; its title is appended to the page id, and a null title
        // appears as "null".
        sendPageViewEvent("Bookmarks - ${collection!!.title}")
    }

    override fun onMethodInvoked(method: String) {
    }

    override fun onServiceCalled(service: Service, method: String) {
    }

    override fun onSelectionChanged(selection: String) {
    }

    fun onOnboardingSkipped() {
    }

    override fun onQueryChanged(newText: String?) {
    }
}
