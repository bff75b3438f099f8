/*
 * Forwards the app's analytics callbacks to Braze as custom events. It also keeps the Braze user
 * and a linked-services attribute in step with the app's services. Construction does the wiring:
 * it starts a linked-service sync off the main thread, registers a push-token handler, switches
 * the Braze user to the default service's profile, and subscribes to service, flag and
 * account-setting events that repeat the switch or the sync. Each callback builds a property map
 * and passes it to logEvent, which checks the provider config in brazeConfig before sending.
 * Hotspot status changes force a Braze flush, and several callbacks add the current hotspot id and
 * category as properties.
 */
package app.analytics

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.fragment.app.FragmentActivity
import app.article.Article
import cache.EntryMap
import com.braze.Braze
import com.braze.models.outgoing.BrazeProperties
import com.google.firebase.messaging.FirebaseMessaging
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServicesCache
import com.evsanor.pressreader.android.core.catalog.Publication2
import com.evsanor.pressreader.android.core.catalog.Publication2.PublicationType
import com.evsanor.pressreader.android.push.GcmListener
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import app.device.ReaderSettings
import app.bus.EventBus
import app.events.AccountSettingChangedEvent
import app.events.ServiceFlagPair
import app.events.ServicePair
import app.hotspot3.HotspotManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import app.library.LibraryItem
import app.analytics3.AnalyticsListener
import app.analytics3.AnalyticsListener.CardAction
import app.analytics3.AnalyticsListener.CardType
import app.analytics3.AnalyticsListener.ContentType
import app.analytics3.AnalyticsListener.ContextName
import app.analytics3.AnalyticsListener.EventSource
import app.analytics3.AnalyticsListener.FlowType
import app.analytics3.AnalyticsListener.HomeTab
import app.analytics3.AnalyticsListener.PermissionDecision
import app.analytics3.AnalyticsListener.PurchaseItem
import app.analytics3.TitledListener
import java.util.Date
import java.util.Locale

/**
 * Implements both listener interfaces, so one instance receives search, reading, purchase, hotspot
 * and account callbacks and turns each into at most one Braze custom event.
 */
