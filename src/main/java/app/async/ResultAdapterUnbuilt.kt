package app.async

import app.search.SearchAdapter
import app.account3.StateUpdater

// Methods and kinds of ResultAdapter that no kind the program builds is used for, kept verbatim: the two-argument apply (BiFunction over a SearchAdapter.SearchState); accept kind 27 (StateUpdater).

    // Mutates the search state in place and returns that same object.
    override fun apply(t: Any, u: Any): Any {
        val list = t as List<*>?
        val fallback = u as List<*>?
        val state = (target as SearchAdapter.SearchState)
        state.searchResult.items = list
        // A non-empty primary list wins. A null or empty one is replaced by the fallback, which
        // may itself be null or empty.
        if (list != null && !list.isEmpty()) {
            return state
        }
        state.searchResult.items = fallback
        return state
    }

            27 -> {
                (target as StateUpdater).invoke(t)
            }
