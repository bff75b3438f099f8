/*
 * Backs a publication hub screen, with loadPublication(cid) as the entry point. It replaces the
 * session tracker, binds latestIssuesSubject to the hub's issue stream for (service, cid) and
 * subscribes to several EventBus event types, the bundle products state and that stream. It then
 * loads the parent publication with its mastheads and builds an OrderState in pendingDetails.
 * Results reach the screen through MutableLiveData fields: background completions use postValue,
 * while main-thread handlers set value directly. Long-lived subscriptions collect in disposables
 * and bundle refreshes in requestDisposables, and onCleared removes the currentService observer
 * and clears these, the hub caches, the follow request and the session tracker.
 */
package publications.hub

import androidx.datastore.preferences.protobuf.j1_2
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.account.ForwardingListener
import app.accounts.registration.DelegatingCallback
import app.callbacks3.DispatchFunction
import app.callbacks.MapperAdapter
import app.bus.EventBus
import app.callbacks.EventCallback
import app.catalog2.CatalogUiLambda
import app.compose.HashHelper
import app.data.IssueRequests
import app.data.MastheadRequests
import app.data.ProfileRequests
import app.device.AppConfig
import app.di5.AppContainer
import app.dispatch.ActionRouter
import app.events.ItemList
import app.events.ServiceFlagPair
import app.events.ServicePair
import app.feed4.ActionHandler
import app.feed4.CallbackAdapter
import onboarding.SwitchFunction
import onboarding.DispatchingCallback as UpdateCallback
import app.home.NotificationPermissionState
import app.hub.Hub
import app.catalog.cache.NewspaperCache
import app.tortenex.TorteNexLoader
import app.listeners.CallbackDispatcher
import app.logging.MultiCaseFunction
import app.merge.IssuesMerger
import app.puzzles.MultiStepMapper
import app.puzzles.StoreLambda
import app.reader.BookReaderMapper
import app.repository.MultiFunction2
import app.results.ResultConsumer
import app.search.SyncResultHandler
import app.tortenex.TorteNexLoader as SessionTracker
import app.strings.StringJoiner
import app.subscriptions.SubscriptionManager
import app.ui.compose.ComposeLambdaBlock
import app.ui2.DispatchingCallback
import app.ui2.OrderHelper.OrderState
import app.ui2.Resource
import app.ui2.ResourceStrings
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServicesCache
import app.catalog.cache.PairCombiner
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileActionHandler
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters as FilterFactory
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication2
import com.evsanor.pressreader.android.core.catalog.bundles.BundleSyncManager
import com.evsanor.pressreader.android.publications.model.FavoriteStatus
import com.evsanor.pressreader.android.publications.model.HubItem
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean

/**
 * serviceManager resolves the preferred service by name, bundleRepository supplies the bundle and
 * owned-bundle state read by isLocked and refreshBundles, and resourcesManager's context gives the
 * hub its latest-issues count.
 */
