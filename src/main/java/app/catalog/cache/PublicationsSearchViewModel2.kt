package app.catalog.cache

import androidx.lifecycle.MutableLiveData
import app.callbacks5.ActionLambda
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import app.callback.FragmentSwitchLambda
import app.callback.PublicationsSearchLambda
import app.repository.BookRepositoryLambda
import io.reactivex.BackpressureStrategy
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import app.ui2.Resource
import app.di5.AppContainer
import app.database.NewspaperDao
import app.featured2.FeaturedContentRepository
import java.util.concurrent.TimeUnit

class PublicationsSearchViewModel2(
    z: Boolean,
    private val featuredContentRepository: FeaturedContentRepository,
    i: Int
) {
    /** The search the articles search builds beside the catalog one (no flag bits set). */
    constructor(isRecent: Boolean, featuredContentRepository: FeaturedContentRepository) :
        this(isRecent, featuredContentRepository, 0)

    /**
     * Bit 0x1 clear means primary: i = 0 gives true, i = 1 gives false.
     */
    val isPrimary: Boolean = (i and 1) == 0
    /**
     * Bit 0x10 set forces false whatever z is.
     */
    val isFiltered: Boolean = if ((i and 0x10) != 0) false else z
    /** Whether the search shows regions (the region rows of a chosen country): the filtered search. */
    val enabled: Boolean get() = isFiltered

    private var searchDisposable: Disposable? = null

    private val queryChanges =
        PublishSubject.create<String>()
    private val lazyDao = lazy(CatalogLoaderProvider())
    private val lazyCatalog = lazy(LazyInitializer(1))
    var filter: NewspaperFilter = NewspaperFilters.defaultFilter()
    val results = MutableLiveData<Resource<PublicationsSearchResult>>()

    /** The search state the result callbacks read and reset: the results. */
    val state: MutableLiveData<Resource<PublicationsSearchResult>> get() = results

    /** The catalog DAO the search queries (countries and newspapers), created on first use. */
    @Suppress("UNCHECKED_CAST")
    val newspaperRepository: Lazy<NewspaperDao> get() = lazyDao
    private val queryDisposable: Disposable?

    init {
        results.value = Resource.Idle(false)

        // Only the last query after 300 ms with no new query is passed on.
        queryDisposable = queryChanges
            .toFlowable(BackpressureStrategy.MISSING)
            .debounce(300, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(FragmentSwitchLambda(12, this))
    }

    // The scope of a running coroutine search; whoever cancels it sets it back to null.
    var searchScope: kotlinx.coroutines.CoroutineScope? = null

    // The typed queries (the same debounced stream queryRelay feeds).
    val queries: PublishSubject<String> get() = queryChanges

    // The featured content repository this search was built with (a sibling search shares it).
    val featuredRepository: FeaturedContentRepository get() = featuredContentRepository

    /** The featured documents of a filter (the hotspot's featured titles), from the featured content repository. */
    val dispatcher = FeaturedDocuments()

    inner class FeaturedDocuments {
        fun getFeaturedDocuments(filter: NewspaperFilter) = featuredContentRepository.getFilteredPublications(filter)
    }

    // Takes the typed query; only the last one in each 300 ms reaches search().
    val queryRelay: io.reactivex.functions.Consumer<String> = io.reactivex.functions.Consumer { queryChanges.onNext(it) }

    /**
     * Disposes the running search, so its late result is dropped.
     */
    fun cancelSearch() {
        searchDisposable?.let {
            it.dispose()
            searchDisposable = null
        }
    }

    /**
     * Cancels the running search and sets the results back to idle; the query stream stays.
     */
    fun reset() {
        cancelSearch()
        results.value = Resource.Idle(false)
    }

    fun clear() {
        queryDisposable?.let { it.dispose() }

        searchDisposable?.let {
            it.dispose()
        }
        searchDisposable?.let {
            it.dispose()
            searchDisposable = null
        }
    }

    /**
     * Uses the filter's first service, or else the active one. With neither, it returns and leaves
     * filter and results unchanged.
     */
    fun search(n: String) {
        val service = (if (filter.services.isNotEmpty()) {
            filter.services[0]
        } else {
            AppContainer.getInstance().coreServiceManager.activeService
        }) ?: return

        // The query is set on a clone, which then replaces filter.
        val f = filter.clone()
        f.query = n

        // Favorites keep every service in the filter; other modes narrow to one.
        if (filter.mode == NewspaperFilter.FilterMode.Favorites) {
            f.services = filter.services
        } else {
            f.setService(service)
        }

        filter = f

        // The earlier search is disposed so its late result cannot overwrite this one.
        searchDisposable?.let {
            it.dispose()
            searchDisposable = null
        }
        // When results is null, prev is null and no Loading state is published.
        val prev: Resource.Loading<PublicationsSearchResult>? =
            results.value?.let { it.loading() }

        prev?.let {
            results.value = it
        }

        searchDisposable = (lazyDao.value as NewspaperDao)
            .loadNewspapers(f)
            .map(PublicationsSearchLambda(3, this, f))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ ActionLambda(7, this, prev).invoke(it) }, { BookRepositoryLambda(2, this, prev).invoke(it) })
    }
}

/** This resource's data in the Loading state (keeps data and staleness). */
fun <T> Resource<T>.loading(): Resource.Loading<T> = Resource.loading(this)
