/*
 * Accepts at least three articles when the first has an image and enough weighted text, reporting
 * type 404.
 */
package ads.placement

import android.content.ContextWrapper
import app.feed.item.ArticleItem
import filter.ListItemFilter
import java.util.LinkedList

class FirstAdTextLengthRule(context: ContextWrapper) : ListItemFilter {
    override fun accepts(feedItems: LinkedList<*>): Boolean {
        val list = feedItems.filterIsInstance(ArticleItem::class.java)
        return list.size >= 3 &&
                list[0].article.image != null &&
                ((list[0].article.articleText(true)?.text?.length ?: 0) * CF) + (list[0].article.plainText()?.length ?: 0) >= 350
    }

    override fun getCount() = 3
    override fun getType() = 404

    private val CF = 1.5
}