class HubViewModel2(
    val bundleRepository: BundleSyncManager,
    private val resourcesManager: ResourceStrings,
    val appConfiguration: AppConfig,
    private val showRequestNotificationPermissionUseCase: NotificationPermissionState,
    val serviceManager: ServicesCache
) : ViewModel() {

    private val latestIssues =
        MutableLiveData<Resource<List<Publication2>>>().apply { value = Resource.Idle(false) }

    /**
     * Assigned in loadPublication; reading it before the first load throws
     * UninitializedPropertyAccessException.
     */
    lateinit var latestIssuesSubject: BehaviorSubject<Resource<List<Publication2>>>

    data class PublicationDetails(
        val cid: String?,
        val title: String?,
        val preferredServiceName: String?,
        val isSubscribeButtonEnabled: Boolean,
        val forceDownload: Boolean,
        val editionMode: Boolean,
        val date: String?
    )

    /**
     * Feeds getService: its preferredServiceName is the lookup key, and while details is null that
     * key is null.
     */
    var details: PublicationDetails? = null
    var lastUpdateDate: Date? = null
    /**
     * Initialized once from details, which is still null at construction, so currentCid starts
     * null until handleLatestIssues sets it; refresh branches on it.
     */
    var currentCid: String? = details?.cid

    private var serviceObserver: ServiceSelectionListener? = null

    var disposable: Disposable? = null

    /**
     * Created on first use. onCleared calls clearCaches on it, so the hub is created at that point
     * if nothing used it earlier.
     */
    val hub: Hub by lazy { Hub(resourcesManager.context.resources.getInteger(com.evsanor.pressreader.android.R.integer.publications_latest_issues_count)) }

    /**
     * The currentService observer is registered with observeForever, which has no lifecycle owner,
     * so it must be removed here or the LiveData keeps this ViewModel reachable after clearing.
     */
    override fun onCleared() {
        serviceObserver?.let { currentService.removeObserver(it) }

        disposables.clear()
        // The rating provider is only observed when hotspots are enabled (see loadPublication), so
        // it is only disposed under the same flag.
        if (AppContainer.getInstance().configuration.hotspots.enabled) {
            AppContainer.getInstance().ratingProvider.disposeAll()
        }
        hub.clearCaches()
        disposable?.dispose()
        sessionTracker?.release()
    }

    /**
     * Starts null for the same reason as currentCid; refresh copies it into the catalog filter
     * when set.
     */
    var title: String? = details?.title
    /** The thumbnail server's address the issues' covers are built on (the current service's, read once). */
    val thumbnailUrl: String by lazy {
        // blockingGet blocks whichever thread first reads this property until the lookup finishes;
        // lazy then keeps the value for later reads.
        AppContainer.instance.coreServiceManager.currentService?.let { app.data.ImageUrls.getThumbnailUrls(it).blockingGet() as String? } ?: ""
    }
    val isDownloadEnabled = true
    var sessionTracker: SessionTracker? = null

    val showAllEditions: Boolean = true
    val selectedNewspaper = MutableLiveData<Publication2>()
    val newspapers = MutableLiveData<Resource<List<Publication2>>>().apply { value = Resource.Idle(false) }
    val navigationEvent = MutableLiveData<ViewState>()

    val hubItems = MutableLiveData<List<HubItem.Newspaper>>()
    val hubNewspapers = MutableLiveData<List<HubItem.Newspaper>>()
    val isSubscribeEnabled = MutableLiveData<Boolean>()
    @JvmField
    val isLoadingVisible = MutableLiveData<Boolean>()
    @JvmField
    val isErrorVisible = MutableLiveData<Boolean>()
    @JvmField
    val isPermissionRequested = MutableLiveData<Boolean>()
    @JvmField
    val favoriteStatus = MutableLiveData<FavoriteStatus>()
    val isAutoRefresh = MutableLiveData(false)
    @JvmField
    val infoMessage = MutableLiveData<String>()
    /** The server error text the follow request posts; the details screen shows it as the info message. */
    val errorMessage: MutableLiveData<String> get() = infoMessage
    val resourcesProvider: ResourceStrings get() = resourcesManager
    val isOfflineAvailable = MutableLiveData<Boolean>()
    val currentService = MutableLiveData<Service>()

    /**
     * Subscriptions that live until onCleared; loadPublication and loadLatestIssues add to it.
     */
    private val disposables = CompositeDisposable()
    val analyticsTracker = AppContainer.getInstance().analyticsTracker
    private val searchRepository = AppContainer.getInstance().bookRepository
    /**
     * Holds only the bundle-refresh subscription; refreshBundles clears it first, so each refresh
     * replaces the previous one.
     */
    private val requestDisposables = CompositeDisposable()
    /**
     * Read by isLocked: while true, the content is reported as not locked.
     */
    private var isBusy: Boolean = false
    val isRefreshing = AtomicBoolean(false)
    /**
     * Built by loadDetails. isLocked reads its serviceInfo, updateSubscribeButton its purchased
     * flag and showPermissionPrompt its service and issue code. It is null before the first
     * loadDetails.
     */
    var pendingDetails: OrderState? = null

    val configFlags = appConfiguration.oemBuildParams.publicationDetailsSupplementsSort

    private val refreshAction = androidx.fragment.app.RxCallbackDispatcher(28, this)

    val RQ_NOTIFICATION_PERMISSION = 31

    enum class EditionType {
        SUPPLEMENTS,
        REGIONAL_EDITIONS,
    }

    /**
     * Looks up the service named by details.preferredServiceName in serviceManager and uses the
     * fallback only when that lookup returns null.
     */
    fun getService(): Service {
        val preferredService = details?.preferredServiceName
        val service = serviceManager.getServiceByKey(preferredService)
        return service ?: androidx.car.app.model.AppHelpers.a()
    }

    /**
     * Uses the observed current service, or getService() before one is set; the subscription is
     * kept in disposables so onCleared stops it.
     */
    fun subscribeToUpdates() {
        val req =
            ProfileRequests.getSubscriptionStatusAsync(currentService.value ?: getService())
        val d = req.subscribe(
            ActionHandler(5, CallbackDispatcher(18, this))
        )
        disposables.add(d)
    }

    /**
     * Replaces any previous pendingDetails. The order inside apply matters, because serviceInfo
     * reads service and purchased reads both service and issueCode.
     */
    fun loadDetails(code: String) {
        pendingDetails = OrderState().apply {
            issueCode = code
            service = currentService.value ?: this@HubViewModel2.getService()
            // The service's own trialState is preferred; subscription status is queried only when
            // that is null.
            serviceInfo = service.trialState ?: ProfileRequests.getSubscriptionStatus(service)
            // Purchased is true when any subscription is found for this service and issue code.
            purchased = SubscriptionManager.findSubscription(service, issueCode) != null
        }
    }

    /**
     * Also called again by handleLatestIssues and refresh for a newly chosen cid. Each call adds a
     * fresh set of subscriptions to disposables.
     */
    fun loadPublication(cid: String) {
        // The old tracker is released before a new one is made for this cid, so only one tracker
        // is live.
        sessionTracker?.release()
        sessionTracker = SessionTracker(cid, hub)

        // The key (service, cid) matches the one onParentLoaded uses to decide whether to request
        // the first page.
        getService()?.let { service ->
            latestIssuesSubject = hub.getIssuesSubject(Pair(service, cid))
        }

        // observeOn moves each EventBus handler onto the main thread.
        val itemObs = EventBus
            .listen(ItemList::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ActionHandler(6, CatalogUiLambda(6, this, cid)))

        disposables.add(itemObs)

        EventBus
            .listen(app.ui2.OrderHelper.IssueKey::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(DispatchingCallback(3, ProfileActionHandler(13, this)))
            .let { disposables.add(it) }

        EventBus
            .listen(ServicePair::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ActionRouter(28, MultiCaseFunction(4, this, cid)))
            .let { disposables.add(it) }

        EventBus
            .listen(ServiceFlagPair::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(EventCallback(29, MultiStepMapper(6, this, cid)))
            .let { disposables.add(it) }

        // Unlike the other listeners, this one is not moved to the main thread, so its handler
        // runs on whatever thread emits bundle state.
        bundleRepository.bundleProductsState
            .subscribe(ForwardingListener(27, UpdateCallback(14, this)))
            .let { disposables.add(it) }

        // As a BehaviorSubject it replays its current value on subscribe, then delivers each later
        // emission on the main thread.
        latestIssuesSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ForwardingListener(28, StoreLambda(12, this)))
            .let { disposables.add(it) }

        // The action runs on a computation thread, and loadLatestIssues starts on the main thread
        // only after it completes.
        Completable
            .fromAction(SyncResultHandler(1, this))
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { loadLatestIssues(cid) }
            .let { disposables.add(it) }

        if (AppContainer.getInstance().configuration.hotspots.enabled) {
            disposables.add(AppContainer.getInstance().ratingProvider.observeStatus(refreshAction))
        }
        // loadDetails must run before updateSubscribeButton, which reads pendingDetails.purchased.
        loadDetails(cid)
        updateSubscribeButton()

        // The service resolved now is handed to the listener in a mutable holder. Only the latest
        // listener is kept in serviceObserver for onCleared to remove.
        val obj = kotlin.jvm.internal.Ref.ObjectRef<Service?>().apply {
            element = getService()
        }

        ServiceSelectionListener(obj, cid, this)
            .also { serviceObserver = it }
            .let { currentService.observeForever(it) }
    }


    /**
     * The catalog's item list changed (an ItemList event): the stored newspaper with this cid is
     * read again and selected, so the screen shows its fresh copy.
     */
    fun selectItem(cid: String) {
        // Nothing changes when the repository finds no newspaper for the current service and cid.
        searchRepository.findNewspaper(currentService.value, cid)?.let { selectedNewspaper.value = it }
    }

    /**
     * Each flag computed below unlocks on its own, so the result is true only when all of them are
     * false. For example, a trial with deviceLimit 2 makes trialAccess true and the result false,
     * even without a subscription.
     */
    fun isLocked(): Boolean {
        val subscriptionInfo = pendingDetails?.serviceInfo
        val isFree = selectedNewspaper.value?.isFree == true
        val isPurchased = subscriptionInfo?.isSubscribed() == true
        // A trial counts only with a positive device limit; deviceLimit 0 leaves trialAccess
        // false.
        val trialAccess = subscriptionInfo != null && subscriptionInfo.isTrial && subscriptionInfo.deviceLimit > 0
        val openAccess = appConfiguration.oemBuildParams.isFreeApp
        val hasBundle = with(bundleRepository) {
            // The candidate cids are the current cid plus the parent cid inserted at index 0 when
            // there is one, so a bundle covering either the edition or its parent unlocks it. With
            // neither, the list is empty.
            val cids = mutableListOf<String>().apply {
                currentCid?.let { add(it) }
                selectedNewspaper.value?.takeIf { it.hasParentCid() }?.parentCid?.let { add(0, it) }
            }

            // Once one subscribed bundle matches, the flag makes later iterations skip their
            // checks; the loop itself still visits every subscription.
            var hasSubscribedBundle = false
            subscriptionInfo?.subscriptions?.filterIsInstance<app.bundles.BundleStatus>()?.forEach { subscription ->
                if (!hasSubscribedBundle) {
                    // Only bundles whose bundleCode equals the subscription's bundleId are tested
                    // against the cids. Missing bundle state counts as no match.
                    hasSubscribedBundle = bundlesState.value?.data
                        ?.filter { it.bundleCode == subscription.bundleId }
                        ?.let { j1_2.anyBundleMatches(it, cids, true) } ?: false
                }
            }
            hasActivePublication(cids, true) ||
                    ownedBundlesState.value?.data?.let { j1_2.anyBundleMatches(it, cids, true) } == true ||
                    hasSubscribedBundle
        }
        val loading = isBusy
        val autoRenew = subscriptionInfo?.isAutoRenew == true
        // Any non-empty emm code unlocks.
        val emmCode = appConfiguration.oemBuildParams.emmCode.isNotEmpty()
        // Example: no open access, not busy, paid, unsubscribed, no trial, no bundle, no
        // auto-renew and an empty emm code give true; flipping any one of these gives false.
        return !openAccess && !loading && !isFree && !isPurchased && !trialAccess && !hasBundle && !autoRenew && !emmCode
    }

    /**
     * Builds an all-items filter scoped to the parent and sorts it by order or rate according to
     * appMode. Repository results pass through two maps, and onErrorReturn turns errors into a
     * resource instead of failing the Single.
     */
    fun createFilteredFeed(
        parent: Publication2,
        isEdition: EditionType
    ): Single<Resource<List<Publication2>>> {
        // Regional editions are read through the edition join, supplements through their parent.
        val isRegionalEdition = isEdition == EditionType.REGIONAL_EDITIONS
        val filter = FilterFactory.createAllFilter().apply {
            when (isEdition) {
                EditionType.SUPPLEMENTS -> {
                    parentItem = parent
                }
                EditionType.REGIONAL_EDITIONS -> {
                    parentForEditions = parent
                }
            }
            // When serviceName is null or does not resolve, no service restriction is set.
            parent.serviceName?.let {
                AppContainer.getInstance().coreServiceManager.getServiceByKey(it)?.let { service ->
                    setServices(service)
                }
            }
            fillCountries = true
            sort = if (appConfiguration.appMode.sortByOrder) NewspaperFilter.SortOrder.Order
            else NewspaperFilter.SortOrder.Rate
        }

        return AppContainer.getInstance()
            .bookRepository
            .observe(filter)
            .map(ActionRouter(29, SwitchFunction(16, this)))
            .map<Resource<List<Publication2>>> { sorted -> Resource.Success(sorted as List<Publication2>, false) }
            .onErrorReturn(StringJoiner(6))
    }

    // Syncs bundles; the callback also runs when the sync cannot be started.
    fun refreshBundles(onComplete: () -> Unit) {
        try {
            with(bundleRepository) {
                // Clearing the previous subscription first means an earlier refresh's callback can
                // no longer fire from this holder.
                requestDisposables.clear()
                val callback = kotlin.jvm.internal.Ref.ObjectRef<() -> Unit>().apply {
                    element = onComplete
                }
                // combineLatest emits only after both bundle products and owned bundles have
                // emitted at least once, and may emit again on each later change of either.
                reload()
                Observable
                    .combineLatest(bundleProductsState, ownedBundlesState, DelegatingCallback(4, MultiFunction2(2)))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(CallbackAdapter(3, DispatchFunction(15, callback)))
                    .let { requestDisposables.add(it) }
            }
        } catch (e: Exception) {
            // A setup failure is logged and onComplete still runs, so the caller is not left
            // waiting.
            logging.Logger.e(e)
            onComplete()
        }
    }

    /**
     * The masthead source has its errors turned into a value so they do not fail the zip, but a
     * newspaper lookup error still does. With no observeOn, the consumer runs on the thread of the
     * last source to emit.
     */
    fun loadLatestIssues(parentCid: String) {
        Single.zip(
            searchRepository.observeNewspaper(parentCid),
            MastheadRequests.loadMastheads(getService(), parentCid)
                .map(MapperAdapter(29, BookReaderMapper(6)))
                .onErrorReturn(HashHelper(11)),
            PairCombiner(28, IssuesMerger(2))
        ).subscribe(ResultConsumer(2, ComposeLambdaBlock(3, this, parentCid)))
            .let { disposables.add(it) }
    }

    /**
     * The parent publication and its masthead have loaded (loadLatestIssues, on a background
     * thread): the publication is selected, its favourite state shown, and the first page of its
     * latest issues requested when none is held yet, as the publication screen's catalog-loaded
     * callback does.
     */
    fun onParentLoaded(parentCid: String, loaded: Any?) {
        // Anything other than a Pair whose first element is a Publication2 is ignored.
        val publication = (loaded as? Pair<*, *>)?.first as? Publication2 ?: return
        selectedNewspaper.postValue(publication)
        // The status is built from isLocked, the same flag onFollowedClicked toggles.
        favoriteStatus.postValue(FavoriteStatus(publication.isLocked, publication.title ?: "", false))
        val key = Pair(getService(), parentCid)
        // Only an Idle subject triggers the first page, so a repeated load does not refetch issues
        // already loading or loaded.
        if (hub.getIssuesSubject(key).value is Resource.Idle) {
            hub.loadFirstPage(key, null)
        }
    }

    /**
     * Only a non-empty Success acts. The entry with the most issues is chosen; sortedWith is
     * stable, so ties keep list order (counts 3, 7, 7 pick the first 7). A null cid leaves
     * currentCid null and loads nothing.
     */
    fun handleLatestIssues(list: Resource<List<Publication2>>) {
        when (list) {
            is Resource.Success -> {
                if (list.data.isNotEmpty()) {
                    val cid = list.data.sortedWith(NewestFirstComparator<Publication2>()).first().cid
                    currentCid = cid
                    cid?.let { loadPublication(it) }
                }
            }
            else -> {}
        }
    }

    /**
     * Orders publications by issue count, highest first.
     */
    private class NewestFirstComparator<T> : Comparator<Publication2> {
        override fun compare(o1: Publication2, o2: Publication2): Int {
            return o2.issueCount.compareTo(o1.issueCount)
        }
    }

    /**
     * With a known currentCid this reloads it. Otherwise it fetches the latest items for the
     * fallback service and passes them to handleLatestIssues, which sets currentCid, so later
     * refreshes take the first branch.
     */
    fun refresh() {
        currentCid?.let {
            loadPublication(it)
        } ?: run {
            androidx.car.app.model.AppHelpers.a()?.let { service ->
                with(NewspaperCache(null)) {
                    NewspaperFilter(NewspaperFilter.FilterMode.LatestTorteNex).apply {
                        sort = NewspaperFilter.SortOrder.Date
                        setServices(service)
                        // The ViewModel's title is used when set; otherwise the filter keeps its
                        // own.
                        title = this@HubViewModel2.title ?: title
                        path = service.getName()
                        skipSupplementsSelection = true
                    }.let {
                        // Only a non-null result returned directly by fetchNewspapers is handled
                        // here.
                        fetchNewspapers(
                            it, false,
                            { resource -> app.catalog.ui.DispatchFunction(12, this@HubViewModel2).invoke(resource) }
                        )?.let { result ->
                            handleLatestIssues(result)
                        }
                    }
                }
            }
        }
    }

    /**
     * With canPurchase, starts the manage-subscription flow for pendingDetails' service and issue
     * code, and does nothing when pendingDetails is null. A failure message goes to infoMessage,
     * while success and the other branch both set isErrorVisible.
     */
    fun showPermissionPrompt(canPurchase: Boolean) {
        if (canPurchase) {
            pendingDetails?.run {
                SubscriptionManager.manageSubscription(service, issueCode, object :
                    SubscriptionManager.ManageSubscriptionCallback {
                    override fun onFailure(message: String?) {
                        infoMessage.value = message ?: ""
                    }
                    override fun onSuccess() {
                        isErrorVisible.value = true
                    }

                }, false, true, true)
            }
        } else {
            isErrorVisible.value = true
        }
    }

    fun updateSubscribeButton() {
        // Leaves the button unchanged while no order exists.
        pendingDetails?.purchased?.let { isSubscribeEnabled.value = it }
    }

    // The details screen (publications.ui.PublicationDetailsFragment) calls these.

    val notificationPermissionUseCase: NotificationPermissionState get() = showRequestNotificationPermissionUseCase

    /** Follows or unfollows the selected publication: its favourite flag, stored off the main thread, then the server's list. */
    fun onFollowedClicked() {
        // Disposing the previous request first means rapid taps keep only the latest write chain
        // running.
        disposable?.dispose()
        selectedNewspaper.value?.let { newspaper ->
            newspaper.isLocked = !newspaper.isLocked
            favoriteStatus.postValue(com.evsanor.pressreader.android.publications.model.FavoriteStatus(newspaper.isLocked, newspaper.title ?: "", false))
            val service = currentService.value ?: getService()
            // The local store write runs first, and the server call starts only after it
            // completes, both on the io scheduler. The outcome goes to FavoriteUpdater along with
            // the newspaper.
            disposable = Completable.fromAction { app.database.NewspaperDao.setFavorite(service, newspaper.cid, newspaper.isLocked) }
                .andThen(app.favorites.FavoritesService().setFavorite(service, newspaper.cid, newspaper.isLocked))
                .subscribeOn(Schedulers.io())
                .subscribe(FavoriteUpdater(this, newspaper))
        }
    }

    fun onFollowClicked() = onFollowedClicked()

    fun onSubscribeClicked() = showPermissionPrompt(true)

    /** The notification permission was asked for: it is not asked again in this process. */
    fun onNotificationPermissionResult() {
        // Setting value rather than posting means this must be called on the main thread.
        isPermissionRequested.value = false
        NotificationPermissionState.requested = true
    }
}
