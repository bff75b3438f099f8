/*
 * Turns each newspapers resource into rows for the paged publication details grid. Every newspaper
 * becomes a publication item, and optional header rows go first. The resource's stale flag sets
 * the grid's footer.
 */
package app.publications.ui

import androidx.lifecycle.Observer
import app.ui2.Resource
import com.evsanor.pressreader.android.core.catalog.Newspaper
import app.localstore.PublicationDetailsGridAdapter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.view.PublicationDetailsView
import publications.hub.HubViewModel2

/** @param view PublicationDetailsView */
class PublicationDetailsObserver(
    private val view: PublicationDetailsView,
    private val viewModel: HubViewModel2
) : Observer<Resource<*>?> {
    override fun onChanged(result: Resource<*>?) {
        // A null resource is ignored, and the grid stays as it is.
        if (result == null)
            return

        // The recycler must hold a PublicationDetailsGridAdapter, or the cast throws.
        val adapter = view.itemsRecycler.adapter as PublicationDetailsGridAdapter
        val list = result.data as List<Newspaper>?
        var hubList = list?.map<Newspaper, HubItemView> { HubItemView.Publication(HubItem.Newspaper(it, false)) }?.toMutableList()

        // Each header is inserted at index 0. When both apply, the auto-download header therefore
        // ends up above the service selection header.
        if (hubList != null) {
            if (viewModel.showAllEditions) {
                hubList.add(0, HubItemView.ServiceSelectionHeader())
            }
            if (viewModel.isDownloadEnabled) {
                hubList.add(0, HubItemView.AutoDownloadHeader())
            }
        }

        // With no data, null is submitted and no header is added.
        adapter.submitList(hubList)
        adapter.hasFooter = result.stale
    }
}
