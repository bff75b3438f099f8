/*
 * Renders a row of two articles from a GroupItem. The first ArticleItem is bound to the article1
 * slot through bindArticleWithDefaults, and the second goes to article2 through
 * bindArticleToGroup, which also receives the integer 4. No state is kept between bind calls.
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

class ArticleDoubleHolder(view: View) : ParallaxViewHolder<DisplayItem>(view) {

    public override fun bind(service: Service, model: DisplayItem, listener: ArticleActionListener,
                             theme: ArticleTheme?, articlePreviewLayoutManager: PickerSizing, mode: FeedSource) {
        // The model must be a GroupItem with at least two ArticleItem entries, otherwise a cast or
        // index exception is thrown.
        val items = (model as GroupItem).items

        itemView.findViewById<ViewGroup>(R.id.article1)?.let {
            ArticleViewHelper.bindArticleWithDefaults(listener, it, (items[0] as ArticleItem).article, (items[0] as ArticleItem).config)
        }
        itemView.findViewById<ViewGroup>(R.id.article2)?.let {
            ArticleViewHelper.bindArticleToGroup(listener, it, (items[1] as ArticleItem).article,
                    4, (items[1] as ArticleItem).config)
        }
    }

    /**
     * Empty override: this holder binds only through the overload that takes the service and
     * model.
     */
    public override fun bind() {
    }

    companion object {
        const val VIEW_TYPE = 0
    }

}
