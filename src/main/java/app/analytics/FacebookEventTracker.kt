/*
 * Forwards purchase analytics to the Facebook App Events SDK and ignores every other analytics
 * event. One AppEventsLogger is built from the given context at construction, and
 * onPurchaseTracked is the only method that uses it. All other methods have empty bodies, and the
 * logger is the only state, so calls may arrive in any order.
 */
package app.analytics

import android.app.Activity
import android.content.ContextWrapper
import androidx.fragment.app.FragmentActivity
import app.analytics3.AnalyticsListener
import app.article.Article
import app.library.LibraryItem
import com.facebook.appevents.AppEventsLogger
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Publication2
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import java.math.BigDecimal
import java.util.Currency

/**
 * Bridges analytics calls to the Facebook App Events SDK. Only [onPurchaseTracked] maps to
 * [AppEventsLogger.logPurchase]; other [AnalyticsListener] methods are no-ops here.
 */
internal class FacebookEventTracker(context: ContextWrapper) : AnalyticsListener {
	/**
	 * Created once per tracker. The constructor's context is not kept, only the logger built from
	 * it.
	 */
	private val logger: AppEventsLogger = AppEventsLogger.newLogger(context)

	/**
	 * Logs value as the purchase amount in the given currency; productId and result are not passed
	 * on. Any exception is caught here, such as the IllegalArgumentException that
	 * Currency.getInstance throws for a code it doesn't recognise, so a bad purchase record never
	 * reaches the caller.
	 */
	override fun onPurchaseTracked(value: Double, currency: String, productId: String?, result: String?) {
		try {
			// BigDecimal.valueOf goes through the Double's string form, so 4.99 becomes exactly
			// 4.99 rather than the long binary expansion that new BigDecimal(4.99) would give.
			logger.logPurchase(
				BigDecimal.valueOf(value),
				Currency.getInstance(currency),
			)
		} catch (e: Throwable) {
			// Tags and logs the caught error, then returns normally.
			logging.Logger.tag("FacebookAnalytics")
			logging.Logger.e(e)
		}
	}

	/**
	 * Every override from here to the end has an empty body, so these events are accepted from
	 * AnalyticsListener callers and dropped.
	 */
	override fun onMethodInvoked(method: String) {
	}

	override fun onNewspaperRemoved(newspaper: Publication2?) {
	}

	override fun onNewspaperFlagged(newspaper: Publication2, isAdded: Boolean) {
	}

	override fun onIssueShared(activity: Activity?, newspaper: LibraryItem, description: String?) {
	}

	override fun onArticleBookmarked(ctx: FragmentActivity?, article: Article?, isSaved: Boolean) {
	}

	override fun onNewspaperAccessed(publication: Publication2?, source: AnalyticsListener.EventSource) {
	}

	override fun onAppResumed() {
	}

	override fun onPermissionResult(action: AnalyticsListener.PermissionDecision) {
	}

	override fun onServiceCalled(service: Service, method: String) {
	}

	override fun onCardAction(card: AnalyticsListener.CardType, action: AnalyticsListener.CardAction, context: AnalyticsListener.HomeTab) {
	}

	override fun onLinkClicked(param1: String?, param2: String?, to: String, param4: String?) {

	}

	override fun onStart() {
	}

	override fun onSearchOpened() {
	}

	override fun onEmailEntered(email: String?) {
	}

	override fun onFragmentResumed(fragment: FragmentActivity?) {
	}

	override fun onFragmentStarted(fragment: FragmentActivity?) {
	}

	override fun onPageChanged(page: Int) {

	}

	override fun onCatalogRefreshed() {
	}

	override fun onFragmentStopped(fragment: FragmentActivity?) {
	}

	override fun onMenuOpened() {
	}


	override fun onSettingsOpened() {
	}

	override fun onNewspaperDownloaded(newspaper: Publication2) {
	}

	override fun onSwitchChanged(isChecked: Boolean) {
	}

	override fun onDismissed() {
	}

	override fun onContextEntered(fragment: FragmentActivity?, key: String?, contextName: AnalyticsListener.ContextName) {
	}

	override fun onFragmentDestroyed(p0: FragmentActivity?) {
	}

	override fun onArticleChanged(fromId: String?, toId: String?, fromMeta: Article?, toMeta: Article?, isInitialLoad: Boolean) {
	}

	override fun onQueryChanged(query: String?) {
	}

	override fun onFragmentPaused(p0: FragmentActivity?) {
	}

	override fun onSelectionChanged(selection: String) {
	}

	override fun onFragmentCreated(p0: FragmentActivity?) {
	}

	override fun onCollectionOpened(fragment: FragmentActivity?, collection: Collection?) {
	}
	override fun onSignedOut() {
	}

	override fun onSearchStarted(context: Activity, scope: String?, term: String) {
	}

	override fun onSearchSubmitted(context: Activity, term: String) {
	}

	override fun onCodeEntered(code: String?) {
	}

	override fun onRefresh() {
	}

	override fun onNotificationsToggled(enabled: Boolean) {
	}

	override fun onFlowNavigated(to: String, from: String, flowType: AnalyticsListener.FlowType) {
	}

	/**
	 * Declared without override, so this is an ordinary member that only code holding a
	 * FacebookEventTracker can call, and it does nothing.
	 */
	fun onRouteChanged(from: String, to: String) {
	}

	override fun onScreenNamed(fragment: FragmentActivity?, screenName: String?) {
	}

	override fun onRated() {
	}

	override fun onAccountOpened() {
	}

	override fun onArticleShared(context: Activity, article: Article) {
	}

	override fun onArticleOpened(article: Article) {
	}

	override fun onFlowChanged(
		isEntering: Boolean,
		to: String,
		from: String,
		flowType: AnalyticsListener.FlowType,
	) {

	}

	override fun onFragmentHidden(fragment: FragmentActivity?) {

	}

	override fun onIssueDownloaded(item: LibraryItem?) {

	}

	override fun onReset() {
	}

	/**
	 * Also not an override and also empty, so session start is not reported to Facebook, matching
	 * onSessionEnded below.
	 */
	fun onSessionStarted() {
	}

	override fun onSessionEnded() {
	}

	/**
	 * This method and onEnterFilterPressed are plain members, not overrides, and neither does
	 * anything.
	 */
	fun onContentViewed(content: AnalyticsListener.ContentType, title: String) {
	}

	override fun onPurchaseStarted(item: AnalyticsListener.PurchaseItem?, publication: Publication2?) {
	}

	fun onEnterFilterPressed(filter: String?, pinned: Boolean) {}

	override fun onTopicSelected(topic: String?) {}

	override fun onNewspaperViewed(view: NewspaperView?, newspaper: LibraryItem) {
	}

	/**
	 * Empty: purchases reach Facebook only when onPurchaseTracked is called, not through this
	 * callback.
	 */
	override fun onPurchaseCompleted(item: AnalyticsListener.PurchaseItem?, publication: Publication2?) {
	}

	override fun onNewspaperFavorited(fragment: FragmentActivity?, newspaper: Publication2) {
	}

	override fun onFragmentViewCreated(fragment: FragmentActivity?) {
	}

	override fun onNewspaperOpened(publication: Publication2) {
	}
}
