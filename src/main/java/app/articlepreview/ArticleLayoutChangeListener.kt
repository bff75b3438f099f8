/*
 * Recomputes how the preview's title and description share a five-line budget each time the
 * title's layout bounds change. It skips a pass whose bounds equal the ones recorded in the shared
 * holder. Otherwise it styles and refills the description, hooks the description's own listener
 * onto it, trims the title and posts an invalidate.
 */
package app.articlepreview

import android.view.View
import app.article.ui.TextStyles
import app.articlepreview.ArticleCardHolder.LayoutState
import app.feed.item.ArticleItem
import app.feed3.InvalidateRunnable
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlin.math.min

class ArticleLayoutChangeListener(val layoutBoundsHolder: Ref.ObjectRef<LayoutState>, val previewHolder: ArticlePreviewViewHolder, val articleCardView: ArticleItem) :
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
        val description = holder.description
        val title = holder.title
        // Worked example: a title laid out on 2 lines leaves the description 3 lines, and a title
        // of 6 lines gives max(0, -1) = 0.
        if (description != null) {
            // title and description together show at most five lines
            description.maxLines = max(0, 5 - title.lineCount)
            description.visibility = View.VISIBLE
            TextStyles.applyBody(description)
            ArticleCardHolder.setTruncatedText(
                description = description,
                article = articleCardView.article
            )
            // From here on, the description's own layout changes recompute its text through the
            // holder's secondary listener, which is null when bind found no description.
            description.addOnLayoutChangeListener(holder.secondaryLayoutChangeListener)
        }
        // Caps the title at its current line count but never above five: 3 lines stay 3, and 7
        // lines become 5.
        title.maxLines = min(5, title.lineCount)
        // The invalidate is posted to run after the current layout pass rather than inside it.
        title.postDelayed(InvalidateRunnable(1, holder), 1L)
    }
}
