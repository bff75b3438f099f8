/*
 * Binds one group item into three fixed article slots, each slot taking the item at the same
 * position. The first item uses bindArticleWithDefaults. The second and third items both go
 * through bindArticleToGroup with an extra argument of 5.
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

class ArticlePreviewHolderB(itemView: View) : ParallaxViewHolder<DisplayItem>(itemView) {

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

        // The model must be a GroupItem with at least three items. Another type makes this cast
        // throw, and fewer items make the index lookups below throw.
        val groupItem = model as GroupItem

        val article1 = itemView.findViewById<ViewGroup>(R.id.article1)
        val items = groupItem.items
        // A slot view missing from the layout skips its block, so that item's index is never
        // accessed.
        article1?.let {
            ArticleViewHelper.bindArticleWithDefaults(listener, it, items[0].article, items[0].config)
        }

        val article2 = itemView.findViewById<ViewGroup>(R.id.article2)
        article2?.let {
            ArticleViewHelper.bindArticleToGroup(listener, it, items[1].article, 5, items[1].config)
        }

        val article3 = itemView.findViewById<ViewGroup>(R.id.article3)
        article3?.let {
            ArticleViewHelper.bindArticleToGroup(listener, it, items[2].article, 5, items[2].config)
        }
    }
}
