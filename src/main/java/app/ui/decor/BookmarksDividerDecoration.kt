/*
 * Draws a divider drawable over the list below each visible child except the last, inset
 * horizontally by the parent's padding plus the feed horizontal margin.
 */
package app.ui.decor

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.R

internal class BookmarksDividerDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val dividerDrawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.bookmarks_article_divider)

    @Deprecated("Deprecated in Java")
    override fun onDrawOver(c: Canvas, parent: RecyclerView) {
        val leftMargin = parent.context.resources.getDimensionPixelOffset(R.dimen.feed_horizontal_margin)
        val left = parent.paddingLeft + leftMargin
        // The same margin is taken off the right side, so the inset is symmetric; e.g. width 1080,
        // padding 0, margin 32 gives left 32 and right 1048.
        val right = parent.width - parent.paddingRight - leftMargin
        val count = parent.childCount
        for (i in 0 until count) {
            // no divider after the last child
            if (i == count - 1) break
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // The divider starts just below the child's bottom margin, and the drawable's
            // intrinsic height sets its thickness.
            val top = child.bottom + params.bottomMargin
            dividerDrawable?.setBounds(left, top, right, top + dividerDrawable.intrinsicHeight)
            dividerDrawable?.draw(c)
        }
    }
}
