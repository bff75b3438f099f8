/*
 * Accepts a feed whose first two articles have no image and at least 350 characters of plain text
 * each, the first also needing 60 characters of articleText(true), while the third article has an
 * image.
 */
package ads.placement

import android.content.ContextWrapper
import app.feed.item.ArticleItem
import filter.ListItemFilter
import java.util.LinkedList

class FirstNoAdTextRule(context: ContextWrapper) : ListItemFilter {
    override fun accepts(feedItems: LinkedList<*>): Boolean {
        val list = feedItems.filterIsInstance(ArticleItem::class.java)
        // Items that are not articles are skipped before indexing.
        return list.size >= 3 &&
                list[0].article.image == null &&
                ((list[0].article.articleText(true)?.text?.length ?: 0) >= 60) &&
                (list[0].article.plainText()?.length ?: 0) >= 350 &&
                list[1].article.image == null &&
                (list[1].article.plainText()?.length ?: 0) >= 350 &&
                list[2].article.image != null
    }

    override fun getCount() = 3
    override fun getType() = 414
}
