/*
 * Lets RecyclerView rows be swiped to the right for deletion and reports the swiped adapter
 * position to a SwipeListener, which performs the removal. While a row moves, onChildDraw paints a
 * coloured background under the exposed area and adds a delete icon once enough space is shown.
 * When the swipe is cancelled, it clears that area instead.
 */
package app.pagination

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.ColorDrawable
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.ItemTouchHelper
import com.evsanor.pressreader.android.R
import kotlin.math.abs

class SwipeToDeleteCallback(
    context: Context,
    private val listener: SwipeListener
) : ItemTouchHelper.SimpleCallback(0, 0) {

    init {
        // ItemTouchHelper.RIGHT
        setDefaultSwipeDirs(8)
    }

    private val deleteIcon = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_delete)
    private val background = ColorDrawable(androidx.core.content.ContextCompat.getColor(context, R.color.book_reader_swipe_to_delete_background))
    /**
     * CLEAR mode erases pixels and is used to wipe leftover background when a swipe is cancelled.
     */
    private val clearPaint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // Drag directions are zero, so moves never start; returning false keeps rows in place.
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // absoluteAdapterPosition may be RecyclerView.NO_POSITION when the holder is no longer
        // bound to an adapter item.
        listener.onItemSwiped(viewHolder.absoluteAdapterPosition)
    }

    override fun onChildDraw(
        canvas: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        val itemView = viewHolder.itemView
        val itemHeight = itemView.bottom - itemView.top
        // A cancelled swipe is one that has returned to rest with the finger lifted.
        val isCanceled = dX == 0f && !isCurrentlyActive

        val intrinsicWidth = deleteIcon?.intrinsicWidth ?: 0
        val intrinsicHeight = deleteIcon?.intrinsicHeight ?: 0

        // On a cancelled swipe or with no icon resource, only the area between the row's left edge
        // and the current offset is cleared before the superclass draws the row.
        if (isCanceled || deleteIcon == null) {
            canvas.drawRect(
                itemView.left.toFloat(), itemView.top.toFloat(), itemView.left + dX,
                itemView.bottom.toFloat(), clearPaint
            )
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
            return
        }
        // Draw the delete background
        background.setBounds(itemView.left, itemView.top, itemView.left + dX.toInt(), itemView.bottom)
        background.draw(canvas)

        // Calculate position of delete icon
        val deleteIconTop = itemView.top + (itemHeight - intrinsicHeight) / 2
        // Example: a 24 px icon in a 72 px row gets a top offset of (72 − 24) / 2 = 24 and a
        // margin of 12, so it spans 12 to 36 px from the row's left edge.
        val deleteIconMargin = intrinsicHeight / 2
        val deleteIconLeft = itemView.left + deleteIconMargin
        val deleteIconRight = itemView.left + deleteIconMargin + intrinsicWidth
        val deleteIconBottom = deleteIconTop + intrinsicHeight

        // The icon is drawn only once the offset exceeds its width plus margin, 36 px in the
        // example above, so it appears only when the exposed area can hold it.
        if (abs(dX) > intrinsicWidth + deleteIconMargin) {
            // Draw the delete icon
            deleteIcon.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom)
            deleteIcon.draw(canvas)
        }
        // The superclass translates the row by dX, drawing it over the background.
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }

    interface SwipeListener {
        fun onItemSwiped(position: Int)
    }
}
