/*
 * Accepts a feed only when, among its articles, the first has no image but at least 90 characters
 * of articleText(true) and 250 of plain text, and the next two have images.
 */
package ads.placement

import android.content.ContextWrapper
import app.feed.item.ArticleItem
import filter.ListItemFilter
import java.util.LinkedList

class FirstAdShortSecondAdRule(context: ContextWrapper) : ListItemFilter {
    override fun accepts(feedItems: LinkedList<*>): Boolean {
        val list = feedItems.filterIsInstance(ArticleItem::class.java)
        // Missing texts count as length 0, so they fail the minimums.
        val result = list.size >= 3 &&
                list[0].article.image == null &&
                list[1].article.image != null &&
                list[2].article.image != null &&
                ((list[0].article.articleText(true)?.text?.length ?: 0) >= 90) &&
                (list[0].article.plainText()?.length ?: 0) >= 250
        return result
    }

    override fun getCount() = 3
    override fun getType() = 413
}
