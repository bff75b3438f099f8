/*
 * Pushes a parallax offset into each visible ParallaxViewHolder while the list scrolls down;
 * scrolling up or only sideways leaves offsets as they were last set. It walks layout positions
 * from the first visible to the last visible one, skipping holders of other types and positions
 * whose view is not found.
 */
package app.article.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.articlepreview.ParallaxViewHolder
import app.comments.HomeFeedAdapter
import kotlin.math.max

class ParallaxScrollListener : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy > 0) { // Only when scrolling down
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            val adapter = recyclerView.adapter as HomeFeedAdapter
            var firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            // -1 is the layout manager's value for no visible item, as when the list is empty.
            if (firstVisibleItemPosition != -1) {
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                if (lastVisibleItemPosition != -1) {
                    // The offset is how far an item's top lies below three quarters of the list height.
                    val parallaxThreshold = recyclerView.height * 3 / 4
                    // Also bounded by the adapter's item count, so positions past the end of the
                    // list are not looked up.
                    while (firstVisibleItemPosition <= lastVisibleItemPosition && firstVisibleItemPosition < adapter.items.size) {
                        val viewHolder = recyclerView.findViewHolderForLayoutPosition(firstVisibleItemPosition)
                        if (viewHolder is ParallaxViewHolder<*>) {
                            val itemView = layoutManager.findViewByPosition(firstVisibleItemPosition)
                            itemView?.let {
                                val top = it.top
                                // For a list 800 pixels high the threshold is 600: an item whose
                                // top is at 700 gets 100, and one whose top is at 500 gets 0.
                                val parallaxOffset = max(0, top - parallaxThreshold)
                                viewHolder.setParallaxOffset(parallaxOffset)
                            }
                        }
                        firstVisibleItemPosition++
                    }
                }
            }
        }
    }
}
