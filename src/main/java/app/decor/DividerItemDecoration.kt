package app.decor

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws a 1dp line below each item whose adapter position is within the item count.
 *
 * @param context The context
 * @param color The color used for this divider
 * @param inset Horizontal inset of the line from the left and right edges of the item
 */
class DividerItemDecoration(context: Context, color: Int, private val inset: Float) : RecyclerView.ItemDecoration() {
    private val paint: Paint = Paint()

    init {
        paint.color = color
        // The stroke is 1dp converted to pixels, e.g. 2px at density 2.0.
        paint.strokeWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            1f,
            context.resources.displayMetrics
        )
    }

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        // The bottom offset is the stroke width truncated to whole pixels. Items failing the
        // state.itemCount check get no space.
        if ((view.layoutParams as RecyclerView.LayoutParams).bindingAdapterPosition < state.itemCount) {
            outRect[0, 0, 0] = paint.strokeWidth.toInt()
        } else {
            outRect.setEmpty()
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Drawing at bottom plus half the stroke centres the line in the gap below the child. A
        // 2px stroke at bottom+1 covers bottom to bottom+2.
        val offset = paint.strokeWidth / 2
        val childCount = parent.childCount
        for (index in 0 until childCount) {
            val child = parent.getChildAt(index)
            // Same check as in getItemOffsets, so lines are drawn only where space was reserved.
            if ((child.layoutParams as RecyclerView.LayoutParams).bindingAdapterPosition < state.itemCount) {
                c.drawLine(
                    child.left.toFloat() + inset,
                    child.bottom + offset,
                    child.right.toFloat() - inset,
                    child.bottom + offset,
                    paint
                )
            }
        }
    }
}
