/*
 * Gives every item a fixed left offset, except the first item when the layout manager is not a
 * GridLayoutManager, which gets zero.
 */
package app.ui.decor

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class LeftSpacingDecoration(val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        if (parent.layoutManager !is GridLayoutManager &&
            parent.getChildLayoutPosition(view) == 0
        ) {
            outRect.left = 0
        } else {
            outRect.left = spacing
        }
    }
}
