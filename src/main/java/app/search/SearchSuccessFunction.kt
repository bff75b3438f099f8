package app.search

import app.palette.BookSearchResult
import app.reader.BookReaderViewModel

/**
 * The in-book search's found results (kind 3, run on the search thread before they reach the
 * popup): posted to the view model's events, which mark the matches on the shown pages.
 */
class SearchSuccessFunction(@JvmField val kind: Int, @JvmField val viewModel: BookReaderViewModel) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        viewModel.events.postValue(result as BookSearchResult)
    }
}
