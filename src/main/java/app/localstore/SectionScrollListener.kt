/*
 * Asks the issues view model for more issues of one category when its section scrolls. It does
 * this by pushing a service and category id pair into loadMoreRequests.
 */
package app.localstore

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.publications.view.PublicationsSectionView

class SectionScrollListener(
    private val adapter: PublicationsIssuesAdapter,
    private val categoryId: String,
) : PublicationsSectionView.Listener {

    override fun onScrollChanged(view: PublicationsSectionView) {
        val viewModel = adapter.viewModel
        if (viewModel.cids.isNotEmpty()) {
            // No request is sent when the view model has no categories or when no service is
            // returned.
            val service: Service? = androidx.car.app.model.AppHelpers.a()
            if (service != null) {
                viewModel.loadMoreRequests.onNext(Pair(service, categoryId))
            }
        }
    }
}
