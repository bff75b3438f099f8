/*
 * Binds a compact article card in which the headline and the summary share a four-line budget. The
 * base class binds the card first. The headline is then measured with a StaticLayout at the card's
 * width less 32 dp. The title gets up to four lines, and the description gets whatever lines
 * remain, or is hidden when none remain. Text styles are applied again at the end of every bind.
 */
package app.articlepreview

import android.text.Layout
import android.text.StaticLayout
import android.view.View
import app.actions.ArticleActionListener
import app.article.ui.PickerSizing
import app.article.ui.TextStyles
import app.feed.item.ArticleItem
import app.search2.FeedSource
import app.text.util.DeviceInfo
import app.theme.ArticleTheme

public class ArticlePreviewHolder(
    view: View
) : ArticleCardHolder(view) {
    override fun isSummaryAllowed(): Boolean = false

    override fun applyTextStyles() {
        super.applyTextStyles()
        TextStyles.headlineSize.apply {
            TextStyles.applySubtitle(this@ArticlePreviewHolder.title)
        }
    }

    override fun bindArticleCard(
        articleCardView: ArticleItem,
        listener: ArticleActionListener,
        theme: ArticleTheme?,
        articlePreviewLayoutManager: PickerSizing,
        mode: FeedSource
    ) {
        super.bindArticleCard(articleCardView, listener, theme, articlePreviewLayoutManager, mode)
        // articleCardView.position is used as the card width in pixels, and 32 dp converted to
        // pixels is taken off it. If the result is zero or negative, measuring is skipped, and the
        // title and description keep what the base bind gave them.
        val availableWidth = articleCardView.position - DeviceInfo.dpToPx(32)
        if (availableWidth > 0) {
            val headline = articleCardView.article.getHeadline(true)?.text ?: ""
            // Uses the title's own paint and the same wrap width, so lineCount predicts how many
            // lines the rendered headline will need. A null headline is measured as an empty
            // string.
            val staticLayout = StaticLayout(
                headline,
                title.paint,
                availableWidth,
                Layout.Alignment.ALIGN_NORMAL,
                1f,
                0f,
                true
            )
            title.run {
                maxLines = 4.coerceAtMost(staticLayout.lineCount)
            }
            description?.also { description ->
                val canShowLines = (4 - staticLayout.lineCount).coerceAtLeast(0)
                description.visibility = if (canShowLines > 0) View.VISIBLE else View.GONE
                description.maxLines = canShowLines

                TextStyles.applyQuote(description)
                description.text = if (canShowLines > 0) {
                    articleCardView.article.summary
                } else {
                    null
                }
            }
        }
        // Runs after the line limits are set, so these styles are the last ones applied to the
        // title, status line and description.
        TextStyles.headlineSize.apply {
            TextStyles.applyArticleStyles(title, null, statusLine2, description)
        }
    }

    public companion object {
        public const val FIXED_OFFSET = 0
    }
}
