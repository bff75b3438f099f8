/*
 * Fills a three-article row from a GroupItem. Items 0 and 1 go to article1 and article2 through
 * bindArticleWithDefaults, and item 2 goes to article3 through bindArticleToGroup with the integer
 * 13. Each slot is looked up and bound on its own.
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

class ArticleTripleHolder(view: View) : ParallaxViewHolder<DisplayItem>(view) {

    public override fun bind(service: Service, model: DisplayItem, listener: ArticleActionListener,
                             theme: ArticleTheme?, articlePreviewLayoutManager: PickerSizing, mode: FeedSource) {
        // A GroupItem with fewer than three entries throws at items[2] once the article3 slot is
        // found.
        val items = (model as GroupItem).items

        itemView.findViewById<ViewGroup>(R.id.article1)?.let {
            ArticleViewHelper.bindArticleWithDefaults(listener, it, (items[0] as ArticleItem).article, (items[0] as ArticleItem).config)
        }
        itemView.findViewById<ViewGroup>(R.id.article2)?.let {
            ArticleViewHelper.bindArticleWithDefaults(listener, it, (items[1] as ArticleItem).article, (items[1] as ArticleItem).config)
        }
        itemView.findViewById<ViewGroup>(R.id.article3)?.let {
            ArticleViewHelper.bindArticleToGroup(listener, it, (items[2] as ArticleItem).article,
                    13, (items[2] as ArticleItem).config)
        }
    }

    /**
     * Left empty, because the overload with parameters does all the work.
     */
    public override fun bind() {
    }

    companion object {
        const val VIEW_TYPE = 0
    }

}
