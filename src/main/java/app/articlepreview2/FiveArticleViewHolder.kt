/*
 * Binds a group of five articles into slots article1 through article5 of this row's layout. The
 * first three slots go through ArticleViewHelper.bindArticleToGroup with the extra argument 10.
 * The last two go through bindArticleWithDefaults. Each slot takes the GroupItem entry at its own
 * index along with that entry's config.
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

class FiveArticleViewHolder(itemView: View) : ParallaxViewHolder<DisplayItem>(itemView) {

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
        // Throws ClassCastException for any model that is not a GroupItem; nothing is bound in
        // that case.
        model as GroupItem
        
        val view0 = itemView.findViewById<ViewGroup>(R.id.article1)
        val items = model.items
        // Slots article1 to article3 pass 10 to bindArticleToGroup, while article4 and article5
        // use the defaults helper. Keep id, index and helper together when moving a slot. An index
        // is read only if its slot view exists.
        view0?.let { ArticleViewHelper.bindArticleToGroup(listener, it, (items[0] as ArticleItem).article, 10, appConfig = (items[0] as ArticleItem).config) }
        val view1 = itemView.findViewById<ViewGroup>(R.id.article2)
        view1?.let { ArticleViewHelper.bindArticleToGroup(listener, it, (items[1] as ArticleItem).article, 10, appConfig = (items[1] as ArticleItem).config) }

        val view2 = itemView.findViewById<ViewGroup>(R.id.article3)
        view2?.let { ArticleViewHelper.bindArticleToGroup(listener, it, (items[2] as ArticleItem).article, 10, appConfig = (items[2] as ArticleItem).config) }

        val view3 = itemView.findViewById<ViewGroup>(R.id.article4)
        view3?.let { ArticleViewHelper.bindArticleWithDefaults(listener, it, (items[3] as ArticleItem).article, appConfig = (items[3] as ArticleItem).config) }

        val view4 = itemView.findViewById<ViewGroup>(R.id.article5)
        view4?.let { ArticleViewHelper.bindArticleWithDefaults(listener, it, (items[4] as ArticleItem).article, appConfig = (items[4] as ArticleItem).config) }

    }

    companion object {
        /**
         * Declares the value 0, as the other holders here do.
         */
        const val itemType=0
    }
}
