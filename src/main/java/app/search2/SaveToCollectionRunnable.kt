package app.search2

import app.article.Article
import app.articles.FilterState

/**
 * A save to collections that waited for access (queued in the popup's request cache while the
 * sales screen is open): runs the save again, without opening sales a second time.
 */
class SaveToCollectionRunnable(
    val popup: ArticleOptionsPopup,
    val article: Article?,
    val pageIds: HashSet<Int>,
    val pageSet: FilterState?
) : Runnable {
    override fun run() {
        popup.showContentNames(article, pageIds, pageSet, false)
    }
}
