/*
 * Gives each row of the publications search grid its span. View type 25 always fills the row, and
 * type 16 fills it only when the adapter is a PublicationsAdapter. Any other type, or a missing
 * adapter, takes one column.
 */
package app.publications.ui

import androidx.recyclerview.widget.GridLayoutManager
import app.localstore.PublicationsAdapter
import com.evsanor.pressreader.android.publications.view.SearchResultsPublicationsView

class SearchResultsPublicationsSpanSizeLookup(
    private val view: SearchResultsPublicationsView,
    private val spanCount: Int
) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        val adapter = view.itemsRecycler.adapter
        val viewType = adapter?.getItemViewType(position)
        val isFooterView = viewType == 25
        val isCatalog = adapter is PublicationsAdapter
        val showInNewRow = isCatalog && viewType == 16

        return if (isFooterView || showInNewRow) {
            spanCount
        } else {
            1
        }
    }
}
