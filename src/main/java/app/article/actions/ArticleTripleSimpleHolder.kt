/*
 * Renders a three-article row where every slot uses bindArticleWithDefaults. Items 0, 1 and 2 of
 * the GroupItem map in order onto article1, article2 and article3, each with its own config.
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

class ArticleTripleSimpleHolder(view: View) : ParallaxViewHolder<DisplayItem>(view) {

    public override fun bind(service: Service, model: DisplayItem, listener: ArticleActionListener,
                             theme: ArticleTheme?, articlePreviewLayoutManager: PickerSizing, mode: FeedSource) {
        // Unlike ArticleListHolder, this makes no size check, so a group of two items throws at
        // items[2] when the third slot is present.
        val items = (model as GroupItem).items

        itemView.findViewById<ViewGroup>(R.id.article1)?.let {
            ArticleViewHelper.bindArticleWithDefaults(listener, it, (items[0] as ArticleItem).article, (items[0] as ArticleItem).config)
        }
        itemView.findViewById<ViewGroup>(R.id.article2)?.let {
            ArticleViewHelper.bindArticleWithDefaults(listener, it, (items[1] as ArticleItem).article, (items[1] as ArticleItem).config)
        }
        itemView.findViewById<ViewGroup>(R.id.article3)?.let {
            ArticleViewHelper.bindArticleWithDefaults(listener, it, (items[2] as ArticleItem).article, (items[2] as ArticleItem).config)
        }
    }

    /**
     * No-op: this holder binds only through the overload that receives the model and listener.
     */
    public override fun bind() {
    }

    companion object {
        const val VIEW_TYPE = 0
    }

}
