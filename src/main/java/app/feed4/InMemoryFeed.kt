/*
 * Serves items the base provider already holds, without any request, and replaces loaded articles
 * in place.
 */
package app.feed4

import app.article.Article
import com.evsanor.pressreader.android.core.Service
import app.feed.item.ArticleItem
import app.feed.item.DisplayItem

class InMemoryFeed(service: Service?) : FeedProvider(service) {
    override fun isPaged(): Boolean {
        return true
    }

    override fun getFeedName(): String {
        return ""
    }

    override fun reset() {}
    override fun fetchItems(): io.reactivex.Observable<List<DisplayItem>> {
        // Emits the current items list as a single value.
        return io.reactivex.Observable.just(items)
    }

    override fun replaceArticle(article: Article) {
        // Matching is by displayTitle, so every article with the same title is replaced, in both
        // lists.
        articles = articles.map {
            if (it.displayTitle == article.displayTitle) article else it
        }

        // Only article items are kept in the loaded data
        items = items.filterIsInstance<ArticleItem>().map {
            val item = it
            if (item.article.displayTitle == article.displayTitle) {
                ArticleItem(article)
            } else {
                it
            }
        }
    }
}
