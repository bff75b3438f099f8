package app.repository

import com.evsanor.pressreader.android.MainActivity
import publications.hub.SearchResult
import app.ui2.Resource
import app.books2.BookCategory
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult

/**
 * kind selects the mapping, and the roles of owner and argument depend on it. The secondary
 * constructor fixes kind 3.
 */
class SearchResultMapper(private val kind: Int, private val owner: Any?, private val argument: Any?): Function1<Any?,Any?> {

     constructor(filter: NewspaperFilter,
                 owner: ResultsHub
     ) : this(3, owner, filter)

    override fun invoke(p1: Any?): Any? {
        when(kind){
            0 -> {
                val searchPage = p1 as SearchPage
                // Appends the new page to the items already held; for example, 20 held plus 20
                // fetched gives 40.
                val newspapers: List<NewspaperSearch?> =
                    (owner as SearchResultPage).items + searchPage.getItems()
                // The page token is carried in the categories slot.
                val categories = searchPage.getToken()
                val filter = argument as NewspaperFilter
                return SearchResultPage.Items(
                    newspapers,
                    categories,
                    filter
                )
            }
            1 -> {
                val event = p1 as FlowState
                val deepLinkItem = event.value as DeepLinkItem?
                if (deepLinkItem != null) {
                    // The link is stored and flagged pending before the owner callback runs, so
                    // the callback can see it. The callback runs even when there is no link.
                    val activity = argument as MainActivity
                    activity.deepLinkItem = deepLinkItem
                    activity.hasPendingDeepLink = true
                }
                (owner as () -> Unit).invoke()
                return Unit
            }
            2 -> {
                val searchPage = p1 as SearchPage
                val title = owner as BookCategory
                // Category pages replace the shown items rather than appending to them.
                val newspapers = searchPage.getItems()
                val categories = searchPage.getToken()
                val filter = argument as NewspaperFilter
                return SearchResultPage.CategoryItems(
                    title,
                    newspapers,
                    categories,
                    filter
                )
            }
            3 -> {
                val resource = p1 as Resource<PublicationsSearchResult>?
                var searchResult: SearchResult? = null
                if (resource != null) {
                    val result = resource.data
                    if (result != null) {
                        val filterA = argument as NewspaperFilter
                        val targetCountryIds = filterA.country
                        // A country set in the filter wins. The result's own countries are used
                        // only when the filter has none.
                        var countryIds = if (targetCountryIds != null) listOf(
                            targetCountryIds
                        ) else null
                        val filter = result.filter
                        val newspapers = result.newspapers
                        val newspapersHub = (owner as ResultsHub).mapNewspapers(newspapers, true)
                        if (countryIds == null) countryIds = result.countries
                        val categories = result.categories
                        val languages = result.languages
                        val regions = result.regions
                        val customCategories = result.customCategories
                        searchResult = SearchResult(
                            filter,
                            newspapersHub,
                            countryIds,
                            categories,
                            languages,
                            regions,
                            customCategories
                        )
                    }
                }
                // A null resource throws here. A resource without data keeps its state, with a
                // null search result.
                return resource!!.withData(searchResult)
            }
            else -> {
                val items = p1 as List<Any?>?
                val viewModel = owner as SearchViewModel
                val searchResultsLiveData = viewModel.searchResults
                val pagedSearchResult: Resource.Success<*>? = null
                val initialSearch = argument as PageSize
                val value: Resource.Success<*>?
                if (searchResultsLiveData.value == null) {
                    value = pagedSearchResult
                } else {
                    // A full page means more may follow: with pageSize 20, 20 items gives true and
                    // 19 gives false.
                    val hasNextPage = items!!.size >= initialSearch.pageSize
                    value = Resource.Success(items, hasNextPage)
                }
                searchResultsLiveData.setValue(value)
                return Unit
            }
        }
    }

}
