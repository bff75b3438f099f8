/*
 * Keeps the latest issues of each (service, cid list) key in a BehaviorSubject, and the
 * publications of each (service, section) key in a plain map. A load starts when a key is absent
 * or idle; otherwise the cached state is handed back. Loads run as Single chains on the
 * computation scheduler and report on the main thread. A first-page load can later be widened to
 * all issues when the list came back exactly one page long. Every subscription, including the two
 * event-bus listeners set up at construction, goes into one CompositeDisposable.
 */
package app.catalog.cache

import app.callbacks3.DispatchingFunction1
import app.catalog.cache.CatalogEmptyCheck as ServiceCallable
import app.callbacks3.MultiActionHandler
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication2
import com.evsanor.pressreader.android.publications.model.CidFilter
import com.evsanor.pressreader.android.publications.model.Section
import com.evsanor.pressreader.android.publications.model.toNewspaperFilterSortType
import app.repository.ProductMapperFunction as HomeFeedMapper
import app.ui.compose.CaseDispatchFunction
import app.reader.ReaderSelector
import app.repository.ProductMapperFunction
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import app.catalog.cache.CatalogEmptyCheck as ServiceTask
import app.events.ServiceFlagPair
import app.events.ServicePair
import app.bus.EventBus
import app.catalog.cache.IssuesErrorHandler as FetchErrorHandler
import timber.log.Timber
import app.ui2.MutableRef
import app.ui2.Resource
import app.ui2.getDataOrNull
import app.ui2.toLoading
import app.di5.AppContainer
import app.arguments.ConditionalDispatcher
import publications.hub.SectionIssuesCallback
import java.util.Collections
import java.util.Date

/**
 * A loaded issues list whose size equals pageSize (31 by default) is taken as possibly cut off;
 * isPaged is false for a pageSize of zero or less.
 */
class LatestIssuesRepository(val pageSize: Int = 31) {

    val cacheTtl = 1 * 1000
    private val disposables = CompositeDisposable()
    val lazyCatalog = lazy(LazyInitializer(0))

    val lastLoaded = hashMapOf<Pair<Service, String>, Date>()
    /**
     * There is one subject per key, created with Idle by getIssuesSubject; a new subscriber gets
     * the latest state at once, then each later one.
     */
    private val issuesCache =
        hashMapOf<Pair<Service, String>, BehaviorSubject<Resource<List<Publication2>>>>()
    val issuesCacheHit = hashMapOf<Pair<Service, String>, Boolean>()

    /**
     * Unlike issues, section states are stored as plain values, so this map pushes no change to
     * anyone.
     */
    @JvmField val sectionCache =
        hashMapOf<Pair<Service, Section>, Resource<List<Publication2>>>()
    @JvmField val sectionCacheHit =
        hashMapOf<Pair<Service, Section>, Boolean>()

    val isPaged: Boolean = pageSize > 0

    init {
        val serviceFlagChangeObserver =
            EventBus.listen(ServiceFlagPair::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CaseDispatchFunction(9, this))
        disposables.add(serviceFlagChangeObserver)

        val servicePairsObserver =
            EventBus.listen(ServicePair::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DispatchingFunction1(6, this))
        disposables.add(servicePairsObserver)
    }

    fun clearCaches() {
        issuesCacheHit.clear()
        issuesCache.clear()
        lastLoaded.clear()
        sectionCacheHit.clear()
        sectionCache.clear()

        // clear() disposes every subscription added so far, the event-bus listeners from init and
        // running fetches alike; the container stays open for later additions.
        disposables.clear()
    }

    fun removeUnsubscribedServices() {
        val services = AppContainer.getInstance().coreServiceManager.subscribedServices

        // Entries of services that are no longer subscribed are dropped through the iterator,
        // which avoids a ConcurrentModificationException from removing while iterating.
        val issuesIterator = issuesCache.iterator()
        while (issuesIterator.hasNext()) {
            val item = issuesIterator.next()
            if (!services.contains(item.key.first)) {
                issuesIterator.remove()
            }
            // The hit flag is removed for every visited key, whether or not its service is still
            // subscribed.
            issuesCacheHit.remove(item.key)
        }

        val sectionIterator = sectionCache.iterator()
        while (sectionIterator.hasNext()) {
            val item = sectionIterator.next()
            if (!services.contains(item.key.first)) {
                sectionIterator.remove()
            }
            sectionCacheHit.remove(item.key)
        }
    }

    /** Whether the issues of the key (service, cid) are being loaded now (the calendar shows a spinner). */
    fun isLoading(key: Pair<Service, String>): Boolean = getIssuesSubject(key).value is Resource.Loading

    /**
     * Returns true only when it started a full load. With pageSize 31, a Success of 20 issues
     * returns false as complete, while a Success of 31 starts a load of all issues. A running load
     * returns false, and any other state, such as Idle, starts the load.
     */
    fun loadAllIssuesIfNeeded(key: Pair<Service, String>): Boolean {
        val issuesLiveData = getIssuesSubject(key)
        val issuesRet = issuesLiveData.value

        if (issuesRet !is Resource.Loading) {
            // A loaded list that is not exactly one page long is already complete
            if (issuesRet is Resource.Success) {
                if ((issuesRet.getDataOrNull()?.size ?: 0) != pageSize) {
                    return false
                }
            }
            Timber.tag("LatestIssuesRepository").d("Loading all issues")

            fetchIssues(key, HomeFeedMapper(7), false)
            return true
        }
        return false
    }

