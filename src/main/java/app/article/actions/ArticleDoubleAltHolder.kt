/*
 * Fills a two-article row. The bound DisplayItem is cast to a GroupItem, and its first two entries
 * are each cast to ArticleItem and passed to ArticleViewHelper. Slot one goes through
 * bindArticleToGroup with the integer 10, and slot two goes through bindArticleWithDefaults.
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

class ArticleDoubleAltHolder(view: View) : ParallaxViewHolder<DisplayItem>(view) {

    public override fun bind(service: Service, model: DisplayItem, listener: ArticleActionListener,
                             theme: ArticleTheme?, articlePreviewLayoutManager: PickerSizing, mode: FeedSource) {
        // This throws ClassCastException unless the model is a GroupItem, and a group with fewer
        // than two items makes the indexing below throw.
        val items = (model as GroupItem).items

        // A missing slot view gives null here, so that slot is skipped without error.
        itemView.findViewById<ViewGroup>(R.id.article1)?.let {
            ArticleViewHelper.bindArticleToGroup(listener, it, (items[0] as ArticleItem).article,
                    10, (items[0] as ArticleItem).config)
        }
        itemView.findViewById<ViewGroup>(R.id.article2)?.let {
            ArticleViewHelper.bindArticleWithDefaults(listener, it, (items[1] as ArticleItem).article, (items[1] as ArticleItem).config)
        }
    }

    public override fun bind() {
    }

    companion object {
        const val VIEW_TYPE = 0
    }

}
