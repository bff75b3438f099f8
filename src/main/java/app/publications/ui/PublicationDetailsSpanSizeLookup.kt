/*
 * Gives each row of the publication details grid its span. View types 14 and 15 fill the whole
 * row. Type 16 fills it only under a PublicationDetailsGridAdapter. Every other row takes one
 * column.
 */
package app.publications.ui

import androidx.recyclerview.widget.GridLayoutManager
import app.localstore.PublicationDetailsGridAdapter
import com.evsanor.pressreader.android.publications.view.PublicationDetailsView

class PublicationDetailsSpanSizeLookup(
    private val view: PublicationDetailsView,
    private val spanCount: Int
) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        val adapter = view.itemsRecycler.adapter
        // With no adapter the type is null, so the row takes one column.
        val viewType = adapter?.getItemViewType(position)
        val isFooterView = viewType == 14
        val isServiceSelectionHeader = viewType == 15

        val isCatalog = adapter is PublicationDetailsGridAdapter
        val showInNewRow = isCatalog && viewType == 16

        return if (isFooterView || isServiceSelectionHeader || showInNewRow) {
            spanCount
        } else {
            1
        }
    }
}
