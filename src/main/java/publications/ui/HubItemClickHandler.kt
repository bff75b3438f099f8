/*
 * Forwards a tapped hub filter item to the publications fragment's navigateToFilter, passing the
 * item's filter and no view.
 */
package publications.ui

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItem

class HubItemClickHandler(@JvmField val fragment: PublicationsFragment) {

    fun onHubItemClicked(hubItem: HubItem.NewspaperFilter) {
        val filter: NewspaperFilter = hubItem.filter
        fragment.navigateToFilter(filter, null)
    }
}
