package app.reader2

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import app.books2.BookItem
import app.books2.BookPagedResult
import app.ui2.Resource
import logging.Logger
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import publications.hub.DalraVanLoader
import publications.hub.PublicationsListViewModel
import publications.hub.SearchResult

// Branches of PublicationsLambda's kind switch that no code in this part of the program constructs, kept verbatim.
// kind 0 (the book opener's error log) and the else branch (a BookPagedResult page for PublicationsListViewModel)

            0 -> {
                val t = arg as Throwable
                val logger = Logger.Companion
                logger.setTag("OpenBookHelper")
                // A Throwable without a message is logged as an empty string.
                logger.logError(t.message ?: "")
                val openBookHelper = first as BookLicenseController
                val fragmentManager = second as FragmentActivity
                val publicationsPresenterFragment = third as RouterFragment
                openBookHelper.showOpenBookError(fragmentManager, publicationsPresenterFragment, t)
            }
            else -> {
                val t = arg as BookPagedResult
                // A non-null continuationToken means another page exists, and a trailing Loader
                // item is appended for it.
                val hasMore = t.continuationToken != null
                val itemsOrEmpty: List<BookItem> = t.getItemsOrEmpty()
                val arrayList = ArrayList<HubItemView>(itemsOrEmpty.size)
                for (bookItem in itemsOrEmpty) {
                    arrayList.add(HubItemView.Book(HubItem.SingleBook(bookItem)))
                }
                val withLoader = arrayList + (if (hasMore) listOf(HubItemView.Loader()) else emptyList())
                val query = first as String?
                val searchResource = second as Resource<SearchResult>?
                // Without a query the facets come from the page itself, otherwise from the last search result.
                val languages = if (query == null) {
                    t.meta?.facets?.languages ?: emptyList()
                } else {
                    (searchResource as? Resource.Success<SearchResult>)?.data?.languages ?: emptyList()
                }
                val bookCategories = if (query == null) {
                    t.meta?.facets?.bookCategories ?: emptyList()
                } else {
                    (searchResource as? Resource.Success<SearchResult>)?.data?.bookCategories ?: emptyList()
                }
                val publicationsListViewModel = third as PublicationsListViewModel
                val filter = publicationsListViewModel.filter
                // Without a filter, no result is published, but lastQuery is still updated below.
                if (filter != null) {
                    // The count includes book items only, not the Loader. It is 0 when there is no
                    // query.
                    val size = if (query == null) 0 else t.getItemsOrEmpty().size
                    val searchResult = SearchResult(
                        filter,
                        withLoader,
                        emptyList(),
                        emptyList(),
                        languages,
                        null,
                        null,
                        bookCategories,
                        size,
                    )
                    publicationsListViewModel.searchResults.setValue(Resource.Success(searchResult, false))
                    // Co-branding is loaded on the IO dispatcher after the results have been set.
                    publicationsListViewModel.viewModelScope.launch(
                        Dispatchers.IO,
                        block = DalraVanLoader(publicationsListViewModel, null),
                    )
                }
                // This stores the token for the next page, or null after the last page.
                publicationsListViewModel.lastQuery = t.continuationToken
            }
