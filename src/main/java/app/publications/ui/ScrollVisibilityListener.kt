package app.publications.ui

import androidx.recyclerview.widget.RecyclerView
import publications.hub.SearchViewModel

class ScrollVisibilityListener(private val viewModel: SearchViewModel) :
    RecyclerView.OnScrollListener() {
    // Clears the flag as soon as the list scrolls vertically
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Only vertical movement counts, so a purely horizontal scroll with dy 0 changes nothing.
        if (dy != 0) {
            viewModel.isArticlesLoading.setValue(false)
        }
    }
}
