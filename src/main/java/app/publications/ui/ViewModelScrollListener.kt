/*
 * Clears the view model's articles-loading flag on any scroll step with vertical movement. A step
 * with dy of 0 changes nothing.
 */
package app.publications.ui

import androidx.recyclerview.widget.RecyclerView
import publications.hub.SearchViewModel

/** @param viewModel SearchViewModel */
class ViewModelScrollListener(private val viewModel: SearchViewModel) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy != 0)
            viewModel.isArticlesLoading.value = false
    }
}
