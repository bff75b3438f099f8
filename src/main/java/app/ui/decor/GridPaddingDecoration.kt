/*
 * Sets item offsets for the grid section of a RecyclerView: first-column cells get edge padding on
 * the left, last-column cells get it on the right, inner edges get half the grid spacing, and
 * every grid cell gets full spacing below. The grid starts at the first adapter item whose view
 * type is one of a fixed set. Placeholder views and tagged single cells are handled before that.
 * spanCount starts at 0, and grid offsets apply only once it is set above 1.
 */
package app.ui.decor

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.text.util.DeviceInfo
import com.evsanor.pressreader.android.R

internal class GridPaddingDecoration : RecyclerView.ItemDecoration() {

    /**
     * The number of columns that the managed RecyclerView has.
     */
    var spanCount = 0

    companion object {
        val padding = DeviceInfo.dpToPx(16)
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // skip single cell padding rules
        if (view.getTag(R.string.home_feed_show_placeholder) != null) {
            // Placeholder views get no horizontal offsets and skip all later rules.
            outRect.left = 0
            outRect.right = 0
            return
        }
        if (view.getTag(R.string.home_feed_single_cell_is_left) != null) {
            val isLeft = view.getTag(R.string.home_feed_single_cell_is_left) as Boolean
            // Single cells are padded on the view itself, with full padding on the outer side and
            // half toward the neighbour.
            view.setPadding(
                if (isLeft) padding else padding / 2,
                padding,
                if (isLeft) padding / 2 else padding,
                padding
            )
        }
        val position = parent.getChildLayoutPosition(view)
        val adapter = parent.adapter!!
        val count = adapter.itemCount
        // If no matching view type exists, startIndex stays equal to count, so no position passes
        // the check below.
        var startIndex = count
        // find the index of the first grid cell; it needs to be zero based
        for (i in 0 until count) {
            val viewType = adapter.getItemViewType(i)
            if (viewType == 2) {
                startIndex = i
                break
            } else if (viewType == 101 ||
                viewType == 102 ||
                viewType == 103 ||
                viewType == 104 ||
                viewType == 105 ||
                viewType == 106
            ) {
                startIndex = i
                break
            }
        }

        if (spanCount > 1) {
            val edgePadding = view.context.resources.getDimensionPixelOffset(R.dimen.publications_edge_padding)
            val gridSpacing = view.context.resources.getDimensionPixelOffset(R.dimen.search_result_articles_padding)

            // The column is counted from the grid start; e.g. startIndex 2, spanCount 3 and
            // position 7 give column 2, the rightmost.
            val modeCol = (position - startIndex) % spanCount
            val isLeft = modeCol == 0
            val isRight = modeCol == spanCount - 1

            if (position > startIndex - 1) {
                if (isLeft) {
                    outRect.left = edgePadding
                    outRect.right = gridSpacing / 2
                } else if (isRight) {
                    outRect.left = gridSpacing / 2
                    outRect.right = edgePadding
                } else {
                    outRect.left = gridSpacing / 2
                    outRect.right = gridSpacing / 2
                }
                outRect.bottom = gridSpacing
            }
        }
    }
}
