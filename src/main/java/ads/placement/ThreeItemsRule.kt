/*
 * Accepts any feed with at least three article items, whatever their images or text, reporting
 * type 412.
 */
package ads.placement

import android.content.ContextWrapper
import app.feed.item.ArticleItem
import filter.ListItemFilter
import java.util.LinkedList

class ThreeItemsRule(context: ContextWrapper) : ListItemFilter {

    override fun accepts(feedItems: LinkedList<*>): Boolean {
        return feedItems.filterIsInstance(ArticleItem::class.java).size >= 3
    }

    override fun getCount(): Int = 3
    override fun getType(): Int = 412

}
