/*
 * Keeps reactive state for the current service's bundles, the user's bundle products, owned
 * bundles and their pairing, and reloads it on events. Construction subscribes to five event-bus
 * types on the main thread and then calls reload. reload fetches bundles and user products on the
 * io scheduler into BehaviorSubjects, then merges them and the service refresh stream through
 * combineLatest subscriptions that are replaced on each call. loadPlansIfNeeded and fetchPlans
 * fill the bundles' items on the computation scheduler, using loadingBundles and reloadRequested
 * so that loads do not overlap. hasActivePublication reads the latest subject values
 * synchronously. Many members are other names for the same subjects and calls.
 */
package com.evsanor.pressreader.android.core.catalog.bundles

import io.reactivex.subjects.BehaviorSubject
import android.content.Context
import androidx.datastore.preferences.protobuf.j1_2
import bundles.UserBundleProduct as UserProduct
import app.catalog2.CatalogUiLambda
import com.evsanor.pressreader.android.core.Service
import app.category.DispatchCallback
import app.callback.LambdaDispatcher
import app.callback.ParamFunction
import app.avatar.CatalogFunction
import app.repository.ServiceResultCache
import app.analytics.OnboardingCallback
import app.library.TaskCallable as CatalogLoadTask
import app.widget.topstories.ActionHandler
import app.articlepreview.ResponseMapper as BundlePlansHandler
import app.events.CatalogItemsEvent
import app.events.ItemList
import player.PlayerState
import app.ui2.ServiceInfo
import app.events.UserNotificationType
import app.data.BundlesLoadTask
import app.bus.EventBus
import app.bundles.BundleCallback
import app.bundles.BundleResourceMerger
import app.bundles.BundleResultHandler
import app.bundles.CatalogLoader
import app.bundles.ResourceCombiner
import app.bundles.SubscriptionState
import app.ui2.Resource
import app.ui2.getDataOrNull
import app.ui2.isFailedOrIdle

