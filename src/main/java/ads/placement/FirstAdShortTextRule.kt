/*
 * Accepts a feed of at least three articles whose first has an image, at least 45 characters of
 * articleText(true) and at least 300 characters of plain text.
 */
package ads.placement

import android.content.ContextWrapper
import app.feed.item.ArticleItem
import filter.ListItemFilter
import java.util.LinkedList

class FirstAdShortTextRule(context: ContextWrapper) : ListItemFilter {
    override fun accepts(feedItems: LinkedList<*>): Boolean {
        val list = feedItems.filterIsInstance(ArticleItem::class.java)
        // A null text counts as 0 and fails.
        val result = list.size >= 3 &&
                list[0].article.image != null &&
                ((list[0].article.articleText(true)?.text?.length ?: 0) >= 45) &&
                (list[0].article.plainText()?.length ?: 0) >= 300
        return result
    }

    override fun getCount() = 3
    override fun getType() = 401
}
