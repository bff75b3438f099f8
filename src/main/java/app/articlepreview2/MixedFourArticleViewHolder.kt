/*
 * Binds a four-article group whose slots use two helpers. Slots article1 and article2 go through
 * bindArticleWithDefaults. Slots article3 and article4 go through bindArticleToGroup with the
 * extra argument 10. Each slot takes the GroupItem entry at its index and that entry's config, and
 * a slot view missing from the layout skips its entry.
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

class MixedFourArticleViewHolder(itemView: View) : ParallaxViewHolder<DisplayItem>(itemView) {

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
        // ClassCastException is thrown here for any model that is not a GroupItem.
        model as GroupItem
        val view0 = itemView.findViewById<ViewGroup>(R.id.article1)
        val items = model.items
        view0?.let { ArticleViewHelper.bindArticleWithDefaults(listener, it, (items[0] as ArticleItem).article, appConfig = (items[0] as ArticleItem).config) }
        val view1 = itemView.findViewById<ViewGroup>(R.id.article2)
        view1?.let { ArticleViewHelper.bindArticleWithDefaults(listener, it, (items[1] as ArticleItem).article, appConfig = (items[1] as ArticleItem).config) }

        val view2 = itemView.findViewById<ViewGroup>(R.id.article3)
        // From this slot on, the holder switches to bindArticleToGroup with 10; the first two
        // slots above use the defaults helper.
        view2?.let { ArticleViewHelper.bindArticleToGroup(listener, it, (items[2] as ArticleItem).article, 10, appConfig = (items[2] as ArticleItem).config) }

        val view3 = itemView.findViewById<ViewGroup>(R.id.article4)
        view3?.let { ArticleViewHelper.bindArticleToGroup(listener, it, (items[3] as ArticleItem).article, 10, appConfig = (items[3] as ArticleItem).config) }

    }

    companion object {
        /**
         * Declares the value 0, the same as the other holders.
         */
        const val itemType=0
    }

}
