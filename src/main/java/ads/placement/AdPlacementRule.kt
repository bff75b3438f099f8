/*
 * Decides whether the start of a feed can take an ad. The no-argument constructor picks image
 * mode, which needs one article. The context constructor picks text mode, which needs three
 * articles with an illustrated, text-rich first one. The mode also picks the reported type, 314 or
 * 410.
 */
package ads.placement

import android.content.ContextWrapper
import app.feed.item.ArticleItem
import filter.ListItemFilter
import java.util.LinkedList

class AdPlacementRule private constructor(
    val mode: Int
) : ListItemFilter {

    constructor() : this(WITH_IMAGE)
    constructor(context: ContextWrapper) : this(WITHOUT_IMAGE)

    override fun accepts(feedItems: LinkedList<*>): Boolean {
        // Non-article items are dropped first, so indexes below count articles only.
        val items = feedItems.filterIsInstance(ArticleItem::class.java)
        return when (mode) {
            WITH_IMAGE -> items.size >= 1
            WITHOUT_IMAGE -> itemWithEnoughText(items)
            else -> items.size >= 1
        }
    }

    override fun getCount(): Int = 3

    override fun getType(): Int = when (mode) {
        WITH_IMAGE -> 314
        WITHOUT_IMAGE -> 410
        else -> 314
    }

    private fun itemWithEnoughText(list: List<ArticleItem>): Boolean =
        list.size >= 3 &&
        list[0].article.image != null &&
        ((list[0].article.articleText(true)?.text?.length ?: 0) * CF) + (list[0].article.plainText()?.length ?: 0) >= 350

    companion object {
        private const val CF = 1.5
        private const val WITH_IMAGE = 1
        private const val WITHOUT_IMAGE = 0
    }
}
