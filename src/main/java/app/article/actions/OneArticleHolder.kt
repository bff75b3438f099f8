/*
 * Binds a one-slot group cell. The model is cast to GroupItem, and its first item goes into the
 * view with id article1 through bindArticleToGroup, with 10 as the extra argument.
 */
package app.article.actions

import android.view.View
import android.view.ViewGroup
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import app.actions.ArticleActionListener
import app.article.ui.PickerSizing
import app.articlepreview.ArticleViewHelper
import app.articlepreview.ParallaxViewHolder
import app.feed.item.DisplayItem
import app.feed.item.GroupItem
import app.search2.FeedSource
import app.theme.ArticleTheme

class OneArticleHolder(view: View) : ParallaxViewHolder<DisplayItem>(view) {
    override fun bind() {
    }

    override fun bindArticle(service: Service, model: DisplayItem, listener: ArticleActionListener, theme: ArticleTheme?, articlePreviewLayoutManager: PickerSizing, mode: FeedSource) {

        // Any model that is not a GroupItem throws ClassCastException. An empty group throws on
        // items[0] if article1 exists in the layout.
        val group = model as GroupItem
        itemView.run {
            findViewById<ViewGroup?>(R.id.article1)?.apply {
                ArticleViewHelper.bindArticleToGroup(listener, this, group.items[0].article, 10, group.items[0].config)
            }
        }
    }

    companion object {
        val viewType = 0
    }
}
