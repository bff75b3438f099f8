/*
 * Binds a six-slot group cell in the article feed. bindArticle casts the model to GroupItem and
 * fills views article1 through article6 with items 0 through 5 in order, each through
 * bindArticleWithDefaults with that item's own config. Unlike the five-slot holder, the first slot
 * gets no special binding call. bind() is empty.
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

class SixArticleHolder(view: View) : ParallaxViewHolder<DisplayItem>(view) {
    override fun bind() {
    }

    override fun bindArticle(service: Service, model: DisplayItem, listener: ArticleActionListener, theme: ArticleTheme?, articlePreviewLayoutManager: PickerSizing, mode: FeedSource) {

        // With every slot present, the group needs at least six items. A shorter list throws
        // IndexOutOfBoundsException at the first missing index, and the earlier slots are already
        // bound by then.
        val group = model as GroupItem
        itemView.run {
            // A missing id makes findViewById return null, and the safe call skips that slot.
            findViewById<ViewGroup?>(R.id.article1)?.apply {
                ArticleViewHelper.bindArticleWithDefaults(listener, this, group.items[0].article, group.items[0].config)
            }
            findViewById<ViewGroup?>(R.id.article2)?.apply {
                ArticleViewHelper.bindArticleWithDefaults(listener, this, group.items[1].article, group.items[1].config)
            }
            findViewById<ViewGroup?>(R.id.article3)?.apply {
                ArticleViewHelper.bindArticleWithDefaults(listener, this, group.items[2].article, group.items[2].config)
            }
            findViewById<ViewGroup?>(R.id.article4)?.apply {
                ArticleViewHelper.bindArticleWithDefaults(listener, this, group.items[3].article, group.items[3].config)
            }
            findViewById<ViewGroup?>(R.id.article5)?.apply {
                ArticleViewHelper.bindArticleWithDefaults(listener, this, group.items[4].article, group.items[4].config)
            }
            findViewById<ViewGroup?>(R.id.article6)?.apply {
                ArticleViewHelper.bindArticleWithDefaults(listener, this, group.items[5].article, group.items[5].config)
            }
        }
    }

    companion object {
        val viewType = 0
    }
}
