/*
 * On each scroll step, clears the articles-loading flag when the step has vertical movement. It
 * asks the state to load more interests while remainingItemCount is from 0 to 19.
 */
package app.publications.ui

import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.publications.view.SearchResultsInterestsView
import app.arguments.remainingItemCount

/** @param view SearchResultsInterestsView */
class SearchResultsInterestsScrollListener(private val view: SearchResultsInterestsView) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val view = this.view
        if (dy != 0) {
            // If stateRef is empty, both calls are skipped.
            view.stateRef.get()?.isArticlesLoading?.value = false
        }
        val min = 20
        recyclerView.remainingItemCount.also {
            if (it in 0 until min) {
                view.stateRef.get()?.loadMoreInterests()
            }
        }
    }
}
