/*
 * Splits a fixed spacing between grid columns, so each item's left and right offsets depend on its
 * span index. Items spanning the whole row are cleared, and unknown positions or non-grid layouts
 * leave outRect unchanged.
 */
package app.decor

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridSpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        val lm = parent.layoutManager as? GridLayoutManager ?: return
        val spanCount = lm.spanCount
        val pos = parent.getChildAdapterPosition(view)
        if (pos == RecyclerView.NO_POSITION) return
        val span = lm.spanSizeLookup.getSpanSize(pos)
        if (span == spanCount) {
            // full width item, no offset
            outRect.setEmpty()
            return
        }
        val column = lm.spanSizeLookup.getSpanIndex(pos, spanCount)
        // With spacing 12 and 3 spans, columns 0, 1 and 2 get left 12, 8 and 4 and right 4, 8 and
        // 12, so each gap between neighbours sums to 12.
        outRect.left = spacing - column * spacing / spanCount
        outRect.right = (column + 1) * spacing / spanCount
    }
}
