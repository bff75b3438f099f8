/*
 * Handles toolbar callbacks for the issues fragment. Sort and view-mode selections are ignored,
 * and a filter selection opens the search catalog through the parent router.
 */
package publications.ui

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.view.PublicationsListToolbar
import app.catalog.filter.LayoutMode

class ToolbarCallback(private val fragment: PublicationsIssuesFragment) : PublicationsListToolbar.DetailsListener {
    override fun onSortSelected(filter: NewspaperFilter) {
    }

    override fun onViewModeSelected(mode: LayoutMode) {
    }

    override fun onFilterSelected(filter: NewspaperFilter) {
        val isEmptyCid = filter.cid == null
        // Example: cid null and cidList empty gives true; a set cid gives false.
        val hasNoCid = isEmptyCid && filter.cidList.isEmpty()
        val navigationController = fragment.navigationController
        val router = fragment.findParentRouter()
        navigationController.openSearchCatalog(
            router,
            false,
            filter,
            hasNoCid,
            "",
            null
        )
    }
}
