package app.reader2

import android.graphics.Point
import android.os.Parcelable
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import app.books2.BookItem
import app.books2.BookPagedResult
import app.localstore.PublicationsAdapter
import app.publications.ui.ViewModelScrollListener
import app.ui2.Resource
import app.widget.topstories.DispatchLambda
import logging.Logger
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.view.SearchResultsPublicationsView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import publications.hub.DalraVanLoader
import publications.hub.PublicationsListViewModel
import publications.hub.SearchResult
import publications.hub.SearchViewModel

// Shared callback; `kind` selects which body runs and how the captured values are read.
class PublicationsLambda(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int,
) : Function1<Any?, Any?> {

    /**
     * kind 0 takes a Throwable from opening a book, kind 1 takes the attached View, and any other
     * kind takes a BookPagedResult. first, second and third must match the kind, or the casts
     * throw ClassCastException. The result is always Unit.
     */
    override fun invoke(arg: Any?): Any? {
        when (this.kind) {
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
            1 -> {
                arg as View
                val defaultValue = SearchResultsPublicationsView.defaultValue
                val searchResultsPublicationsView = first as SearchResultsPublicationsView
                // The previous binding's cleanup runs and is dropped before new observers attach.
                // Line 72 installs the cleanup for this binding.
                val onClear = searchResultsPublicationsView.onClear
                onClear?.invoke()
                searchResultsPublicationsView.onClear = null
                val integer =
                    searchResultsPublicationsView.resources.getInteger(R.integer.publications_column_count)
                val measuredWidth =
                    searchResultsPublicationsView.measuredWidth - searchResultsPublicationsView.itemsRecycler.paddingLeft
                // Integer division truncates. For example, width 1000, padding 20 and 20, spacing
                // 10 and 3 columns give (1000-20-20-30)/3 = 310, and the height is then 399. The
                // column count must be non-zero.
                val itemWidth =
                    ((measuredWidth - searchResultsPublicationsView.itemsRecycler.paddingRight) - (searchResultsPublicationsView.cellSpacing * integer)) / integer
                // Item height follows from the item width.
                val itemHeight = (itemWidth * 1.29f).toInt()
                val searchViewModel = third as SearchViewModel
                searchResultsPublicationsView.itemsRecycler.adapter =
                    PublicationsAdapter(Point(itemWidth, itemHeight), searchResultsPublicationsView.disposables, searchViewModel)
                searchResultsPublicationsView.itemsRecycler.addOnScrollListener(ViewModelScrollListener(searchViewModel))
                val liveData = searchViewModel.mergedSourceLiveData
                val owner = second as LifecycleOwner
                liveData.observe(owner, searchResultsPublicationsView)
                searchViewModel.emptyStateMediator.observe(owner, searchResultsPublicationsView.adapter)
                searchResultsPublicationsView.onClear = DispatchLambda(1, searchResultsPublicationsView, searchViewModel)
                val layoutManager = searchResultsPublicationsView.itemsRecycler.layoutManager
                // If the fragment reference is gone or nothing is cached under stateKey, null is
                // passed to the restore.
                if (layoutManager != null) {
                    val baseFragment = searchResultsPublicationsView.stateRef.get()
                    layoutManager.onRestoreInstanceState(
                        baseFragment?.visibleCache?.get(searchResultsPublicationsView.stateKey) as Parcelable?,
                    )
                }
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
        }
        return Unit
    }
}
