/*
 * Forwards a filter button tap to the adapter owner's fragment, which navigates to the tapped
 * item's filter; a null item throws.
 */
package app.localstore

import android.view.View
import player.PlayerState
import com.evsanor.pressreader.android.publications.view.FilterButtonsView
import app.catalog.filter.FilterItem

class FilterButtonsListener(
    private val owner: PublicationsHubAdapter
) : FilterButtonsView.FilterButtonsListener {
    override fun onFilterClicked(filterItem: FilterItem?, view: View?) {
        owner.listener?.fragment?.navigateToFilter(
            filterItem!!.filter,
            view
        )
    }
}
