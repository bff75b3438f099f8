package publications.hub

import app.ui2.Resource
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Pages through the books catalog for the publications list: each load asks for the page after the
 * last one of the query and publishes the books of that page alone, with its page number (the list
 * appends them to what it shows and binds its status on page 0). One page is asked at a time; an empty page ends the paging of the query, and a new
 * query starts again from its first page.
 */
class ListPaginator(private val viewModel: PublicationsListViewModel) {
    private var query: String? = null
    /** The next page to ask for (0 is the first). */
    private var page = 0
    private var hasMore = true
    private var request: Disposable? = null

    fun load(filter: NewspaperFilter) {
        if (filter.query != query) {
            request?.dispose()
            request = null
            query = filter.query
            page = 0
            hasMore = true
        }
        if (request != null || !hasMore) return
        val nextPage = page
        request = viewModel.catalogRepository.searchCatalog(filter.query.orEmpty(), nextPage, filter)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                request = null
                val books = result.itemsOrEmpty
                hasMore = books.isNotEmpty()
                page = nextPage + 1
                if (books.isNotEmpty() || nextPage == 0) {
                    val items = books.map { HubItemView.Book(HubItem.SingleBook(it)) }
                    viewModel.searchResult.value = Resource.Success(
                        SearchResult(filter, items, emptyList(), emptyList(), emptyList<Any>(), null, null, page = nextPage),
                        false
                    )
                }
            }, {
                // A failed page may be asked again by the list's next update.
                request = null
            })
    }

    fun clear() {
        request?.dispose()
        request = null
    }
}