    fun loadFirstPage(key: Pair<Service, String>, listener: MultiActionHandler?) {
        val issuesLiveData = getIssuesSubject(key)
        val issuesRet = issuesLiveData.value
        // Reloads the first page even over a loaded Success; only a running load or a missing
        // value skips it.
        if (issuesRet != null && issuesRet !is Resource.Loading) {
            Timber.tag("LatestIssuesRepository").d("Loading first page of issues")

            fetchIssues(key, ProductMapperFunction(4), true)
        }

        if (listener != null) {
            val compositeDisposable = disposables
            val condition = ReaderSelector(9)
            // Holds the subscription so the dispatcher can dispose it itself
            val disposableRef = MutableRef<Disposable>()

            val observer = issuesLiveData
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    ConditionalDispatcher(
                        condition,
                        listener,
                        compositeDisposable,
                        disposableRef
                    )
                )
            // The ref is filled only after subscribe returns, and the dispatcher uses it with the
            // composite to dispose its own subscription; a subscription that is already disposed
            // is not added.
            disposableRef.value = observer
            if (!observer.isDisposed) {
                compositeDisposable.add(disposableRef.value as Disposable)
            }
        }
    }


    fun fetchIssues(
        key: Pair<Service, String>,
        callback: (Resource<List<Publication2>>) -> Unit,
        firstPageOnly: Boolean
    ) {
        val issuesLiveData = getIssuesSubject(key)
        val issuesRet = issuesLiveData.value
        val service = key.first

        // Marks the key as loading before the chain starts, so a getIssues call arriving meanwhile
        // sees Loading and starts no second fetch.
        issuesLiveData.onNext(issuesRet.toLoading())

        // The key may hold several comma separated cids
        val filters = if (key.second.contains(',')) {
            key.second.split(',')
        } else {
            listOf(key.second)
        }

        // For example, key (service, "a,b") gives cid null and cids [a, b], and key (service, "a")
        // gives cid "a" and no cids; issues are sorted by date and limited to the key's one
        // service.
        val filter = NewspaperFilter(
            NewspaperFilter.FilterMode.All,
            "",
            NewspaperFilter.SortOrder.Date,
            cid = if (filters.size > 1) null else filters.firstOrNull(),
            cids = if (filters.size <= 1) emptyList() else filters,
            services = Collections.singletonList(key.first)
        )

        // The page loader, the result mapper and the success callback are all handed this one
        // list.
        val data = ArrayList<Publication2>()

        // Both the success and error handlers get the state from before loading, the subject and
        // the callback.
        val disposable = Single.fromCallable(ServiceCallable(0, service))
            .flatMap(IssuesPageLoader(data, this, filter, 0))
            .flatMap(IssuesResultMapper(data, issuesRet, this, key, firstPageOnly))
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                FetchCallback(this, key, data, firstPageOnly, callback, issuesRet, issuesLiveData),
                FetchErrorHandler(issuesRet, issuesLiveData, callback, 1)
            )
        disposables.add(disposable)
    }

    /** A fetch whose callback is one of the program's dispatch functions (its result is dropped). */
    fun fetchIssues(key: Pair<Service, String>, callback: ProductMapperFunction, firstPageOnly: Boolean) =
        fetchIssues(key, { state: Resource<List<Publication2>> -> callback(state); Unit }, firstPageOnly)

    fun getIssues(
        key: Pair<Service, String>,
        callback: (Resource<List<Publication2>>) -> Unit
    ): Resource<List<Publication2>>? {
        val issuesLiveData = getIssuesSubject(key)
        val issuesRet = issuesLiveData.value
        if (
            (issuesRet is Resource.Loading)
        ) {
           // Records that a caller found this key's load already running; the running state is
           // returned without a second fetch.
           issuesCacheHit[key] = true

           return (issuesRet)
        } else if (
            (issuesRet == null || issuesRet is Resource.Idle)
        ) {
            // fetchIssues pushes Loading synchronously before subscribing, so the value read right
            // after is that Loading, not Idle.
            fetchIssues(key, callback, true)
            return getIssuesSubject(key).value
        }

        return (issuesRet)
    }

    fun getSectionIssues(
        key: Pair<Service, Section>,
        callback: SectionIssuesCallback?
    ): Resource<List<Publication2>>? {
        val sectionRet = sectionCache[key]
        if (
            sectionRet is Resource.Loading
        ) {
            sectionCacheHit[key] = true

            return sectionRet
        } else if (
            (sectionRet == null || sectionRet is Resource.Idle)
        ) {
            // prev equals sectionRet with null read as Idle; both result handlers receive it.
            val prev: Resource<List<Publication2>> = sectionCache[key] ?: Resource.Idle(false)
            val service = key.first
            // Storing Loading before the chain starts keeps a second call for this key from
            // starting another load.
            sectionCache[key] = prev.loading()

            val section = key.second
            val hasCidFilter = section.cidFilter !is CidFilter.All

            val filter =
                NewspaperFilter(
                    NewspaperFilter.FilterMode.All,
                    "",
                    section.sort.toNewspaperFilterSortType(),
                    services = Collections.singletonList(key.first)
                ).apply { mainOnly = hasCidFilter }

            val data = ArrayList<Publication2>()

            val disposable = Single.fromCallable(ServiceTask(1, service))
                .flatMap(SectionPageLoader(data, this, filter))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    SectionLoadHandler(this, key, data, prev, callback),
                    ErrorLoadHandler(prev, this, key, callback)
                )
            disposables.add(disposable)

            // Results arrive on the main thread later, so this returns the Loading state just
            // stored.
            return sectionCache[key]
        }

        return sectionRet
    }

    fun getIssuesSubject(key: Pair<Service, String>):
            BehaviorSubject<Resource<List<Publication2>>> {
        // With getOrPut, each key gets a subject on first use, starting at Idle, so callers never
        // receive null from here.
        return issuesCache.getOrPut(key) {
            BehaviorSubject.createDefault<Resource<List<Publication2>>>(Resource.Idle(false))
        }
    }

}
