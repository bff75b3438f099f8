package app.repository

import com.evsanor.pressreader.android.MainActivity
import publications.hub.SearchResult
import app.ui2.Resource
import app.books2.BookCategory
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult

// Branches of SearchResultMapper's kind switch that no code in this part of the program constructs, kept verbatim.
// kinds 0 and 2 (newspaper search pages), 1 (a pending deep link for MainActivity) and the else (search view model paging); built: 3 (PublicationsIssuesFragment, through the secondary constructor)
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

            else -> {
                val items = p1 as List<Any?>?
                val viewModel = owner as SearchViewModel
                val searchResultsLiveData = viewModel.searchResults
                val pagedSearchResult: Resource.Success<*>? = null
                val initialSearch = argument as PageSize
                val value: Resource.Success<*>?
                if (searchResultsLiveData.value == null) {
                    value = Resource.Success(items, items!!.size >= initialSearch.pageSize)
                } else {
                    // A full page means more may follow: with pageSize 20, 20 items gives true and
                    // 19 gives false.
                    val hasNextPage = items!!.size >= initialSearch.pageSize
                    value = Resource.Success(items, hasNextPage)
                }
                searchResultsLiveData.setValue(value)
                return Unit
            }
