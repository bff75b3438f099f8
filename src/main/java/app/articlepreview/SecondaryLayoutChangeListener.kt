/*
 * Handles layout changes of the preview's description. A pass whose bounds equal the last recorded
 * ones is skipped. Otherwise it recomputes the description's line budget from the title's current
 * line count, refills the truncated text and posts an invalidate. Unlike the title listener, it
 * leaves visibility, style and the title's maxLines alone.
 */
package app.articlepreview

import android.view.View
import app.articlepreview.ArticleCardHolder.LayoutState
import app.feed.item.ArticleItem
import app.feed3.InvalidateRunnable
import kotlin.jvm.internal.Ref
import kotlin.math.max

class SecondaryLayoutChangeListener(val layoutBoundsHolder: Ref.ObjectRef<LayoutState>, val previewHolder: ArticlePreviewViewHolder, val articleCardView: ArticleItem) :
    View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        val newBounds = LayoutState(left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
        if (newBounds == layoutBoundsHolder.element) {
            return
        }
        layoutBoundsHolder.element = newBounds
            val holder = previewHolder
            // The holder creates this listener only when a description view exists, so the
            // non-null assertion holds for listeners made at bind.
            val description = holder.description!!
            val title = holder.title
            // For example, a title of 4 lines leaves the description 1 line, and a title of 5 or
            // more leaves 0.
            description.maxLines = max(0, 5 - title.lineCount)
            val article = articleCardView.article
            ArticleCardHolder.setTruncatedText(
                description = holder.description!!,
                article = article
            )
            title.postDelayed(InvalidateRunnable(1, holder), 1L)
    }
}
