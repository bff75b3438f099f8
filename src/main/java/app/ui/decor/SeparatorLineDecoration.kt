package app.ui.decor

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * Vertical margins indended to allow for a related vertical item margin to be factored in.
 * The SeparatorLineDecoration does not add any bottom spacing between list items so the
 * decoration margins need to be placed along side the LayoutParam margins
 *
 * @property insetRect the pixel rect that can be used to inset the ends of the line
 * @property paint the draw properties
 */
internal class SeparatorLineDecoration(
    context: Context,
    color: Int,
    strokeWidth: Int,
    marginDimens: MarginDimens,
    private val orientation: Orientation
) : RecyclerView.ItemDecoration() {

    enum class Orientation {
        HORIZONTAL,
        VERTICAL
    }

    /**
     * Dimension resources are turned into pixels once, here, so changes to them after construction
     * are not picked up.
     */
    private val insetRect = Rect(
        context.resources.getDimension(marginDimens.left).toInt(),
        context.resources.getDimension(marginDimens.top).toInt(),
        context.resources.getDimension(marginDimens.right).toInt(),
        context.resources.getDimension(marginDimens.bottom).toInt()
    )

    private val paint = Paint().apply {
        this.color = ContextCompat.getColor(context, color)
        this.strokeWidth = context.resources.getDimension(strokeWidth)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // we don't want a line on the last item in the passed in set
        val lastPosition = parent.childCount - 1

        // The loop stops before the last child, so N visible children get N-1 lines, and zero or
        // one child draws none.
        for (index in 0 until lastPosition) {
            val view = parent.getChildAt(index)
            if (orientation == Orientation.VERTICAL) {
                val startX = view.x + view.paddingLeft + insetRect.left
                // Vertical lines run along the view's bottom edge, shifted by the top and bottom
                // insets and trimmed at the ends by padding plus insets.
                val startY: Float = view.y + view.height + insetRect.top
                val stopX = view.x + view.width - view.paddingRight - insetRect.right
                val stopY: Float = view.y + view.height - insetRect.bottom
                c.drawLine(startX, startY, stopX, stopY, paint)
            } else {
                // Horizontal lines start at the view's right edge and are trimmed vertically by
                // padding plus the top and bottom insets.
                val startX = view.x + view.width + insetRect.left
                val startY: Float = view.y + view.paddingTop + insetRect.top
                val stopX = view.x + view.width - insetRect.right
                val stopY: Float = view.y + view.height - view.paddingBottom - insetRect.bottom
                c.drawLine(startX, startY, stopX, stopY, paint)
            }
        }
        super.onDraw(c, parent, state)
    }
}