class BrazeAnalytics(
    @JvmField
    val context: ContextWrapper,
    val serviceManager: ServicesCache,
    val settings: HotspotManager,
    val brazeConfig: EntryMap,
    val userStore: ReaderSettings
) :
    AnalyticsListener,
    TitledListener {
    companion object {
        /**
         * Used twice: as the SharedPreferences key for the last synced service list, and as the
         * name of the Braze custom attribute array.
         */
        private const val KEY_SYNC_FLAG = "LinkedServices"
    }

    /**
     * Obtained once from the wrapped context when the object is built; every event, user switch
     * and flush in this class goes through this instance.
     */
    @JvmField
    val braze = Braze.getInstance(context)
    /** The context and Braze instance, for Java callers (the advertising-id task). */
    fun getContext(): ContextWrapper = context
    fun getBraze(): Braze = braze
    /**
     * Declared above the init block on purpose: Kotlin runs property initializers and init blocks
     * in source order, so init can hand this to BrazePushTokenHandler and syncLinkedServices can
     * read it. Moving it below init would leave it uninitialized there.
     */
    val storage = context.getSharedPreferences("BrazeStorage", Context.MODE_PRIVATE)


    init {
        // The first sync runs on the io scheduler so the preference read and write stay off the
        // main thread. The two-argument subscribe handles both success and error, so a failure
        // here is swallowed instead of reaching the Rx error handler.
        Single.fromCallable { syncLinkedServices() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { _, _ -> }

        val pushTokenHandler = BrazePushTokenHandler(context, storage)
        // Adding the handler to GcmListener's shared list lets push-token callbacks coming through
        // GcmListener reach it.
        GcmListener.listeners.add(pushTokenHandler)

        // Asks Firebase for the current token and passes it to the handler once it arrives; a
        // failed request has no listener here, so no token is delivered in that case.
        FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
            pushTokenHandler.onNewToken(token)
        }

        // With no default service, the Braze user stays as it is until a ServicePair with a
        // non-null first arrives.
        serviceManager.defaultService?.run {
            observeServices(this)
        }

        // Each ServicePair switches the Braze user to its new service.
        EventBus.listen(ServicePair::class.java)
            .filter { it.first != null }
            .subscribe { observeServices(it.first) }

        // A second, unfiltered subscription to the same event, so the linked-service list is
        // re-synced on every service change, including those whose first is null. It calls
        // syncLinkedServices directly, without the io scheduler used in init.
        EventBus.listen(ServicePair::class.java)
            .subscribe { syncLinkedServices() }

        // Only enabled flags trigger a sync; a flag switching off does not.
        EventBus.listen(ServiceFlagPair::class.java)
            .filter { it.enabled }
            .subscribe { syncLinkedServices() }

        EventBus.listen(AccountSettingChangedEvent::class.java)
            .subscribe { syncLinkedServices() }

        // Each hotspot status change flushes queued Braze data at once, so events logged under the
        // previous status are sent right away.
        settings.observeStatus {
            braze.requestImmediateDataFlush()
        }
    }

    // Sends the event to Braze unless it is switched off; a per-event setting wins over the
    // provider-wide one, and events are on when neither is configured.
    fun logEvent(name: String, params: Map<String, *>?) {
        // Example: if the "braze" entry sets defaultEnabled false and enables only PR_Search, then
        // PR_Search is sent and every other name is dropped. With no "braze" entry at all, every
        // event is sent.
        val providerConfig = brazeConfig.entries?.get("braze")
        val eventConfig = providerConfig?.events?.get(name)
        val isEnabled = eventConfig?.enabled ?: providerConfig?.defaultEnabled ?: true
        if (isEnabled) {
            // A null params map still sends the event, just with no properties.
            var properties: BrazeProperties? = null
            if (params != null) {
                val brazeProperties = BrazeProperties()
                for ((key, value) in params) {
                    // Date, Boolean, Double, Int, Long and String keep their types. Anything else
                    // is sent as its toString, and a null value becomes an empty string, so a
                    // Float 1.5 arrives as "1.5" and a missing term as "".
                    when (value) {
                        is Date, is Boolean, is Double, is Int, is Long, is String ->
                            brazeProperties.addProperty(key, value)
                        else -> brazeProperties.addProperty(key, (value ?: "").toString())
                    }
                }
                properties = brazeProperties
            }
            braze.logCustomEvent(name, properties)
        }
    }

    fun observeServices(service: Service) {
        // changeUser runs on the io scheduler, and the profile id may be null when the service has
        // no user info. This call does not wait for the switch to finish.
        Single.fromCallable { braze.changeUser(service.userInfo?.profileId) }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    // Pushes the names of all linked services to the Braze user, but only when they changed
    // since the last stored value.
    fun syncLinkedServices() {
        // With no current Braze user it returns before touching storage, so the next call retries
        // with the same comparison.
        val currentUser = braze.currentUser ?: return
        val names = serviceManager.allServices.map {
            it.name
        }
        // joinToString uses its default ", " separator, so services A and B become "A, B". Order
        // counts: the same names in a different order differ from the stored value and are pushed
        // again.
        val joined = names.joinToString { it }
        if (storage.getString(KEY_SYNC_FLAG, null) != joined) {
            // The preference is written before the attribute is set; apply writes asynchronously,
            // but the in-memory value is updated at once, so a call right after sees the new
            // string.
            storage.edit().putString(KEY_SYNC_FLAG, joined).apply()
            currentUser.setCustomAttributeArray(KEY_SYNC_FLAG, names.toTypedArray())
        }
    }

    /**
     * Sends the search term with the context's value as its scope; a null term is sent as "".
     */
    override fun onContextEntered(fragment: FragmentActivity?, term: String?, contextName: ContextName) {
        logEvent(
            "PR_Search",
            mapOf<String, Any?>(
                "term" to term,
                "scope" to contextName.value
            )
        )
    }

    override fun onSearchStarted(context: Activity, type: String?, term: String) {
        logEvent(
            "PR_Search_Dropdown_Clicked",
            mapOf<String, Any?>(
                "term" to term,
                "type" to type
            )
        )
    }

    override fun onCatalogRefreshed() {}

    /**
     * The page number is sent as a string property named "age", so page 3 arrives as "3".
     */
    override fun onPageChanged(page: Int) {
        logEvent(
            "PR_Issue_Date_Changed",
            mapOf<String, Any?>(
                "age" to "$page"
            )
        )
    }

    override fun onFragmentPaused(fragment: FragmentActivity?) {
        logEvent("PR_Onboarding_Titles", null)
    }

    override fun onAppResumed() {}

    fun onAppPaused() {}

    fun onSessionStarted() {}

    fun onCatalogOpened() {}

    override fun onStart() {
        logEvent("PR_Signin_Form", null)
    }

    override fun onFragmentCreated(fragment: FragmentActivity?) {}

    override fun onFragmentDestroyed(fragment: FragmentActivity?) {}

    override fun onSessionEnded() {}

    override fun onFragmentResumed(fragment: FragmentActivity?) {
        logEvent("PR_Downloaded", null)
    }

    override fun onTopicSelected(title: String?) {}

    override fun onSettingsOpened() {}

    fun onSettingsSectionOpened(section: String?) {
        logEvent("PR_Settings", mapOf("section" to section))
    }

    override fun onSignedOut() {
        logEvent("PR_Signup_Form", null)
    }

    override fun onFragmentStarted(fragment: FragmentActivity?) {}

    override fun onSearchSubmitted(context: Activity, term: String) {
        logEvent("PR_Search_Activated", mapOf("term" to term))
    }

    override fun onFragmentStopped(fragment: FragmentActivity?) {
        logEvent("PR_Hotspot_Map", null)
    }

    override fun onFilterToggled(name: String?, isActive: Boolean) {}

    override fun onQueryChanged(query: String?) {
        logEvent("PR_Interest_Removed", mapOf("interest" to query))
    }

    override fun onTransitionAnimated(origin: String, destination: String) {
        logEvent("PR_Translate", mapOf("from" to origin, "to" to destination))
    }

    override fun onEmailEntered(interest: String?) {
        logEvent("PR_Interest_Added", mapOf("interest" to interest))
    }

    override fun onSelectionChanged(tag: String) {
        logEvent("PR_Main_Menu", mapOf("selection" to tag))
    }

    override fun onFlowChanged(
        enabled: Boolean,
        selectedLanguage: String,
        nativeLanguage: String,
        flowType: FlowType
    ) {
        logEvent(
            "PR_Auto_Translation_Pair", mapOf(
                "is_added" to enabled,
                "to" to selectedLanguage,
                "from" to nativeLanguage,
                "flow_type" to flowType.value
            )
        )
    }

    fun onTranslationPairRemoved(to: String, from: String, flowType: FlowType) {
        logEvent(
            "PR_Auto_Translation_Pair_Remove", mapOf(
                "to" to to,
                "from" to from,
                "flow_type" to flowType.value
            )
        )
    }

    override fun onArticleChanged(
        origin: String?,
        destination: String?,
        article: Article?,
        previous: Article?,
        isAdjusted: Boolean
    ) {
    }

    /**
     * ListPosition is the hotspotId as text. HotspotID and industry fall back to "0" when the
     * current hotspot status has an empty id or category, so an empty id with category "cafe"
     * yields HotspotID "0" and industry "cafe".
     */
    override fun onTitleSet(hotspotId: Int, title: String) {
        logEvent(
            "PR_Sponsor_tap_WelcomeMessage", mapOf(
                "Title" to title,
                "ListPosition" to hotspotId.toString(),
                "HotspotID" to (settings.currentStatus.id.ifEmpty { "0" }),
                "industry" to (settings.currentStatus.category.takeIf { it.isNotEmpty() } ?: "0")
            )
        )
    }

    override fun onScreenNamed(fragment: FragmentActivity?, title: String?) {
        logEvent(
            "PR_Catalog",
            mapOf<String, Any?>(
                "path" to title
            )
        )
    }

    /**
     * The collection is dereferenced with !!, so a null collection throws a NullPointerException
     * before logEvent is reached.
     */
    override fun onCollectionOpened(fragment: FragmentActivity?, collection: Collection?) {
        logEvent(
            "PR_Bookmarks",
            mapOf<String, Any?>(
                "label" to collection!!.title
            )
        )
    }

    override fun onArticleOpened(article: Article) {
        logEvent(
            "PR_Translate",
            mapOf<String, Any?>(
                "title" to (article.slug),
                "action" to "added"
            )
        )
    }

    /**
     * The map is built before logEvent checks the config, so a null article throws even when this
     * event is disabled.
     */
    override fun onArticleBookmarked(fragment: FragmentActivity?, article: Article?, isSelected: Boolean) {
        logEvent(
            "PR_Article_Text",
            buildMap<String, Any?> {
                // The three utm properties are added only when isSelected is true; otherwise the
                // event carries just title, date and headline.
                if (isSelected) {
                    put("utm_campaign", "top-stories")
                    put("utm_source", "newsstand")
                    put("utm_medium", "widget")
                }

                // The title is the author's creatorName when authorInfo is present, otherwise the
                // issue's displayName, otherwise "".
                put("title", article!!.authorInfo.let { author ->
                    if (author != null) author.creatorName else article!!.issue?.displayName ?: ""
                })
                put("date", article!!.issueDate)
                put("headline", article!!.getHeadline(true)?.text.orEmpty())
            }
        )
    }

    override fun onFragmentViewCreated(fragment: FragmentActivity?) {
        logEvent("PR_Onboarding_Interests", null)
    }

    override fun onNotificationsToggled(sent: Boolean) {
        logEvent("PR_Account_Delete", mapOf("result" to sent))
    }

    /**
     * Records which method signed in and to which service name; it does not switch the Braze user,
     * which happens through the ServicePair subscriptions.
     */
    fun onSignedIn(service: Service, method: String) {
        logEvent(
            "PR_Signed_In",
            mapOf<String, Any?>(
                "method" to method,
                "service" to service.name
            )
        )
    }

    override fun onPurchaseStarted(
        item: PurchaseItem?,
        newspaper: Publication2?
    ) {
        // A null item makes every item_* value, price, currency, quantity and value null, and
        // logEvent turns each into "".
        logEvent(
            "PR_Payment_Selected",
            mapOf<String, Any?>(
                "item_id" to item?.itemId,
                "item_name" to item?.itemName,
                "item_category" to item?.itemCategory?.value,
                "price" to item?.let { String.format(Locale.US, "%.2f", it.price) },
                "currency" to item?.currency,
                "quantity" to item?.quantity?.toString(),
                "value" to item?.let { String.format(Locale.US, "%.2f", it.value) },
                "content_id" to newspaper?.cid,
                "content_name" to newspaper?.displayCid,
                "content_category" to newspaper?.type?.analyticsName
            )
        )
    }

    fun onPaymentOptionsShown(
        item: PurchaseItem,
        newspaper: Publication2?
    ) {
        // Unlike onPurchaseStarted, the item is non-null here, so its id, name and category are
        // read directly; only the publication fields can be empty.
        logEvent(
            "PR_Payment_Options",
            mapOf<String, Any?>(
                "item_id" to item.itemId,
                "item_name" to item.itemName,
                "item_category" to item.itemCategory.value,
                "content_id" to newspaper?.cid,
                "content_name" to newspaper?.displayCid,
                "content_category" to newspaper?.type?.analyticsName
            )
        )
    }

    /**
     * Only currency and price are sent; productId and orderId are accepted but not used. The
     * Double price keeps its numeric type in Braze.
     */
    fun onPurchaseCompleted(price: Double, currency: String, productId: String?, orderId: String?) {
        logEvent(
            "PR_Paid",
            mapOf<String, Any?>(
                "currency" to currency,
                "price" to price
            )
        )
    }

    override fun onCardAction(card: CardType, action: CardAction, tab: HomeTab) {
        logEvent(
            "PR_Banner",
            mapOf<String, Any?>(
                "card" to card.value,
                "action" to action.value,
                "context" to tab.value
            )
        )
    }

    /**
     * The type is the catalog entry's toString, or "" when the entry is null.
     */
    override fun onNewspaperViewed(view: NewspaperView?, issue: LibraryItem) {
        logEvent(
            "PR_Issue_Flow",
            mapOf<String, Any?>(
                "title" to issue.getIssue().getTitle(),
                "type" to issue.catalogEntry?.toString()
            )
        )
    }

    fun onIssueSelected(issue: LibraryItem?) {}

    override fun onLinkClicked(data: String?, origin: String?, destination: String, label: String?) {
        logEvent(
            "PR_Translated_Issue",
            mapOf<String, Any?>(
                "issue_cid" to data,
                "issue_date" to origin,
                "to" to destination,
                "from" to label
            )
        )
    }

    /**
     * For Document entries the title is the hotspot title, a dash and the issue title, e.g.
     * "Lobby-Guide"; with no hotspot id the prefix is empty, giving "-Guide". Other entry types
     * use the issue's own title.
     */
    override fun onIssueShared(context: Activity?, issue: LibraryItem, target: String?) {
        logEvent(
            "PR_Replica",
            mapOf<String, Any?>(
                "title" to (issue.catalogEntry.takeIf { it === PublicationType.Document }?.let { "${settings.currentStatus.takeIf { it.id.isNotEmpty() }?.title.orEmpty()}-${issue.title}" } ?: issue.getIssue().getTitle()),
                "type" to issue.catalogEntry?.toString(),
                "hotspotID" to settings.currentStatus.id.ifEmpty { "0" },
                "industry" to (settings.currentStatus.category.takeIf { it.isNotEmpty() } ?: "0")
            )
        )
    }

    /**
     * Both uses of newspaper are forced with !!, so a null newspaper throws before the event is
     * built; the issue date is sent via toString.
     */
    override fun onNewspaperAccessed(newspaper: Publication2?, source: AnalyticsListener.EventSource) {
        logEvent(
            "PR_Listen",
            mapOf(
                "title" to newspaper!!.displayCid,
                "date" to newspaper!!.issueDate.toString(),
                "source" to source.value
            )
        )
    }

    override fun onNewspaperDownloaded(newspaper: Publication2) {
        logEvent(
            "PR_Favorite_Removed",
            mapOf<String, Any?>(
                "title" to newspaper.displayCid
            )
        )
    }

    override fun onNewspaperFavorited(fragment: FragmentActivity?, newspaper: Publication2) {
        logEvent(
            "PR_Favorite_Added",
            mapOf(
                "title" to newspaper.displayCid
            )
        )
    }

    /**
     * A null newspaper turns all three content values into "" through logEvent.
     */
    override fun onNewspaperRemoved(newspaper: Publication2?) {
        logEvent(
            "PR_Payment_Options",
            mapOf<String, Any?>(
                "content_id" to newspaper?.cid,
                "content_name" to newspaper?.displayCid,
                "content_category" to newspaper?.type?.analyticsName
            )
        )
    }

    /**
     * The type is the publication type's toString, or "" when it is null.
     */
    fun onIssueDownloaded(fragment: FragmentActivity?, newspaper: Publication2) {
        logEvent(
            "PR_Issue_Order",
            mapOf(
                "title" to newspaper.displayCid,
                "type" to newspaper.type?.toString()
            )
        )
    }

    /**
     * Same property layout and "0" fallbacks as onTitleSet, under the carousel event name.
     */
    override fun onDialogShown(activity: Activity?, hotspotId: Int, title: String) {
        logEvent(
            "PR_Sponsor_tap_Carousel", mapOf(
                "Title" to title,
                "ListPosition" to hotspotId.toString(),
                "HotspotID" to (settings.currentStatus.id.ifEmpty { "0" }),
                "industry" to (settings.currentStatus.category.takeIf { it.isNotEmpty() } ?: "0")
            )
        )
    }

    override fun onContentShared(origin: ContentType, data: String) {
        logEvent(
            "PR_Shared",
            mapOf<String, Any?>(
                "content" to origin.name,
                "title" to data
            )
        )
    }

    /**
     * Builds the same title, date and headline as onArticleBookmarked, without the utm properties;
     * the article here is non-null, so no forced unwraps are needed.
     */
    override fun onArticleShared(context: Activity, article: Article) {
        logEvent(
            "PR_Comments",
            mapOf(
                "title" to article.authorInfo.let { author ->
                    if (author != null) author.creatorName else article.issue?.displayName ?: ""
                },
                "date" to article.issueDate,
                "headline" to (article.getHeadline(true)?.text.orEmpty())
            )
        )
    }

    override fun onPermissionResult(action: AnalyticsListener.PermissionDecision) {
        logEvent("PR_Auto_Translation_Pair_PopUp", mapOf("action" to action.value))
    }

    override fun onMenuOpened() {
        logEvent("PR_All_Payment_Options", null)
    }

    override fun onRated() {

    }

    override fun onReset() {
    }

    override fun onMethodInvoked(screen: String) {
        logEvent(
            "PR_Signed_Up",
            mapOf<String, Any?>(
                "method" to screen
            )
        )
    }

    override fun onDismissed() {

    }

    override fun onBackPressed() {
        logEvent("PR_Accounts", null)
    }

    /**
     * The switch state is sent as a Boolean, which logEvent passes through with its type.
     */
    override fun onSwitchChanged(value: Boolean) {
        logEvent(
            "PR_Auto_Translated_On",
            mapOf<String, Any?>(
                "is_on" to value
            )
        )
    }

    /**
     * The flag is sent as "added" when true and "removed" when false, together with the
     * publication's displayCid.
     */
    override fun onNewspaperFlagged(newspaper: Publication2, value: Boolean) {
        logEvent(
            "PR_AutoDownload_Switched",
            mapOf<String, Any?>(
                "title" to newspaper.displayCid,
                "action" to if (value) "added" else "removed"
            )
        )
    }

    override fun onFragmentHidden(fragment: FragmentActivity?) {
        logEvent("PR_Feed_Flow", null)
    }
}
