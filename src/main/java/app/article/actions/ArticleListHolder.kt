/*
 * Binds up to three articles of a GroupItem into the fixed slots article1 to article3, each
 * through bindArticleWithDefaults. Unlike the fixed-size holders, it accepts short groups and
 * hides the unused slots.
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

class ArticleListHolder(view: View) : ParallaxViewHolder<DisplayItem>(view) {

    public override fun bind(service: Service, model: DisplayItem, listener: ArticleActionListener,
                             theme: ArticleTheme?, articlePreviewLayoutManager: PickerSizing, mode: FeedSource) {
        val items = (model as GroupItem).items

        val ids = listOf(R.id.article1, R.id.article2, R.id.article3)
        for (i in ids.indices) {
            itemView.findViewById<ViewGroup>(ids[i])?.let {
                // Slots without a matching item stay in the layout but are hidden
                val isShown = items.size > i
                // For example, with two items, i = 0 and i = 1 are bound and shown, while i = 2 is
                // skipped and set INVISIBLE; any entries past index 2 are never shown.
                if (isShown) {
                    ArticleViewHelper.bindArticleWithDefaults(listener, it, (items[i] as ArticleItem).article,
                            (items[i] as ArticleItem).config)
                }
                // Visibility is set on every pass, whether the slot is shown or not, so a recycled
                // holder that hid a slot for a short group shows it again for a full one.
                it.visibility = if (isShown) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    public override fun bind() {
    }

    companion object {
        const val VIEW_TYPE = 0
    }

}
