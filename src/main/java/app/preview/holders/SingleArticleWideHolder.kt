/*
 * Binds the first entry of a group item, cast to ArticleItem, into the article1 view of a wide
 * single-article layout, using the default article binding and the given action listener.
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

class SingleArticleWideHolder(view: View) : ParallaxViewHolder<DisplayItem>(view) {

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

        var groupItem=model as GroupItem
        // When the layout lacks article1, the lookup yields null and nothing is bound; otherwise
        // items must be non-empty or index 0 throws.
        itemView.findViewById<ViewGroup>(R.id.article1)
            ?.let {
                ArticleViewHelper.bindArticleWithDefaults(listener, it, (groupItem.items[0] as ArticleItem).article, (groupItem.items[0] as ArticleItem).config)
            }
    }

    override fun bind() {
    }
}
