/*
 * Binds three articles from a GroupItem, all through ArticleViewHelper.bindArticleToGroup. The
 * first uses the integer 10 and the second and third use 4, and each passes the item's article and
 * config into its slot view.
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

class ArticleTripleHolderC(view: View) : ParallaxViewHolder<DisplayItem>(view) {

    public override fun bind(service: Service, model: DisplayItem, listener: ArticleActionListener,
                             theme: ArticleTheme?, articlePreviewLayoutManager: PickerSizing, mode: FeedSource) {
        // Every entry is cast to ArticleItem where it is used, so the group needs at least three
        // article entries, and the model itself must be a GroupItem.
        val items = (model as GroupItem).items

        itemView.findViewById<ViewGroup>(R.id.article1)?.let {
            ArticleViewHelper.bindArticleToGroup(listener, it, (items[0] as ArticleItem).article,
                    10, (items[0] as ArticleItem).config)
        }
        itemView.findViewById<ViewGroup>(R.id.article2)?.let {
            ArticleViewHelper.bindArticleToGroup(listener, it, (items[1] as ArticleItem).article,
                    4, (items[1] as ArticleItem).config)
        }
        // The indexing happens inside let, so items[2] is read only when the article3 view exists.
        itemView.findViewById<ViewGroup>(R.id.article3)?.let {
            ArticleViewHelper.bindArticleToGroup(listener, it, (items[2] as ArticleItem).article,
                    4, (items[2] as ArticleItem).config)
        }
    }

    public override fun bind() {
    }

    companion object {
        const val VIEW_TYPE = 0
    }

}
