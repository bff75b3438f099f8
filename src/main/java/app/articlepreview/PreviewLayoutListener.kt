/*
 * Keeps a preview card's text and image in step after each layout of the description. The
 * description's line budget is recomputed from the title's real line count. When ellipsizing is
 * on, the image height is set to the measured height of the status, title and description.
 * Repeated identical bounds are skipped by comparing them with the LayoutState held in the Ref
 * shared with the bind. The code relies on availableWidth and the views already being set by that
 * bind. It also posts a 1 ms task that rounds an odd title height up to an even one.
 */
package app.articlepreview

import android.text.Layout
import android.text.StaticLayout
import android.view.View
import android.view.ViewGroup
import app.feed.item.ArticleItem
import kotlin.jvm.internal.Ref

public class PreviewLayoutListener(
    private val state: Ref.ObjectRef<ArticleCardHolder.LayoutState>,
    private val holder: ArticlePreviewHolderWithLayout,
    private val articleCardView: ArticleItem
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        leftWas: Int,
        topWas: Int,
        rightWas: Int,
        bottomWas: Int
    ) {
        val newState = ArticleCardHolder.LayoutState(left, top, right, bottom, leftWas, topWas, rightWas, bottomWas)
        // All eight coordinates, old and new, are compared. A callback whose geometry matches the
        // last one returns at once.
        if (newState == state.element) return
        state.element = newState

        // This uses the title's laid-out lineCount, not the one predicted in the bind. A title
        // showing 3 lines leaves the description 1 line.
        val maxTitleLines = maxOf(0, 4 - holder.title.lineCount)
        holder.description.run {
            maxLines = maxTitleLines
            ArticleCardHolder.setTruncatedText(this, articleCardView.article)
        }
        holder.run {
            if (ellipsizeEnabled) {
                val staticLayout = StaticLayout(
                    title.text,
                    title.paint,
                    availableWidth,
                    Layout.Alignment.ALIGN_NORMAL,
                    1f,
                    1f,
                    true
                )
                // The title's visible height is cut at its maxLines, so only the visible lines
                // count toward the image height.
                val visibleLines = minOf(title.maxLines, staticLayout.lineCount)
                status?.run {
                    val params = layoutParams as ViewGroup.MarginLayoutParams
                    var statusHeight = params.height + params.bottomMargin
                    // getLineBottom of the last visible line gives the height of the title block,
                    // so a title of 2 lines with a bottom of 96 adds 96.
                    statusHeight += staticLayout.getLineBottom(visibleLines - 1)
                    description?.also {
                        if (it.text?.isNotEmpty() == true) {
                            val staticDescription = StaticLayout(
                                it.text,
                                it.paint,
                                availableWidth,
                                Layout.Alignment.ALIGN_NORMAL,
                                1f,
                                1f,
                                true
                            )
                            // The description block is measured only when there is text, up to the
                            // smaller of its maxLines and its rendered lineCount.
                            statusHeight += staticDescription.getLineBottom(
                                minOf(
                                    it.maxLines,
                                    it.lineCount
                                ) - 1
                            )
                        }
                    }
                    // For example, a status height of 20 with a margin of 8, a title of 96 and a
                    // description of 60 set the image height to 184.
                    articleImage?.layoutParams?.height = statusHeight
                }
            }
            // The delay lets this run after the current layout pass. A height of 101 gets a
            // minHeight of 102 and a new layout, while even heights are left alone.
            title.postDelayed({
                if (title.height % 2 == 1) {
                    title.minHeight = title.height + 1
                    title.requestLayout()
                }
            }, 1L)
        }
    }
}
