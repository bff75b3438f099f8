/*
 * Binds the first two entries of a group item, each cast to ArticleItem, into article1 and
 * article2 of a wide two-slot layout, both through the default article binding with the shared
 * listener.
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

class TwoArticleWideHolder(view: View) : ParallaxViewHolder<DisplayItem>(view) {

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

        // A model that is not a GroupItem throws ClassCastException here.
        var groupItem=model as GroupItem
        // Fewer than two entries, or an entry among them that is not an ArticleItem, makes the
        // indexing or casts below throw.
        val items=groupItem.items
        itemView.findViewById<ViewGroup>(R.id.article1)
            ?.let {
                ArticleViewHelper.bindArticleWithDefaults(listener, it, (items[0] as ArticleItem).article, (items[0] as ArticleItem).config)
            }

        itemView.findViewById<ViewGroup>(R.id.article2)
            ?.let {
                ArticleViewHelper.bindArticleWithDefaults(listener, it, (items[1] as ArticleItem).article, (items[1] as ArticleItem).config)
            }
    }

    /**
     * Does nothing; all binding is in the six-argument overload.
     */
    override fun bind() {
    }
}
