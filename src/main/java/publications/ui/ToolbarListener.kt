/*
 * Routes toolbar choices for a publications list fragment. View-mode and sort changes apply only
 * when the view model is not a book filter. A chosen filter goes to a parent with filter
 * callbacks, or else opens the search catalog.
 */
package publications.ui

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.view.PublicationsListToolbar
import com.evsanor.pressreader.android.publications.view.PublicationsToolbar
import app.catalog.filter.LayoutMode

class ToolbarListener (
    private val fragment: PublicationsListFragment,
    private val toolbarListener: PublicationsToolbar.FilterListener?
) : PublicationsListToolbar.DetailsListener {

    override fun onViewModeSelected(viewMode: LayoutMode) {
        val viewModel = fragment.viewModel
        if (!viewModel.isBookFilter) {
            fragment.setViewMode(viewMode)
            fragment.listView?.setMode(viewMode)
        }
    }

    override fun onFilterSelected(filter: NewspaperFilter) {
        val parentFragment = fragment.parentFragment
        // A parent that implements FilterCallbacks takes the filter through the given listener,
        // which may be null, and no catalog is opened.
        if (parentFragment != null && parentFragment is BasePublicationsFragment.FilterCallbacks) {
            toolbarListener?.onFilterSelected(filter)
            return
        }
        // A filter naming one cid or a cid list is passed with the flag false; any other filter
        // passes true.
        val isFilteredCID = filter.cid != null || !filter.cidList.isEmpty()
        fragment.navigationController.openSearchCatalog(
            fragment.findParentRouter(),
            false,
            filter,
            !isFilteredCID, "",
            null
        )
    }

    override fun onSortSelected(filter: NewspaperFilter) {
        val viewModel = fragment.viewModel
        if (!viewModel.isBookFilter) {
            viewModel.searchRepository.filter = filter
            viewModel.search(filter.filterKeyword.orEmpty())
        }
    }
}
