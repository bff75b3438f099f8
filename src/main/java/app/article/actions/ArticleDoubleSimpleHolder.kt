/*
 * Shows a pair of articles taken from a GroupItem. Index 0 fills article1 through
 * bindArticleWithDefaults, and index 1 fills article2 through bindArticleToGroup with the integer
 * 5.
 */
package app.article.actions

import android.view.View
import android.view.ViewGroup
import app.actions.ArticleActionListener
import app.articlepreview.ArticleViewHelper
import app.articlepreview.ParallaxViewHolder
import app.article.ui.PickerSizing
import app.feed.item.ArticleItem
import app.feed.item.DisplayItem
import app.feed.item.GroupItem
import app.search2.FeedSource
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import app.theme.ArticleTheme

class ArticleDoubleSimpleHolder(view: View) : ParallaxViewHolder<DisplayItem>(view) {

    public override fun bind(service: Service, model: DisplayItem, listener: ArticleActionListener,
                             theme: ArticleTheme?, articlePreviewLayoutManager: PickerSizing, mode: FeedSource) {
        // Only a GroupItem model works here, and any other DisplayItem fails this cast.
        val items = (model as GroupItem).items

        // When the inflated layout has no view with this id, the let block is skipped and nothing
        // is bound to that slot.
        itemView.findViewById<ViewGroup>(R.id.article1)?.let {
            ArticleViewHelper.bindArticleWithDefaults(listener, it, (items[0] as ArticleItem).article, (items[0] as ArticleItem).config)
        }
        itemView.findViewById<ViewGroup>(R.id.article2)?.let {
            ArticleViewHelper.bindArticleToGroup(listener, it, (items[1] as ArticleItem).article,
                    5, (items[1] as ArticleItem).config)
        }
    }

    /**
     * Does nothing, because binding happens only in the full overload.
     */
    public override fun bind() {
    }

    companion object {
        const val VIEW_TYPE = 0
    }

}
