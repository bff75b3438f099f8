/*
 * Debounces search-field edits for BookSearchPopup and empties its results list on close.
 */
package app.recycler

import app.bookreader.adapters.BookSearchAdapter
import app.palette.BookSearchResult
import com.evsanor.pressreader.android.view.SearchView

class SearchQueryListener(val owner: BookSearchPopup) : SearchView.SearchListener {

    override fun onSearchSubmitted() {}

    /**
     * Each edit cancels the previous post: typing c, a, t 100 ms apart runs only "cat", 500 ms
     * after the last key.
     */
    override fun onQueryChanged(query: String) {
        // Debounce typing before the search runs
        owner.handler.removeCallbacks(owner.pendingSearch)
        owner.pendingSearch = Runnable { owner.searchListener?.onSearch(query) }
        owner.handler.postDelayed(owner.pendingSearch, 500L)
    }

    override fun onCloseClicked() {
        val adapter = owner.recyclerView.adapter as BookSearchAdapter
        adapter.searchData = BookSearchResult()
        adapter.notifyDataSetChanged()
    }
}
