package app.bookhelpers

import app.palette.BookSearchResult
import app.reader.BookReaderViewModel
import app.ui2.Resource

/**
 * The book reader's in-book search result (kind 4): posted to the view model's search results,
 * which the search popup observes.
 */
class SearchResultFunction(@JvmField val kind: Int, @JvmField val viewModel: BookReaderViewModel) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        viewModel.searchResults.value = Resource.Success(result as BookSearchResult, false)
    }
}
