package app.search3

import androidx.lifecycle.map
import app.base.viewmodel.BaseViewModel
import app.catalog.cache.PublicationsSearchViewModel2
import app.device.AppConfig
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import io.reactivex.disposables.CompositeDisposable
import app.ui2.Resource
import app.events.ItemList
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import publications.hub.SearchHubViewModel
import publications.hub.SearchResult

class SearchViewModel(
    val searchRepository: PublicationsSearchViewModel2,
    val appConfiguration: AppConfig
) : BaseViewModel<SearchEvent, SearchState, ConfigSource>() {

    override fun initialState(): SearchState {
        return SearchState.Loading
    }

    override fun handleAction(event: SearchEvent) {
        when (event) {
            SearchEvent.Idle -> {
                // Idle produces a one-off effect rather than a state; ResumedCollector answers it
                // with a back press.
                dispatchEffect(ConfigSource.DefaultConfigHolder.INSTANCE)
            }
            is SearchEvent.SearchCharacter -> {
                val searchText = event.query
                // The relay gets the whole current text on each event, not just one character.
                searchRepository.queryRelay.accept(searchText)
            }
        }
    }

    /** The thumbnail server's address the found titles' covers are built on (the current service's, read once). */
    val thumbnailUrl: String by lazy {
        app.di5.AppContainer.instance.coreServiceManager.currentService?.let { app.data.ImageUrls.getThumbnailUrls(it).blockingGet() as String? } ?: ""
    }
    var flag: Boolean? = null
    val results =
        searchRepository.results.map(::onSearchResults)
    var selectedFilter: NewspaperFilter? = null
    /** The last shelf change that ADDED an item (set by the search screen). */
    var shelfDirection: ItemList? = null
    val disposables = CompositeDisposable()


    /**
     * Turns each repository result into the screen state: loading, an error, the rows found (the
     * publications as hub items, as the hub's search lists build them), or hidden while idle.
     */
    fun onSearchResults(resource: Resource<PublicationsSearchResult>) {
        val state = when (resource) {
            is Resource.Loading -> SearchState.Loading
            is Resource.Error -> SearchState.SearchError(resource.message, resource.recoverable)
            is Resource.Success -> resource.data.let {
                SearchState.SearchResultProvided(
                    SearchResult(
                        it.filter, SearchHubViewModel.toHubItems(it.newspapers, false), it.countries,
                        it.categories, it.languages, it.regions, it.customCategories
                    )
                )
            }
            is Resource.Idle -> SearchState.Hidden
        }
        updateState(state)
    }

    /**
     * Loads the catalog of the current service (its publications and their latest issues); a
     * saved catalog is posted as an ItemList, which the search screen answers.
     */
    fun loadShelfIssues() {
        catalog3.CatalogManager.getCatalog(app.di5.AppContainer.getInstance().coreServiceManager.getCurrentService(), false)
    }

    override fun onCleared() {
        disposables.dispose()
        searchRepository.cancelSearch()
    }

    fun buildSearchFilter(): NewspaperFilter {
        val searchFilter: NewspaperFilter =
            if (appConfiguration.catalogSettings.isBooksFilterEnabled) {
                val filter = NewspaperFilters.createAllFilter()
                // Of the selected path only a "books" prefix is kept: "books/fiction" becomes
                // "books", and any other path keeps the all-filter default.
                if (selectedFilter?.path?.startsWith("books") == true) {
                    filter.path = "books"
                }
                filter.filterKeyword = selectedFilter?.filterKeyword
                filter
            } else {
                // Without the books filter the selection is returned as is, or a new all-filter
                // when nothing is selected.
                selectedFilter ?: NewspaperFilters.createAllFilter()
            }

        return searchFilter
    }
}
