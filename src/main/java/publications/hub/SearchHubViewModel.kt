package publications.hub

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.catalog.cache.LatestIssuesRepository
import app.catalog.cache.PublicationsSearchViewModel2
import app.di5.AppContainer
import app.ui2.Resource
import app.ui2.ResourceStrings
import catalog.filter.FilterItem
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication2
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import events.EventQueryUpdate

class SearchHubViewModel(
    private val resourcesManager: ResourceStrings,
    val searchRepository: PublicationsSearchViewModel2
) : ViewModel(), FilterDataSource {

    @get:JvmName("cidsValue")
    lateinit var cids: List<String>
    @get:JvmName("latestIssuesLiveDataListValue")
    lateinit var latestIssuesLiveDataList: List<MutableLiveData<Resource<SearchResult>>>
    /** The section titles, one per cid (the issues screen starts them empty). */
    var placeholders: List<String> = emptyList()
    val titles: List<String> get() = placeholders
    private val disposables: io.reactivex.disposables.CompositeDisposable = io.reactivex.disposables.CompositeDisposable()
    /** Subscriptions that last as long as this view model (cleared in onCleared). */
    val compositeDisposable: io.reactivex.disposables.CompositeDisposable get() = disposables
    private val latestIssuesRepo = LatestIssuesRepository(8)
    /**
     * Load-more requests of the issue sections, as (service, cid): each loads the rest of that
     * section's issues when it has not been loaded yet.
     */
    val loadMoreRequests: io.reactivex.subjects.PublishSubject<Pair<Service, String>> =
        io.reactivex.subjects.PublishSubject.create<Pair<Service, String>>().also { requests ->
            disposables.add(requests.subscribe { latestIssuesRepo.loadAllIssuesIfNeeded(it) })
        }
    @get:JvmName("searchResultValue")
    lateinit var searchResult: MutableLiveData<Resource<SearchResult>>
    var query = ""
    /** The thumbnail server's address the sections' covers are built on (the current service's, read once). */
    val thumbnailUrl: String by lazy {
        AppContainer.instance.coreServiceManager.currentService?.let { app.data.ImageUrls.getThumbnailUrls(it).blockingGet() as String? } ?: ""
    }
    /** True when the shown result asks for no filters (a hotspot's featured list). */
    val hideFilters: Boolean
        get() = searchResult.value?.data?.hideFilters == true
    private lateinit var pendingItems: ArrayList<Any>
    private var enabled = true
    /**
     * The issues screen's search progress or mapped results (set by the screen): searchResult
     * follows it, a result without a SearchResult (the progress of the cids' issue requests) as
     * the same state without data.
     */
    var searchStateLiveData: LiveData<*> = MutableLiveData<Any?>()
        @Suppress("UNCHECKED_CAST")
        set(value) {
            val results = searchResult as MediatorLiveData<Resource<SearchResult>>
            results.removeSource(field as LiveData<Any?>)
            field = value
            results.addSource(value as LiveData<Any?>) { state ->
                if (state is Resource<*>) {
                    results.value = state.withData(state.data as? SearchResult)
                }
            }
        }

    /** The sections loaded so far (each response of the cids' latest issues requests). */
    val latestIssues = MutableLiveData<List<Any>>()

    /** The latest issues of the screen's cids, by (service, cid). */
    val repo: LatestIssuesRepository get() = latestIssuesRepo

    /** The filter data the screen's filter bar shows, read by preloadData and published by onDataPreloaded. */
    private var preloadedFilterData: FilterDataSource.FilterData? = null

    init {
        searchResult = MediatorLiveData()
    }

    /** The catalog query changed (an EventQueryUpdate): the screen's search runs again. */
    fun onQueryUpdate(event: EventQueryUpdate) = search(query)

    /**
     * One cid's latest issues arrived ([loaded] holds every response so far, this one last): its
     * section gets the issues as hub rows and the publication's title, and the screen's result
     * becomes a success once the first section is in. When every cid has answered, the requests
     * are done and [requests] is disposed.
     */
    @Suppress("UNCHECKED_CAST")
    fun onLatestIssuesLoaded(index: Int, loaded: List<Any>, requests: io.reactivex.disposables.CompositeDisposable) {
        val response = loaded.last() as Resource<List<Publication2>>
        val sectionFilter = filter ?: return
        val section = SearchResult(sectionFilter, toHubItems(response, false), emptyList(), emptyList(), emptyList<Any>(), null, null)
        response.data?.firstOrNull()?.title?.let { title ->
            placeholders = placeholders.toMutableList().also { it[index] = title }
        }
        latestIssuesLiveDataList[index].value = response.withData(section)
        searchResult.value = Resource.Success(
            SearchResult(sectionFilter, emptyList(), emptyList(), emptyList(), emptyList<Any>(), null, null),
            false
        )
        latestIssues.value = loaded
        if (loaded.size == cids.size) {
            requests.dispose()
        }
    }

    /** Reads the filter bar's countries, categories and languages for the screen's filter (off the main thread). */
    fun preloadData() {
        val dataFilter = filter ?: return
        val dao = AppContainer.getInstance().bookRepository
        preloadedFilterData = FilterDataSource.FilterData(
            dao.queryCategories(dataFilter, false, false),
            dao.queryCountries(dataFilter),
            dao.queryLanguages(dataFilter),
            null,
            null
        )
    }

    /** Publishes what preloadData read to the filter bar (on the main thread). */
    fun onDataPreloaded() {
        preloadedFilterData?.let { actionsLiveData.value = it }
    }

    /** The publications suggested for the filter's keyword (the search repository's results). */
    fun fetchSuggested() {
        val keyword = filter?.filterKeyword
        if (!keyword.isNullOrEmpty()) {
            searchRepository.search(keyword)
        }
    }
    private val filterItemLiveData = MutableLiveData<FilterItem?>()
    var filter: NewspaperFilter? = null

    /** The screen's analytics name: the filter's title. */
    val screenName: String
        get() = filter?.title ?: ""
    private var selectedQuery: String? = null
    private val actionsLiveData = MutableLiveData<FilterDataSource.FilterData>()

    override val filterData: LiveData<FilterDataSource.FilterData>
        get() = actionsLiveData

    override val stateLiveData: MutableLiveData<FilterItem?>
        get() = filterItemLiveData

    /**
     * Disposes subscriptions, cancels any running search and drops cached issues so none of them
     * outlive this ViewModel.
     */
    override fun onCleared() {
        disposables.clear()
        searchRepository.cancelSearch()
        latestIssuesRepo.clearCaches()
    }

    /**
     * Reading this before cids is assigned throws UninitializedPropertyAccessException; search()
     * depends on it.
     */
    fun getCids(): List<String> {
        return cids
    }

    fun getLatestIssuesLiveDataList(): List<MutableLiveData<Resource<SearchResult>>> {
        return latestIssuesLiveDataList
    }

    fun getSearchResult(): LiveData<Resource<SearchResult>> {
        return searchResult
    }
    
    /** The hub rows of a search result's newspapers (see [toHubItems]). */
    fun mapNewspapers(newspapers: Resource<List<Publication2>>, isFree: Boolean): List<HubItemView> =
        toHubItems(newspapers, isFree)

    fun search(text: String) {
        // With no cids, the text goes to the search repository; otherwise each cid loads the
        // latest issues for its service, and the text is not used.
        if (getCids().isEmpty()) {
            searchRepository.search(text)
        } else {
            for (cid in getCids()) {
                val appContainer = AppContainer.getInstance()
                val bookRepository = appContainer.bookRepository
                val entityService = bookRepository.findNewspaper(null, cid)?.services.orEmpty()
                // A cid whose service cannot be resolved is skipped.
                val serviceValue = entityService.firstOrNull() as Service?
                if (serviceValue != null) {
                    val filters = Pair(serviceValue, cid)
                    // A subject with no value yet, or an Idle one, starts from the first page. A
                    // Loading subject is left alone so no second request starts. Any other state
                    // loads the remaining issues if needed.
                    val issuesSubjectData = latestIssuesRepo.getIssuesSubject(filters).value
                    val resource = issuesSubjectData as Resource<*>?
                    when (resource) {
                        is Resource.Loading -> {
                            // Loading in progress
                        }
                        null, is Resource.Idle -> {
                            latestIssuesRepo.loadFirstPage(filters, null)
                        }
                        else -> {
                            latestIssuesRepo.loadAllIssuesIfNeeded(filters)
                        }
                    }
                }
            }
        }
    }

    companion object {
        fun toHubItems(result: Resource<List<Publication2>>, isFree: Boolean): List<HubItemView> {
            // A resource with no data yields an empty list rather than null.
            val publications = result.data ?: return emptyList()
            val items = ArrayList<HubItemView>(publications.size)
            for (publication in publications) {
                // Every item shows catalog and bookmark controls; only isFree varies with the
                // caller.
                val publicationItem = HubItem.Newspaper(
                    publication,
                    isFree,
                    true,
                    true
                )
                items.add(HubItemView.Publication(publicationItem))
            }
            return items
        }
    }
}
