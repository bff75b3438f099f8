/*
 * On click, pushes a country filter item built from the filter, the country list and the clicked
 * view into the shared state LiveData.
 */
package app.publications.ui

import android.view.View
import catalog.filter.CountryFilterItem
import catalog3.Country
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.view.PublicationsToolbar
import publications.hub.StateOwner

/**
 * Listener for filter list
 */

class FilterClickListener(
    private val viewModelHolder: StateOwner,
    private val filter: NewspaperFilter,
    private val items: List<Country>
) : View.OnClickListener {
    override fun onClick(view: View) {
        val mode = PublicationsToolbar.DEFAULT_MODE
        viewModelHolder.stateLiveData.setValue(CountryFilterItem(filter, items, view))
        // Resetting to null at once means observers that start later see null instead of the old
        // item.
        viewModelHolder.stateLiveData.setValue(null)
    }
}
