package app.puzzles

import androidx.lifecycle.MutableLiveData
import app.books2.BookPagedResult
import publications.hub.SearchViewModel

/** The token that asks for the page after this one (null on the last page). */
val BookPagedResult.nextToken: String? get() = continuationToken

/**
 * The books search results the results view pages through: it reads and posts them as a
 * Resource of the loaded books.
 */
@Suppress("UNCHECKED_CAST")
val SearchViewModel.results: MutableLiveData<Any?> get() = searchResultsLiveData as MutableLiveData<Any?>

/** The continuation token the next books page is fetched with. */
var SearchViewModel.nextToken: String?
    get() = lastSearchTerm
    set(value) {
        lastSearchTerm = value
    }
