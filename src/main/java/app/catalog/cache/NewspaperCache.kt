/*
 * Caches newspaper lists per NewspaperFilter as Resource states, and coordinates their loading.
 * fetchNewspapers is the entry point. It marks a filter Loading, runs a section count followed by
 * a page load off the main thread, and hands the result to FilterResultHandler or
 * ErrorResultHandler on the main thread. Those handlers write the final state back into
 * resultsByFilter. A request that arrives mid-load is recorded in loadingFlags and replayed once
 * the load finishes. init subscribes to four event-bus event types. These subscriptions and every
 * load observer live in one CompositeDisposable.
 */
package app.catalog.cache

import app.callbacks3.MultiActionFunction
import app.reader2.FunctionAdapter
import app.bus.EventBus
import app.callbacks.ErrorHandler
import app.callbacks.SwitchFunction
import app.callbacks.ViewCallbackRouter
import app.di5.AppContainer
import app.catalog.ui.DispatchLambda
import app.events.PublicationFavoriteChangedEvent
import app.events.ServiceChangedEvent
import app.events.ServiceFlagPair
import app.events.ServicePair
import app.catalog.cache.CachePageLoader as MultiIssueDateFetcher
import app.article3.DelegatingHandler
import app.hotspot3.HotspotManager
import app.callbacks4.ConsumerDispatcher2
import app.callbacks4.TaskCallback
import app.repository.DispatchingFunction
import app.article2.DispatchingHandler
import app.callback.LazyServiceProvider
import app.ui2.Resource
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication2

