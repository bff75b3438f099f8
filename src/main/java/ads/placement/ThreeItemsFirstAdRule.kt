/*
 * Accepts a feed holding at least three articles, the first of them with an image; non-article
 * items are ignored.
 */
package ads.placement

import android.content.ContextWrapper
import app.feed.item.ArticleItem
import filter.ListItemFilter
import java.util.LinkedList

class ThreeItemsFirstAdRule(context: ContextWrapper) : ListItemFilter {
    override fun accepts(feedItems: LinkedList<*>): Boolean {
        val list = feedItems.filterIsInstance(ArticleItem::class.java)
        return list.size >= 3 && list[0].article.image != null
    }

    override fun getCount() = 3
    override fun getType() = 411
}
