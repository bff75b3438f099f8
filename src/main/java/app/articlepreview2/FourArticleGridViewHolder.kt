/*
 * Fills four article slots, article1 to article4, from the first four entries of a GroupItem.
 * Every slot uses bindArticleWithDefaults with the entry's article and config. The grid
 * arrangement comes from the layout in itemView, because the binding calls match the other
 * all-default four-slot holders.
 */
package app.articlepreview2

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
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import app.theme.ArticleTheme

class FourArticleGridViewHolder(itemView: View) : ParallaxViewHolder<DisplayItem>(itemView) {

    override fun bind() {

    }

    override fun bindArticle(
        service: Service,
        model: DisplayItem,
        listener: ArticleActionListener,
        theme: ArticleTheme?,
        articlePreviewLayoutManager: PickerSizing,
        mode: FeedSource
    ) {
        // Any model other than GroupItem throws ClassCastException at this cast.
        model as GroupItem
        val view0 = itemView.findViewById<ViewGroup>(R.id.article1)
        val items = model.items
        // A slot view that is absent from the layout skips its index entirely. A slot that is
        // present requires items to reach that index with an ArticleItem, or indexing or the cast
        // throws.
        view0?.let { ArticleViewHelper.bindArticleWithDefaults(listener, it, (items[0] as ArticleItem).article, appConfig = (items[0] as ArticleItem).config) }
        val view1 = itemView.findViewById<ViewGroup>(R.id.article2)
        view1?.let { ArticleViewHelper.bindArticleWithDefaults(listener, it, (items[1] as ArticleItem).article, appConfig = (items[1] as ArticleItem).config) }

        val view2 = itemView.findViewById<ViewGroup>(R.id.article3)
        view2?.let { ArticleViewHelper.bindArticleWithDefaults(listener, it, (items[2] as ArticleItem).article, appConfig = (items[2] as ArticleItem).config) }

        val view3 = itemView.findViewById<ViewGroup>(R.id.article4)
        view3?.let { ArticleViewHelper.bindArticleWithDefaults(listener, it, (items[3] as ArticleItem).article, appConfig = (items[3] as ArticleItem).config) }
    }

    companion object {
        /**
         * Declares the value 0, matching the other holders in this package.
         */
        const val itemType=0
    }

}
