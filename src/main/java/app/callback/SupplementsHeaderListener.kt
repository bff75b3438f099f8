/*
 * Handles the header's See all action for a supplements section by opening the publications
 * catalog with a filter built from the header and the publication; other section types ignore the
 * click. The filter takes the header title, a parent item, the publication's service when its name
 * resolves, countries filled, the filter panel hidden, and rate sorting.
 */
package app.callback

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.core.catalog.Publication2
import com.evsanor.pressreader.android.publications.view.PublicationsHeaderView
import com.evsanor.pressreader.android.ui.OrderFragment
import issuemodel.NewspaperDetails
import app.di5.AppContainer

class SupplementsHeaderListener(
    val section: NewspaperDetails.Section,
    val fragment: OrderFragment,
    val headerView: PublicationsHeaderView,
    val publication: Publication2
) : PublicationsHeaderView.HeaderListener {

    override fun onSeeAllClick() {
        if (section.type == NewspaperDetails.Section.Type.SUPPLEMENTS) {
            val filter: NewspaperFilter = NewspaperFilters.createAllFilter()
            filter.title = headerView.title.toString()
            // The publication itself becomes the parent when it has supplements; otherwise the
            // first item of the section does.
            filter.parentItem =
                if (publication.hasSupplements()) publication else section.items[0]
            if (publication.serviceName != null) {
                val service = AppContainer.getInstance().coreServiceManager.getServiceByName(
                    publication.serviceName
                )
                // An unknown service name leaves the filter's services as createAllFilter set
                // them.
                if (service != null) {
                    filter.setServices(service)
                }
            }
            filter.fillCountries = true
            filter.allowDisplayFilterPanel = false
            filter.sort = NewspaperFilter.SortOrder.Rate
            val newsFeedService = AppContainer.getInstance().newsFeedService!!
            newsFeedService.openPublicationsCatalog(fragment.findRouter(), filter, true, false)
        }
    }
}