class NewspaperCache(
    val appConfig: HotspotManager?
) {
    /**
     * Holds the event subscriptions from init as well as each load's observer. clear() disposes
     * all of them, and the composite stays usable for later adds.
     */
    val disposables = io.reactivex.disposables.CompositeDisposable()
    val lazyLoader: Lazy<*> = lazy(LazyServiceProvider(1))

    /**
     * Entry meanings: absent means never loaded; Loading means a request is running; Idle lets the
     * next fetch start a load. Any other state is returned as is, without reloading.
     */
    @JvmField
    val resultsByFilter = HashMap<NewspaperFilter, Resource<List<Publication2>>>()
    /**
     * Set to true for a filter that was fetched again while Loading. FilterResultHandler consumes
     * the flag and issues one more fetch.
     */
    val loadingFlags = HashMap<NewspaperFilter, Boolean>()

    /**
     * Forgets every result and pending reload and disposes all subscriptions. Loads still running
     * then deliver nothing, and the init event subscriptions end too.
     */
    fun clear() {
        loadingFlags.clear()
        resultsByFilter.clear()
        disposables.clear()
    }

    /**
     * Matches are collected first and removed afterwards, because removing from the map while
     * iterating its key set would throw ConcurrentModificationException. A filter present only in
     * loadingFlags is not visited.
     */
    fun removeFilters(predicate: (NewspaperFilter) -> Boolean) {
        val filters = ArrayList<NewspaperFilter>()
        for (filter in resultsByFilter.keys) {
            if (predicate.invoke(filter)) {
                filters.add(filter)
            }
        }

        for (filter in filters) {
            resultsByFilter.remove(filter)
            loadingFlags.remove(filter)
        }
    }

    /**
     * Removes each cached filter whose first service is no longer among the core services. first()
     * needs a non-empty service list; fetchNewspapers only stores entries for filters that have at
     * least one service.
     */
    fun evictStaleFilters() {
        val services = AppContainer.getInstance().coreServiceManager.services
        val it: MutableIterator<MutableMap.MutableEntry<NewspaperFilter, Resource<List<Publication2>>>> =
            resultsByFilter.entries.iterator()
        while (it.hasNext()) {
            val (key) = it.next()

            if (!services.contains(key.services.first())) {
                // Removing through the iterator is what allows changing the map in the middle of
                // the loop.
                it.remove()
                // Only an evicted filter drops its reload request; a kept one still reloads.
                loadingFlags.remove(key)
            }
        }
    }

    /**
     * All four subscriptions deliver on the main thread with delayError false, so an error is
     * passed on ahead of any events still queued.
     */
    init {
        val eventBus = EventBus.instance
        val bufferSize = io.reactivex.Flowable.bufferSize()
        disposables.add(
            eventBus.observe(ServiceFlagPair::class.java).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), false, io.reactivex.Flowable.bufferSize())
                .subscribe(ErrorHandler(27, SwitchFunction(18, this)))
        )
        disposables.add(
            eventBus.observe(ServicePair::class.java).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), false, io.reactivex.Flowable.bufferSize())
                .subscribe(
                    FunctionAdapter(
                        1, MultiActionFunction(14, this)
                    )
                )
        )
        disposables.add(
            eventBus.observe(PublicationFavoriteChangedEvent::class.java).observeOn(
                io.reactivex.android.schedulers.AndroidSchedulers.mainThread(),
                false, bufferSize
            )
                .subscribe(ViewCallbackRouter(23, DispatchLambda(13, this)))
        )
        disposables.add(
            eventBus.observe(ServiceChangedEvent::class.java).observeOn(
                io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), false, bufferSize
            )
                .subscribe(DispatchingHandler(24, app.article2.MediaUrls(12, this)))
        )
    }

    /**
     * Starts a load only when the entry is null or Idle and the filter has a service. It returns
     * what is stored afterwards: Loading if a load began, otherwise the previous entry, which is
     * null for a new filter without services. The callback runs later, from the result handlers.
     */
    fun fetchNewspapers(
        filter: NewspaperFilter,
        notify: Boolean,
        callback: (Resource<List<Publication2>>) -> Unit
    ): Resource<List<Publication2>>? {
        var cached: Resource<List<Publication2>>? =
            resultsByFilter[filter]

        // A request is already running: ask for another load once it finishes
        if (cached is Resource.Loading) {
            loadingFlags[filter] = true
            return cached
        }
        if (cached == null || cached is Resource.Idle) {
            val resource = resultsByFilter[filter]
            // This resource is restored on an empty load or handed to the error handler. It is
            // Idle(false) for a new filter, or the stored Idle entry.
            val value: Resource<List<Publication2>> = if (resource == null) {
                Resource.Idle(false)
            } else {
                resource
            }

            // Only the first service drives the section count; with no services, nothing is stored
            // or started.
            val serviceId = if (filter.services.isNotEmpty()) filter.services[0] else null
            if (serviceId != null) {
                // Set before subscribing, so a fetch that arrives meanwhile takes the
                // pending-reload branch instead of starting a duplicate load.
                resultsByFilter[filter] = Resource.loading(value)

                // The same instance goes to the loader and to FilterResultHandler, which compares
                // lists by identity.
                val newspapers = ArrayList<Publication2>()
                val task = SectionCountTask(serviceId)
                val source = io.reactivex.internal.operators.single.SingleFromCallable(task)
                val fetcher = MultiIssueDateFetcher(
                    newspapers,
                    this,
                    filter,
                    1
                )
                // The section count callable runs on the computation scheduler, and results are
                // delivered on the main thread.
                val single = io.reactivex.internal.operators.single.SingleFlatMap<Any?, Any?>(
                    source,
                    ConsumerDispatcher2(26, fetcher)
                ).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                val resultHandler = FilterResultHandler(
                    this,
                    filter,
                    newspapers,
                    value,
                    notify,
                    callback
                )
                val onSuccess = DelegatingHandler(
                    25,
                    resultHandler
                )
                val errorHandler = ErrorResultHandler(
                    value,
                    this,
                    filter,
                    callback
                )
                // One observer pairs the success and error paths. Adding it to disposables lets
                // clear() cancel it before it delivers.
                val observer = io.reactivex.internal.observers.ConsumerSingleObserver(
                    onSuccess,
                    TaskCallback(
                        28,
                        errorHandler
                    )
                )
                single.subscribe(observer)
                disposables.add(observer)
            }

            val result = resultsByFilter[filter]
            cached = result
        }
        return cached
    }

    /** The hub's name for fetchNewspapers. */
    fun getNewspapers(
        filter: NewspaperFilter,
        notify: Boolean,
        callback: (Resource<List<Publication2>>) -> Unit
    ): Resource<List<Publication2>>? = fetchNewspapers(filter, notify, callback)

    /** Drops the entries of filters whose services are gone (evictStaleFilters). */
    fun trim() = evictStaleFilters()

    /** The services changed: the cached lists of removed services go (as on a ServicePair event). */
    fun onServicesChanged() = evictStaleFilters()
}
