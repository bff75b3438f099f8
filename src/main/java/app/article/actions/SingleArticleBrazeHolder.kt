/*
 * Binds one ArticleItem straight onto the whole cell view rather than a child slot, using a fresh
 * default ArticleConfig instead of one taken from the item. Taps on the cell go to an
 * ArticleOpenClickListener built with 2, the listener and the item.
 */
package app.article.actions

import android.view.View
import com.evsanor.pressreader.android.core.Service
import app.actions.ArticleActionListener
import app.article.ui.PickerSizing
import app.articlepreview.ArticleViewHelper
import app.articlepreview.ParallaxViewHolder
import app.feed.item.ArticleItem
import app.feed.item.DisplayItem
import app.search2.FeedSource
import app.theme.ArticleTheme

class SingleArticleBrazeHolder(view: View) : ParallaxViewHolder<DisplayItem>(view) {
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
        val articleItem = model as ArticleItem
        itemView.apply {
            ArticleViewHelper.bindArticleWithDefaults(listener, this, articleItem.article, ArticleItem.ArticleConfig())
            // This is set after the binding call. If that call also sets a click listener on
            // itemView, this one is the one that stays.
            setOnClickListener(
                com.braze.ui.widget.ArticleOpenClickListener(
                    2,
                    listener,
                    articleItem
                )
            )
        }
    }

    companion object {
        val viewType = 0
    }
}
