/*
 * Actions sent to SearchViewModel: Idle after shelf data arrives, and SearchCharacter with the
 * full query on each edit.
 */
package app.search3

import app.base.viewmodel.ViewEvent

sealed interface SearchEvent : ViewEvent {

    object Idle : SearchEvent
    data class SearchCharacter(val query: String) : SearchEvent
}
