/*
 * Sizes each books grid position by the view type that the books view's adapter reports for it.
 */
package app.publications.ui

import androidx.recyclerview.widget.GridLayoutManager
import com.evsanor.pressreader.android.publications.view.SearchResultsBooksView

class BooksSpanSizeLookup(private val booksView: SearchResultsBooksView, private val spanCount: Int) :
    GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        // With no adapter the type is null and the item spans 1; with spanCount 3, type 16 spans
        // 3.
        val viewType = booksView.itemsRecycler.adapter?.getItemViewType(position)
        // View types 25 and 16 take the whole row
        return if (viewType == 25 || viewType == 16) spanCount else 1
    }
}
