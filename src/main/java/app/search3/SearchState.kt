/*
 * States rendered by the fragment: Loading and SearchError hide the list, and Hidden hides only
 * the status view.
 */
package app.search3

import app.base.viewmodel.ViewState
import publications.hub.SearchResult

sealed interface SearchState : ViewState {

    object Loading   : SearchState
    object Hidden    : SearchState
    data class SearchResultProvided(val result: SearchResult)  : SearchState
    data class SearchError(val error: String, val canTryAgain: Boolean) : SearchState
}
