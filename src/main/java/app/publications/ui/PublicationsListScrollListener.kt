/*
 * On every scroll step and scroll-state change, calls the list view listener's onItemsUpdated
 * whenever remainingItemCount is between 0 and 4.
 */
package app.publications.ui

import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.publications.view.PublicationsListView
import app.arguments.remainingItemCount

class PublicationsListScrollListener(private val listView: PublicationsListView) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        updateDownloadButtonVisibility(recyclerView)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        updateDownloadButtonVisibility(recyclerView)
    }

    private fun updateDownloadButtonVisibility(recyclerView: RecyclerView) {
        val listView = listView
        val min = 5
        // The call can repeat on each step while the count stays in range. Negative counts, counts
        // of 5 or more, and a null listener do nothing.
        recyclerView.remainingItemCount.also { if (it in 0 until min) listView.listener?.onItemsUpdated(listView) }
    }
}
