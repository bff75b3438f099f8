/*
 * Binds a section item to a CategoriesView by showing the section header and its items. Each
 * action is routed through a CategoryListener built around the feed's article listener.
 */
package app.home.holders

import android.view.View
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.publications.view.CategoriesView
import app.actions.ArticleActionListener
import app.article.ui.PickerSizing
import app.theme.ArticleTheme
import app.articlepreview.ParallaxViewHolder
import app.feed.item.SectionItem
import app.search2.FeedSource

class CategoriesViewHolder(view: View, private val categoriesView: CategoriesView) :
    ParallaxViewHolder<SectionItem>(view) {

    /**
     * Left empty; all binding happens in bindArticle.
     */
    override fun bind() {}

    override fun bindArticle(
        service: Service,
        model: SectionItem,
        listener: ArticleActionListener,
        theme: ArticleTheme?,
        pickerSizing: PickerSizing,
        mode: FeedSource
    ) {
        val categories = model.items
        categoriesView.showCategories(model.header, categories)
        // A new CategoryListener is set on every bind, so the view always forwards to the latest
        // listener passed in.
        categoriesView.listener = CategoryListener(listener)
    }
}
