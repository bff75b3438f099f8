/*
 * gives every item, the last included, a right gap of spacing pixels and leaves the other sides at
 * zero
 */
package app.paymentflow.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PublicationSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.right = spacing
    }
}
