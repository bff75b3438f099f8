package app.search2

import android.content.res.Resources
import android.widget.BaseAdapter
import android.widget.ListView
import app.article.Article
import app.articles.Contributor
import app.menu.FontSizeItem
import io.reactivex.functions.Action

/**
 * Runs once the article's collections are loaded: the save item shows the collections the
 * article is in and is marked bookmarked when there are any, and the shown list redraws.
 */
class CollectionsLoadedAction(
    val popup: ArticleOptionsPopup,
    val article: Article,
    val menu: ArrayList<FontSizeItem>,
    val resources: Resources
) : Action {
    override fun run() {
        val item = popup.saveItem ?: return
        val collections = popup.collectionItems
        if (!collections.isNullOrEmpty()) {
            item.subtitle = Contributor.joinNames(collections)
            item.isBookmarked = true
        }
        val list = popup.contentView
        if (list is ListView) {
            (list.adapter as? BaseAdapter)?.notifyDataSetChanged()
        }
    }
}
