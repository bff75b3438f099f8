package publications.hub

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.callback.LambdaDispatcher
import app.catalog.cache.PublicationsSearchViewModel2
import app.catalog.filter.LayoutMode
import app.catalog4.CatalogRepository
import app.data.ImageUrls
import app.di5.AppContainer
import app.device.AppConfig
import app.featured2.FeaturedContentRepository
import app.ui2.Resource
import app.ui2.ResourceStrings
import catalog.filter.FilterItem
import co.DalraVanUseCases
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication2
import com.evsanor.pressreader.android.publications.model.HubItemView

/**
 * Backs the publications list screen: the filter it was opened with, the search results of the
 * search repository (merged with featured content by LambdaDispatcher kind 13) and the progress of
 * the running search.
 */
class PublicationsListViewModel(
    val catalogRepository: CatalogRepository,
    val resourcesManager: ResourceStrings,
    val dalraVanUseCases: DalraVanUseCases,
    val searchRepository: PublicationsSearchViewModel2,
    val featuredContentRepository: FeaturedContentRepository,
    val appConfig: AppConfig
) : ViewModel(), FilterDataSource {

    var filter: NewspaperFilter? = null
    var haveIssues: Boolean? = null
    var onlyTitles = false
    /** The thumbnail server's address the list's covers are built on (the current service's, read once). */
    val displayMode: String by lazy {
        AppContainer.instance.coreServiceManager.currentService?.let { ImageUrls.getThumbnailUrls(it).blockingGet() as String? } ?: ""
    }
    var searchText: String? = null
    var pendingQuery: String? = null
    var failedQuery: String? = null

    val titleProperties = MutableLiveData<Any?>()
    val progressEvents = MutableLiveData<Resource<*>>()
    private val filterLiveData = MutableLiveData<FilterDataSource.FilterData>()
    private val searchStateLiveData = MutableLiveData<FilterItem?>()

    /**
     * The repository's results, each passed through LambdaDispatcher kind 13, which adds the
     * featured content for the hot-spot featured mode.
     */
    val searchResult = MediatorLiveData<Resource<SearchResult>>().apply {
        addSource(searchRepository.results) { resource ->
            @Suppress("UNCHECKED_CAST")
            value = LambdaDispatcher(13, this@PublicationsListViewModel).invoke(resource) as Resource<SearchResult>?
        }
    }

    override val filterData: LiveData<FilterDataSource.FilterData>
        get() = filterLiveData

    override val stateLiveData: MutableLiveData<FilterItem?>
        get() = searchStateLiveData

    /** A books filter: the screen ignores view-mode and sort changes for it. */
    val isBookFilter: Boolean
        get() = filter?.type == Publication2.PublicationType.Book

    val screenName: String
        get() = filter?.title ?: ""

    /**
     * Sets the filter the screen was opened with and starts the first search for it.
     */
    fun prepareFilter(filter: NewspaperFilter, haveIssues: Boolean, onlyTitles: Boolean) {
        this.filter = filter
        this.haveIssues = haveIssues
        this.onlyTitles = onlyTitles
        searchRepository.filter = filter
        titleProperties.value = filter.title
        // A books filter's books come from the catalog's pages, the first one at once.
        if (isBookFilter) loadSearchResults(pendingQuery ?: "") else search(pendingQuery ?: "")
    }

    /** A query for the list: a books filter holds it until the list asks (lastQuery). */
    fun search(query: String) {
        if (isBookFilter) {
            lastQuery = query
            return
        }
        pendingQuery = query
        searchRepository.search(query)
    }

    /**
     * A books filter's query held back until the list asks for its items (ListLoadListener loads it
     * once and clears it).
     */
    var lastQuery: String? = null

    /** Pages through the books catalog for a books filter's query (see ListLoadListener). */
    val paginator = ListPaginator(this)

    /** The results of a query: a books filter's first catalog page, else the list's search. */
    fun loadSearchResults(query: String) {
        if (isBookFilter) {
            pendingQuery = query
            resolveServiceQuery()?.let { paginator.load(it) }
        } else {
            search(query)
        }
    }

    /** True once a query was run (an empty one lists the whole filter). */
    fun hasQuery(): Boolean = pendingQuery != null

    /**
     * The books catalog query of the list's next page: the filter with the running query; null
     * unless the list shows a books filter (the publications come in one piece).
     */
    fun resolveServiceQuery(): NewspaperFilter? {
        val current = filter ?: return null
        if (!isBookFilter) return null
        return current.clone().also { it.query = pendingQuery }
    }

    /**
     * Runs the last query again: the one that failed, else the pending one.
     */
    fun reload() {
        loadSearchResults(failedQuery ?: pendingQuery ?: "")
    }

    /**
     * Publications passed on by ActionLambda kind 9 become hub items (not free, with catalog and
     * bookmark controls).
     */
    fun toHubItems(source: Resource<List<Publication2>>): List<HubItemView> =
        SearchHubViewModel.toHubItems(source, false)

    override fun onCleared() {
        paginator.clear()
        searchRepository.clear()
    }
}
