/*
 * Binds an article card that has a side image, where the headline and the description share four
 * lines and the image height follows the text. Before the base bind, availableWidth is worked out
 * from the card width less the image, the parent's margin and the feed margins. The bind then caps
 * the title lines and gives the description the remainder. It adds a PreviewLayoutListener to the
 * description and keeps it in layoutListener, and adds a PreviewAttachListener that removes that
 * listener on detach. Summary, status text and image info are turned off, the bookmark hook does
 * nothing, and the image keeps its current layout params.
 */
package app.articlepreview

import android.text.Layout
import android.text.StaticLayout
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.actions.ArticleActionListener
import app.article.Article
import app.article.Article2
import app.article.ui.PickerSizing
import app.article.ui.TextStyles
import app.feed.item.ArticleItem
import app.search2.FeedSource
import app.theme.ArticleTheme
import com.evsanor.pressreader.android.R
import kotlin.jvm.internal.Ref

public class ArticlePreviewHolderWithLayout(
    view: View
) : ArticleCardHolder(view) {
    /**
     * Holds the most recent listener added to the description. PreviewAttachListener reads this
     * field to remove it, and each bind replaces it.
     */
    var layoutListener: PreviewLayoutListener? = null
    /**
     * Always true here. PreviewLayoutListener resizes the image only when it is set.
     */
    val ellipsizeEnabled: Boolean = true
    /**
     * The text wrap width in pixels, shared with PreviewLayoutListener. It is written before the
     * base bind whenever an image view exists. Otherwise it keeps the last value, which starts at
     * 0.
     */
    var availableWidth: Int = 0

    override fun applyTextStyles() {
        super.applyTextStyles()
        TextStyles.headlineSize.apply {
            TextStyles.applySubtitle(this@ArticlePreviewHolderWithLayout.title)
        }
    }

    override fun bindArticleCard(
        articleCardView: ArticleItem,
        listener: ArticleActionListener,
        theme: ArticleTheme?,
        articlePreviewLayoutManager: PickerSizing,
        mode: FeedSource
    ) {
        articleImage?.run {
            val parentLayoutParams = parent.run {
                this as ViewGroup
            }.layoutParams as ViewGroup.MarginLayoutParams
            val currentImageParams = layoutParams as ViewGroup.MarginLayoutParams
            // For example, a position of 1080, an image width of 300, a parent left margin of 16
            // and a horizontal margin of 24 give 1080 - 300 - 16 - 48 = 716.
            availableWidth =
                    articleCardView.position -
                            currentImageParams.width -
                            parentLayoutParams.leftMargin -
                            itemView.resources.getDimensionPixelOffset(R.dimen.feed_horizontal_margin) * 2
            // Clamped so that the StaticLayout widths built here and in the listener are never
            // negative.
            if (availableWidth < 0) {
                availableWidth = 0
            }
        }
        super.bindArticleCard(articleCardView, listener, theme, articlePreviewLayoutManager, mode)
        val headline = articleCardView.article.getHeadline(true)?.text ?: ""
        val staticLayout = StaticLayout(
            headline,
            title.paint,
            availableWidth,
            Layout.Alignment.ALIGN_NORMAL,
            1f,
            1f,
            true
        )
        title.run {
            maxLines = 4.coerceAtMost(staticLayout.lineCount)
        }

        description?.run {
            // A headline of 1 line leaves the description 3 lines, and one of 4 or more lines
            // leaves 0. Unlike the compact holder, the description stays VISIBLE either way.
            maxLines = (4 - staticLayout.lineCount).coerceAtLeast(0)
            visibility = TextView.VISIBLE
            TextStyles.headlineSize.let {
                TextStyles.applyBody(this)
            }
            setTruncatedText(this, articleCardView.article)
            // A new LayoutState on each bind means the listener's first layout callback never
            // matches the stored state, so it always runs once.
            val layoutState = Ref.ObjectRef<ArticleCardHolder.LayoutState>().apply {
                element = ArticleCardHolder.LayoutState()
            }
            // The listener is stored before it is added, so the attach listener can remove this
            // exact instance later.
            layoutListener =
                PreviewLayoutListener(
                    layoutState,
                    this@ArticlePreviewHolderWithLayout,
                    articleCardView
                ).also {
                    addOnLayoutChangeListener(it)
                }
            addOnAttachStateChangeListener(PreviewAttachListener(this@ArticlePreviewHolderWithLayout))

        }
    }

    override fun isSummaryAllowed(): Boolean = false
    override fun isStatusTextAllowed(): Boolean = false
    override fun isImageInfoAllowed(): Boolean = false

    override fun updateBookmarkIcon(
        article: Article,
        listener: ArticleActionListener,
        config: ArticleItem.ArticleConfig
    ) {
    }

    /**
     * Returns the image view's existing params and ignores the card width and the image. The
     * result is null when there is no image view.
     */
    override fun computeImageLayoutParams(
        cardViewWidth: Int,
        bestImage: Article2
    ): ViewGroup.LayoutParams? = articleImage?.layoutParams

    public companion object {
        public const val INITIAL_OFFSET = 0
    }
}