class BundleSyncManager (
    val context: Context,
    private val subscriptionRepository: ServiceResultCache
) {

    /**
     * Every subject starts as Resource.Idle(false), so isFailedOrIdle holds at first and the first
     * reload with a service loads both parts.
     */
    val bundlesState: BehaviorSubject<Resource<List<Bundle>>> = BehaviorSubject.createDefault(Resource.Idle(false))
    val userProductsState: BehaviorSubject<Resource<List<UserProduct>>> = BehaviorSubject.createDefault(Resource.Idle(false))
    val ownedBundlesState: BehaviorSubject<Resource<List<Bundle>>> = BehaviorSubject.createDefault(Resource.Idle(false))

    val bundleProductsState: BehaviorSubject<Resource<List<kotlin.Pair<UserProduct, Bundle>>>> =
        BehaviorSubject.createDefault(Resource.Idle(false))

    val disposables = io.reactivex.disposables.CompositeDisposable()

    var lastService: Service? = null

    /** The service the states belong to; results for another service are dropped. */
    val service: Service? get() = lastService

    /** The user products paired with their bundles (the combined bundles and user products). */
    val bundlesLive: BehaviorSubject<Resource<List<kotlin.Pair<UserProduct, Bundle>>>> get() = bundleProductsState
    /**
     * loadingBundles is set by fetchPlans and cleared by reload whenever bundles reload.
     * reloadRequested records a loadPlansIfNeeded call that arrived while plans were loading.
     */
    var reloadRequested = false
    var loadingBundles = false

    /**
     * These handles let reload dispose the previous combineLatest subscription before creating a
     * new one, so only one merger per stream stays live.
     */
    var serviceSubscription: io.reactivex.internal.observers.LambdaObserver<*>? = null
    var bundlesSubscription: io.reactivex.internal.observers.LambdaObserver<*>? = null

    init {
        // Every handler below observes on the main thread with delayError false and the default
        // buffer size, so state changes happen on that thread.
        val constructorDisposables = io.reactivex.disposables.CompositeDisposable()

        constructorDisposables.add(
            EventBus.instance.listen(app.events.ServicePair::class.java)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), false, io.reactivex.Flowable.bufferSize())
                .subscribe { BundleCallback(this, 0).invoke(it) }
        )

        constructorDisposables.add(
            EventBus.instance.listen(app.events.ServiceRemovedEvent::class.java)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), false, io.reactivex.Flowable.bufferSize())
                .subscribe { app.catalog.ui.DispatchFunction(11, this).invoke(it) }
        )

        constructorDisposables.add(
            EventBus.instance.listen(CatalogItemsEvent::class.java)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), false, io.reactivex.Flowable.bufferSize())
                .subscribe(ParamFunction(9, this))
        )

        constructorDisposables.add(
            EventBus.instance.listen(ItemList::class.java)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), false, io.reactivex.Flowable.bufferSize())
                .subscribe { BundleCallback(this, 1).invoke(it) }
        )

        constructorDisposables.add(
            EventBus.instance.listen(UserNotificationType::class.java)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), false, io.reactivex.Flowable.bufferSize())
                .subscribe { app.reader.MediaUrls(7, this).invoke(it) }
        )

        // Runs after all event subscriptions exist, so events raised during the first load reach
        // their handlers.
        reload()
    }

    fun hasActivePublication(publicationIds: List<String>, content: Boolean): Boolean {
        // Returns false until the user products state holds data.
        val userProductsState = userProductsState.value ?: return false

        val data = userProductsState.getDataOrNull() ?: return false
        val bundles = bundlesState.value.getDataOrNull()
        // A product counts if one of its bundle items has a cid in publicationIds, or, when it has
        // none, through the bundle list check. It must also be Active, and if content is asked
        // for, its bundle product must have content.
        return data.any { bundleInfo ->
            when {
                // For example, a product whose items have cids "x" and "y" matches publicationIds
                // ["y"]. It counts only if its status is Active and, when content is true, its
                // bundle product has content.
                bundleInfo.bundleItems.isNotEmpty() -> bundleInfo.bundleItems.firstOrNull { publicationIds.contains(it.cid) } != null
                else -> bundles != null && j1_2.anyBundleMatches(bundles, publicationIds, content)
            } && bundleInfo.status == SubscriptionState.Active && (!content || bundleInfo.bundleProduct.hasContent)
        }
    }

    fun reload() {
        // Does nothing when AppHelpers.a() returns null. The service it returns is compared with
        // lastService to decide what to reload.
        val service = androidx.car.app.model.AppHelpers.a() ?: return
        val sameService = service == lastService
        // Each part loads if the service changed or its own state is failed or idle. For example,
        // with the same service, bundles in Success and products in Error, only user products
        // reload.
        val shouldLoadBundles = !sameService || bundlesState.value.isFailedOrIdle()
        val shouldLoadUserProducts = !sameService || userProductsState.value.isFailedOrIdle()

        lastService = service
        if (shouldLoadBundles) {
            // Clears the plan flags because a fresh bundle list needs its plans fetched again.
            loadingBundles = false
            reloadRequested = false

            bundlesState.onNext(Resource.Loading())

            // Both result handlers receive this exact Loading instance pushed just above.
            val bundlesResource = bundlesState.value!!
            // Errors from the bundle load are handed to EmptyBundlesFallback through
            // onErrorReturn, so they normally reach the success callback instead of the error one.
            val bundlesSingle = io.reactivex.internal.operators.single.SingleOnErrorReturn(
                io.reactivex.internal.operators.single.SingleFromCallable(BundlesLoadTask(0, service))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()),
                EmptyBundlesFallback(),
                null
            )
            val observer = io.reactivex.internal.observers.ConsumerSingleObserver<Any?>(
                { OnboardingCallback(bundlesResource, this, service, 1).invoke(it) },
                { BundleResultHandler(0, bundlesResource, this).invoke(it) }
            )
            bundlesSingle.subscribe(observer)
            // Kept in disposables so the pending load can be disposed together with the other
            // loads.
            disposables.add(observer)
        }

        if (shouldLoadUserProducts) {
            val loading = Resource.Loading<List<UserProduct>>()
            userProductsState.onNext(loading)
            val userProductsSingle = io.reactivex.internal.operators.single.SingleFromCallable(CatalogLoadTask(1, service))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            val observer = io.reactivex.internal.observers.ConsumerSingleObserver<Any?>(
                { ParamFunction(4, this, loading).invoke(it) },
                { ActionHandler(4, this, loading).invoke(it) }
            )
            userProductsSingle.subscribe(observer)
            disposables.add(observer)
        }

        // Rebuilt whenever either part reloads, and the old merger is disposed first. Both
        // subjects always hold a value, so combineLatest emits at once with the current pair and
        // again on each change.
        if (shouldLoadBundles || shouldLoadUserProducts) {
            bundlesSubscription?.let { io.reactivex.internal.disposables.DisposableHelper.dispose(it) }

            val combined = io.reactivex.Observable.combineLatest(
                bundlesState,
                userProductsState,
                io.reactivex.functions.BiFunction<Resource<List<Bundle>>, Resource<List<UserProduct>>, Any> { a, b -> BundleResourceMerger().invoke(a, b) }
            ).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            val observer = io.reactivex.internal.observers.LambdaObserver<Any?>({ CatalogFunction(6, this, service).invoke(it) }, io.reactivex.internal.functions.Functions.ERROR_CONSUMER, io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer())
            combined.subscribe(observer)
            bundlesSubscription = observer
        }

        // Only a service change replaces the service subscription. For the same service,
        // refreshService is called again only when owned bundles are failed or idle.
        if (!sameService) {
            serviceSubscription?.let { io.reactivex.internal.disposables.DisposableHelper.dispose(it) }

            val combined = io.reactivex.Observable.combineLatest(
                subscriptionRepository.refreshService(service),
                bundlesState,
                io.reactivex.functions.BiFunction<Resource<*>, Resource<*>, Any> { a, b -> @Suppress("UNCHECKED_CAST") ResourceCombiner().invoke(a as Resource<out List<Any>?>, b as Resource<out List<Any>?>) as Any }
            ).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            val observer = io.reactivex.internal.observers.LambdaObserver<Any?>({ CatalogUiLambda(5, this, service).invoke(it) }, io.reactivex.internal.functions.Functions.ERROR_CONSUMER, io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer())
            combined.subscribe(observer)
            serviceSubscription = observer
        } else if (ownedBundlesState.value.isFailedOrIdle()) {
            subscriptionRepository.refreshService(service)
        }
    }

    fun fetchPlans(
        service: Service,
        bundles: List<Bundle>
    ) {
        // Captures the bundles resource before the load starts. Setting loadingBundles makes
        // loadPlansIfNeeded defer further requests.
        val bundlesResource = bundlesState.value
        loadingBundles = true
        reloadRequested = false
        // CatalogLoader runs on the computation scheduler, and its result or error is delivered on
        // the main thread.
        val plansSingle = io.reactivex.internal.operators.single.SingleFromCallable(CatalogLoader(service, this, bundles))
            .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        val observer = io.reactivex.internal.observers.ConsumerSingleObserver<Any?>(
            { BundlePlansHandler(this, bundlesResource, bundles, service, 1).invoke(it) },
            DispatchCallback(4, this, bundlesResource)
        )
        plansSingle.subscribe(observer)
        disposables.add(observer)
    }

    /** A service was added: loads the states for the current service (see reload). */
    /** The bundle catalog's sync state: the bundles list as it loads (Idle, Loading, Success, Error). */
    val syncState: BehaviorSubject<Resource<List<Bundle>>> get() = bundlesState

    /** The bundles as they load, for the payment flow (the same stream as availableBundles). */
    val bundles: BehaviorSubject<Resource<List<Bundle>>> get() = bundlesState

    /** The bundles the service offers. */
    val availableBundles: BehaviorSubject<Resource<List<Bundle>>> get() = bundlesState

    /** The bundles the user owns. */
    val userBundles: BehaviorSubject<Resource<List<Bundle>>> get() = ownedBundlesState

    /** Starts a sync of bundles and user products for the current service. */
    fun sync() = reload()

    /** Loads bundles and user products for the current service. */
    fun load() = reload()

    /** Whether the user's products give access to any of these publications. */
    fun hasAccess(publicationIds: List<String>, content: Boolean): Boolean = hasActivePublication(publicationIds, content)

    /**
     * updateService, like sync and load, simply runs reload.
     */
    fun updateService() = reload()

    /** The catalog's items changed: fills the bundles' publications if not done yet (see loadPlansIfNeeded). */
    fun syncBundles() = loadPlansIfNeeded()

    /**
     * Requires a service and bundle data, and returns early otherwise. A call made during a plan
     * load is only recorded.
     */
    fun loadPlansIfNeeded() {
        val service = androidx.car.app.model.AppHelpers.a() ?: return
        val bundles = bundlesState.value.getDataOrNull() ?: return
        // A request arriving while plans are loading is remembered instead of starting another load
        if (loadingBundles) {
            reloadRequested = true
            return
        }
        // Plans are already present for at least one bundle
        if (bundlesState.value.getDataOrNull()?.any { it.items.isNotEmpty() } == true) {
            return
        }
        // Fetches only when no bundle has items. For example, three bundles with empty items
        // trigger a fetch, while a single bundle with items stops it.
        fetchPlans(service, bundles)
    }
}
