package gridlayout

import androidx.recyclerview.widget.GridLayoutManager
import app.comments.HomeFeedAdapter

/** The span sizes of a single-column feed: every row of the adapter takes one span. */
class ItemSpanLookup(private val adapter: HomeFeedAdapter) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int = 1
}
