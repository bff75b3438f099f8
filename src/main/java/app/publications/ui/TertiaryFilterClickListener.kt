/*
 * On click, emits a category filter item, holding the filter, the book category list and the
 * clicked view, on the shared state LiveData.
 */
package app.publications.ui

import android.view.View
import catalog.filter.CategoryFilterItem
import app.books2.BookCategory
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.view.PublicationsToolbar
import publications.hub.StateOwner

/**
 * Listener for filter list
 */

class TertiaryFilterClickListener(
    private val viewModelHolder: StateOwner,
    private val filter: NewspaperFilter,
    private val items: List<BookCategory>
) : View.OnClickListener {
    override fun onClick(view: View) {
        val mode = PublicationsToolbar.DEFAULT_MODE
        viewModelHolder.stateLiveData.setValue(CategoryFilterItem(filter, items, view))
        // The immediate null reset keeps the item from being redelivered to observers that start
        // observing afterward.
        viewModelHolder.stateLiveData.setValue(null)
    }
}
