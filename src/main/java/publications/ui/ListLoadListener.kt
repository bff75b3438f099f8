/*
 * Reacts to a list update. With a book filter, a stored last query is searched once and cleared.
 * Otherwise, when a query exists and resolves to a service query, the paginator loads it.
 */
package publications.ui

import com.evsanor.pressreader.android.publications.view.PublicationsListView

class ListLoadListener (
    private val fragment: PublicationsListFragment
) : PublicationsListView.Listener {
    override fun onItemsUpdated(view: PublicationsListView) {
        val viewModel = fragment.viewModel
        if (viewModel.isBookFilter) {
            viewModel.lastQuery?.let {
                viewModel.loadSearchResults(it)
                // Cleared so that the next update does not search it again.
                viewModel.lastQuery = null
                return
            }
        }
        if (viewModel.hasQuery()) {
            val serviceQuery = viewModel.resolveServiceQuery()
            if (serviceQuery != null) {
                viewModel.paginator.load(serviceQuery)
            }
        }
    }
}
