/*
 * Binds a group of eight articles into the eight article slots of this row's layout. bindArticle
 * casts the model to GroupItem and looks up the slot views by id, article1 through article8. It
 * hands the item at the matching index, 0 through 7, to ArticleViewHelper.bindArticleWithDefaults
 * together with that item's config. bind() does nothing, so all binding for this holder happens in
 * bindArticle.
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

class EightArticleViewHolder(itemView: View) : ParallaxViewHolder<DisplayItem>(itemView) {

    /**
     * Left empty; this holder fills its views only when bindArticle is called with a model and a
     * listener.
     */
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
        // Smart-casts model for the rest of the method; any DisplayItem that is not a GroupItem
        // throws ClassCastException here, before any slot is bound.
        model as GroupItem
        
        val view0 = itemView.findViewById<ViewGroup>(R.id.article1)
        val items = model.items
        // items[i] is read only inside let, so a slot missing from the layout never touches its
        // index. A slot that is present needs its index to exist and hold an ArticleItem: a 7-item
        // group fails only if article8 is found.
        view0?.let { ArticleViewHelper.bindArticleWithDefaults(listener, it, (items[0] as ArticleItem).article, appConfig = (items[0] as ArticleItem).config) }
        val view1 = itemView.findViewById<ViewGroup>(R.id.article2)
        view1?.let { ArticleViewHelper.bindArticleWithDefaults(listener, it, (items[1] as ArticleItem).article, appConfig = (items[1] as ArticleItem).config) }

        val view2 = itemView.findViewById<ViewGroup>(R.id.article3)
        view2?.let { ArticleViewHelper.bindArticleWithDefaults(listener, it, (items[2] as ArticleItem).article, appConfig = (items[2] as ArticleItem).config) }

        val view3 = itemView.findViewById<ViewGroup>(R.id.article4)
        view3?.let { ArticleViewHelper.bindArticleWithDefaults(listener, it, (items[3] as ArticleItem).article, appConfig = (items[3] as ArticleItem).config) }

        val view4 = itemView.findViewById<ViewGroup>(R.id.article5)
        view4?.let { ArticleViewHelper.bindArticleWithDefaults(listener, it, (items[4] as ArticleItem).article, appConfig = (items[4] as ArticleItem).config) }

        val view5 = itemView.findViewById<ViewGroup>(R.id.article6)
        view5?.let { ArticleViewHelper.bindArticleWithDefaults(listener, it, (items[5] as ArticleItem).article, appConfig = (items[5] as ArticleItem).config) }

        val view6 = itemView.findViewById<ViewGroup>(R.id.article7)
        view6?.let { ArticleViewHelper.bindArticleWithDefaults(listener, it, (items[6] as ArticleItem).article, appConfig = (items[6] as ArticleItem).config) }

        val view7 = itemView.findViewById<ViewGroup>(R.id.article8)
        view7?.let { ArticleViewHelper.bindArticleWithDefaults(listener, it, (items[7] as ArticleItem).article ,  appConfig = (items[7] as ArticleItem).config) }

    }

    companion object {
        /**
         * Declares the value 0, the same value every holder in this package declares.
         */
        const val itemType=0
    }
}
