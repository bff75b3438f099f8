/*
 * On every scroll step and scroll-state change, calls the section view's
 * scrollListener.onScrollChanged whenever remainingItemCount is between 0 and 4.
 */
package app.publications.ui

import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.publications.view.PublicationsSectionView
import app.arguments.remainingItemCount

/** @param sectionView PublicationsSectionView */
class PublicationsSectionScrollListener(
        private val sectionView: PublicationsSectionView
) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        updateDownloadButtonVisibility(recyclerView)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        updateDownloadButtonVisibility(recyclerView);
    }

    private fun updateDownloadButtonVisibility(recyclerView: RecyclerView) {
        val sectionView = sectionView
        val min = 5
        recyclerView.remainingItemCount.also {
            // The range 0 until 5 covers 0 to 4, so negative counts and counts of 5 or more are
            // ignored. A null listener makes this a no-op, and the call can repeat on each step
            // while the count stays in range.
            if (it in 0 until min)
                sectionView.scrollListener?.onScrollChanged(sectionView)
        }
    }
}
