package gridlayout

import androidx.recyclerview.widget.GridLayoutManager
import app.comments.HomeFeedAdapter
import app.feed.item.ArticleItem

/**
 * The span sizes of a feed grid with several columns: article rows take their own span size (at
 * most the column count), every other row (headers, carousels, footers) and any position outside
 * the items takes the whole row.
 */
class HeaderSpanLookup(private val adapter: HomeFeedAdapter, private val spanCount: Int) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        if (position < 0 || position >= adapter.items.size) return spanCount
        val row = adapter.getItem(position)
        return if (row.item is ArticleItem) row.spanSize.coerceIn(1, spanCount) else spanCount
    }
}
