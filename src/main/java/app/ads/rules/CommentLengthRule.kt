/*
 * Accepts a feed run only when its second and third articles both have images and the lead article
 * is short enough to sit beside them.
 */
package app.ads.rules

import app.feed.item.ArticleItem
import filter.ListItemFilter
import app.text.TextMeasure
import java.util.LinkedList

class CommentLengthRule : ListItemFilter {

    override fun getType(): Int {
        return 206
    }

    override fun accepts(list: LinkedList<*>): Boolean {
        // Non-article entries are dropped first, so the indices below count articles only.
        val list2 = list.filterIsInstance<ArticleItem>()
        if (list2.size >= 3 && list2[1].article.image != null && list2[2].article.image != null) {

            // Example: follow-up heights 100 and 120 give 440, so a lead of height 300 passes with
            // at most 140 text characters.
            val count = (TextMeasure.measureHeight(list2[1]) + TextMeasure.measureHeight(list2[2])) * 2
            val height = TextMeasure.measureHeight(list2[0])
            val article = list2[0].article
            val text = article.getText()
            return count >= height + (text?.length ?: 0)
        }
        return false
    }

    override fun getCount(): Int {
        return 3
    }

}
