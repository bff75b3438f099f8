package app.feed4

import app.feed.item.ArticleItem
import app.feed.item.DisplayItem
import app.feed.xml.ArticleJsonParser
import com.google.gson.JsonElement

/**
 * A search page's articles (the articles/GetItems answer's "Articles", fetched for the hits'
 * region ids) as article items, in the answer's order.
 */
class SearchItemsMapper : io.reactivex.functions.Function<Any?, Any?> {
    override fun apply(value: Any): Any {
        val items = ArrayList<DisplayItem>()
        val articles = (value as JsonElement).asJsonObject.get("Articles")
        if (articles != null && articles.isJsonArray) {
            for (article in articles.asJsonArray) {
                items.add(ArticleItem(ArticleJsonParser.parseArticle(article.asJsonObject)))
            }
        }
        return items
    }
}
