package app.search

import app.palette.BookSearchResult
import app.reader.BookReaderViewModel
import app.ui2.Resource

/**
 * The in-book search's failure (kind 2): posted to the view model's search results as an error,
 * which the search popup observes.
 */
class SearchErrorFunction(@JvmField val kind: Int, @JvmField val viewModel: BookReaderViewModel) : (Any?) -> Unit {

    override fun invoke(error: Any?) {
        viewModel.searchResults.value = Resource.Error<BookSearchResult>((error as? Throwable)?.message ?: "")
    }
}
