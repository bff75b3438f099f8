/*
 * As a no-argument function, detaches the articles scroll listener, returns the list to its top
 * when the layout manager is attached to a window, and attaches the listener again.
 */
package app.publications.ui

import androidx.recyclerview.widget.GridLayoutManager
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView

// Re-registers the scroll listener on the items list
class ScrollListenerRemover(
    private val articlesView: SearchResultsArticlesView,
    private val scrollListener: SearchResultsArticlesView.ScrollListener,
    private val layoutManager: GridLayoutManager
) : () -> Unit {
    override fun invoke() {
        val itemsRecycler = articlesView.itemsRecycler
        itemsRecycler.removeOnScrollListener(scrollListener)
        if (layoutManager.isAttachedToWindow) {
            itemsRecycler.scrollToPosition(0)
        }
        // Removing before adding keeps repeated calls from stacking duplicate registrations.
        itemsRecycler.addOnScrollListener(scrollListener)
    }
}
