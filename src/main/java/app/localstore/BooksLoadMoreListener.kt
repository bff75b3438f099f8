/*
 * Loads the next page of featured books when a books row becomes visible. The page is appended
 * through the fragment's view model. The request's continuation token comes from the row's
 * HubItemView.Books item. The merged result goes back to the view model on the main thread.
 */
package app.localstore

import app.ui2.Resource
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters.createBooksFilter
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.view.BooksRowView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Loads the next page of books for a [BooksRowView].
 */
class BooksLoadMoreListener(
    private val books: HubItemView.Books,
    private val controller: PublicationsHubAdapter,
) : BooksRowView.RowVisibleListener {
    override fun onRowVisible() {
        // Rows that report no further pages, or an adapter without a listener, stop here, so
        // scrolling past the last page sends no request.
        if (!books.hasToLoadMore) return
        val listener = controller.listener ?: return
        val continuationToken = books.continuationToken
        val viewModel = listener.fragment.viewModel
        val state = viewModel.books.value
        // A page is requested only while the current books state is Success. While it is loading
        // or has failed, becoming visible again does nothing.
        if (state is Resource.Success<*>) {
            val loadedBooks = state.data
            val filter = createBooksFilter(
                booksFilter = NewspaperFilter.BooksFilter(NewspaperFilter.BooksFilter.BooksFilterType.FEATURED),
            )
            // Asks for 20 books after the token. The books already loaded are captured before the
            // call and handed to onMoreBooksLoaded with the new page. Errors are ignored.
            val disposable = viewModel.repository.getBooks(continuationToken, 20, filter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result -> viewModel.onMoreBooksLoaded(loadedBooks, result) }, { })
            viewModel.subscriptions.add(disposable)
        }
    }
}
