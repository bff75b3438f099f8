/*
 * A card holder for article previews: it styles the title as a headline, hides status text and
 * image info, and leaves the bookmark icon untouched. On each bind it creates a fresh title layout
 * listener and, when a description view exists, a separate description listener, each with its own
 * record of last-seen bounds. The title starts at five lines and gets an attach-state listener
 * that removes both layout listeners when the title leaves the window.
 */
package app.articlepreview

import android.view.View
import android.view.ViewGroup
import app.actions.ArticleActionListener
import app.article.Article
import app.article.Article2
import app.article.ui.PickerSizing
import app.article.ui.TextStyles
import app.articlepreview.ArticleCardHolder.LayoutState
import app.feed.item.ArticleItem
import app.search2.FeedSource
import app.theme.ArticleTheme
import com.evsanor.pressreader.android.R
import kotlin.jvm.internal.Ref

class ArticlePreviewViewHolder(view: View) : ArticleCardHolder(view) {
    /**
     * Stays null when the card has no description view, and ArticleLayoutChangeListener adds it to
     * the description as it stands.
     */
    var secondaryLayoutChangeListener: SecondaryLayoutChangeListener? = null

    override fun applyTextStyles() {
        super.applyTextStyles()
        TextStyles.applyHeadline(title)
    }

    /**
     * Assigned in bindArticleCard before the attach-state listener that reads it is added to the
     * title.
     */
    lateinit var layoutChangeListener: ArticleLayoutChangeListener

    override fun bindArticleCard(
        articleCardView: ArticleItem,
        listener: ArticleActionListener,
        theme: ArticleTheme?,
        articlePreviewLayoutManager: PickerSizing,
        mode: FeedSource,
    ) {
        super.bindArticleCard(articleCardView, listener, theme, articlePreviewLayoutManager, mode)
        // Only cards that have the similar-tag view get the search-results background.
        statusSimilar?.let { similarTagButton->
            similarTagButton.background = androidx.core.content.res.ResourcesCompat.getDrawable(itemView.resources, R.drawable.search_results_article_similar_background, null)
        }
        // A new record per bind, starting from LayoutState(), so a rebound card does not compare
        // against bounds stored for its previous article.
        val layoutBoundsHolder = Ref.ObjectRef<LayoutState>()
        layoutBoundsHolder.element = LayoutState()
        layoutChangeListener = ArticleLayoutChangeListener(layoutBoundsHolder, this, articleCardView)
        description?.let {
            // The description keeps its own bounds record, separate from the title's, so a change
            // in one view is not skipped because of the other's bounds.
            val layoutBoundsHolder = Ref.ObjectRef<LayoutState>()
            layoutBoundsHolder.element = LayoutState()
            secondaryLayoutChangeListener = SecondaryLayoutChangeListener(layoutBoundsHolder, this, articleCardView)
        }

        title.run {
            val attachStateListener = PreviewAttachStateListener(this@ArticlePreviewViewHolder)
            addOnAttachStateChangeListener(attachStateListener)
            addOnLayoutChangeListener(layoutChangeListener)
            maxLines = 5
        }
    }

    override fun isStatusTextAllowed() = false

    /**
     * Ignores both arguments and keeps the image view's current params; returns null when the card
     * has no image view.
     */
    override fun computeImageLayoutParams(i: Int, bestImage: Article2): ViewGroup.LayoutParams? {
        return articleImage?.layoutParams
    }

    /**
     * Left empty, so preview cards keep whatever bookmark icon their layout gives them.
     */
    override fun updateBookmarkIcon(
        article: Article,
        listener: ArticleActionListener,
        config: ArticleItem.ArticleConfig
    ) {
    }

    override fun isImageInfoAllowed(): Boolean {
        return false
    }
    override fun isSummaryAllowed() = true

    companion object {
        const val MAX_PREVIEW_LINES = 0
    }
}
