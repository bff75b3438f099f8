package app.ui.decor

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.text.util.DeviceInfo

internal class AlternatingSpacingDecoration
/**
 * @property isReversed is the recycler view orientation reversed, typically when in RTL
 */
    (
    private val isReversed: Boolean
) : RecyclerView.ItemDecoration() {

    companion object {
        val spacing = DeviceInfo.dpToPx(8)
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val pos = parent.getChildAdapterPosition(view)
        // only apply to even children
        if (pos % 2 != 0) return
        if (isReversed) outRect.left = spacing
        else outRect.right = spacing
    }
}
