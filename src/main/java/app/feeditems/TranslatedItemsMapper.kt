package app.feeditems

import app.article.Article
import app.feed.item.ArticleItem
import app.feed.item.DisplayItem
import app.feed4.TranslatedArticlesSource

/**
 * A compiler-made function; [kind] names the call site. Kind 8 is TranslatedArticlesSource's last
 * step: the articles (translated or as the layout holds them) become one feed page of
 * article items, and the source counts as fully loaded until it is reset.
 */
class TranslatedItemsMapper(@JvmField val kind: Int, @JvmField val source: TranslatedArticlesSource) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        val items = ArrayList<DisplayItem>()
        for (article in value as List<*>) {
            items.add(ArticleItem(article as Article))
        }
        source.translationPending = true
        return io.reactivex.Observable.just<List<DisplayItem>>(items)
    }
}
