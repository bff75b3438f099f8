/*
 * Fills a four-slot wide row from a group item, binding entries 0 to 3 of the GroupItem, each cast
 * to ArticleItem, into views article1 to article4 with the shared action listener.
 */
package app.preview.holders

import android.view.View
import android.view.ViewGroup
import app.actions.ArticleActionListener
import app.article.ui.PickerSizing
import app.articlepreview.ArticleViewHelper
import app.articlepreview.ParallaxViewHolder
import app.feed.item.ArticleItem
import app.feed.item.DisplayItem
import app.feed.item.GroupItem
import app.search2.FeedSource
import app.theme.ArticleTheme
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service

class FourArticleWideHolder(view: View) : ParallaxViewHolder<DisplayItem>(view) {

    companion object {
        const val viewType = 0
    }

    override fun bind(
        service: Service,
        model: DisplayItem,
        listener: ArticleActionListener,
        theme: ArticleTheme?,
        articlePreviewLayoutManager: PickerSizing,
        mode: FeedSource) {

        // A model that is not a GroupItem fails here with ClassCastException.
        var groupItem=model as GroupItem
        // At least four ArticleItem entries are required; fewer, or another item type, makes the
        // indexing or casts below throw.
        val items=groupItem.items

        itemView.findViewById<ViewGroup>(R.id.article1)
            ?.let {
                // Unlike the other three slots, the lead article goes through bindArticleToGroup,
                // with the literal 12 passed ahead of its config.
                ArticleViewHelper.bindArticleToGroup(listener, it, (items[0] as ArticleItem).article, 12, (items[0] as ArticleItem).config)
            }

        itemView.findViewById<ViewGroup>(R.id.article2)
            ?.let {
                ArticleViewHelper.bindArticleWithDefaults(listener, it, (items[1] as ArticleItem).article, (items[1] as ArticleItem).config)
            }

        itemView.findViewById<ViewGroup>(R.id.article3)
            ?.let {
                ArticleViewHelper.bindArticleWithDefaults(listener, it, (items[2] as ArticleItem).article, (items[2] as ArticleItem).config)
            }

        itemView.findViewById<ViewGroup>(R.id.article4)
            ?.let {
                ArticleViewHelper.bindArticleWithDefaults(listener, it, (items[3] as ArticleItem).article, (items[3] as ArticleItem).config)
            }
    }

    /**
     * Does nothing; all binding happens in the six-argument overload.
     */
    override fun bind() {
    }
}
