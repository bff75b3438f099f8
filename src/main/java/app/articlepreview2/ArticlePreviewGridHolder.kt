/*
 * Fills a grid of up to four article slots from one group item. bind walks the slot ids in order
 * and pairs slot n with the group's item n. Slots with no item are hidden, so a recycled holder
 * never keeps an older article in an unused slot.
 */
package app.articlepreview2

import android.view.View
import android.view.ViewGroup
import app.actions.ArticleActionListener
import app.article.ui.PickerSizing
import app.articlepreview.ArticleViewHelper
import app.articlepreview.ParallaxViewHolder
import app.feed.item.DisplayItem
import app.feed.item.GroupItem
import app.search2.FeedSource
import app.theme.ArticleTheme
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service

class ArticlePreviewGridHolder(itemView: View) : ParallaxViewHolder<DisplayItem>(itemView) {

    companion object {
        const val layoutType = 0
    }

    override fun bind() {}

    override fun bind(
        service: Service,
        model: DisplayItem,
        listener: ArticleActionListener,
        theme: ArticleTheme?,
        articlePreviewLayoutManager: PickerSizing,
        mode: FeedSource,
    ) {

        // Any model other than a GroupItem makes this cast throw.
        val groupItem = model as GroupItem

        val articleIds = listOf(R.id.article1, R.id.article2, R.id.article3, R.id.article4)

        for ((index, articleId) in articleIds.withIndex()) {
            val article = itemView.findViewById<ViewGroup>(articleId)
            article?.let {
                val items = groupItem.items

                // Example: with two items, slots 1 and 2 are bound and shown, and slots 3 and 4
                // become INVISIBLE, which keeps their layout space. Items past the fourth are not
                // shown. Visibility is set on every bind, so a slot hidden earlier shows again
                // when data returns.
                val hasItem = items.size > index
                if (hasItem) {
                    ArticleViewHelper.bindArticleToGroup(listener, it, items[index].article, 5, items[index].config)
                }

                it.visibility = if (hasItem) View.VISIBLE else View.INVISIBLE
            }
        }
    }
}
