/*
 * Cover cell for archive issues that can open an issue through the news feed service instead of
 * the inherited cover behaviour. When openInRouter is set, it gathers the router for the context,
 * the publication cid, the preferred service's name and the issue date, and calls openNewOrder
 * with keepOpen; otherwise the inherited openIssue runs.
 */
package app.publications

import android.content.Context
import android.view.View
import com.evsanor.pressreader.android.core.catalog.Publication2
import app.di5.AppContainer
import publications.hub.HubViewModel2
import app.navigation2.Navigator2
import java.text.SimpleDateFormat
import java.util.Locale

class ArchiveCell(
    val openInRouter: Boolean,
    val viewModel: HubViewModel2,
    val newspaperFull: Publication2,
    subscription: io.reactivex.disposables.CompositeDisposable,
    baseUrl: String,
    width: Int,
    height: Int,
    displayFeatured: Boolean,
    asyncPageDownload: Boolean,
    val keepOpen: Boolean
) : CoverCell(newspaperFull, subscription, baseUrl, width, height, displayFeatured, asyncPageDownload) {

    override fun openIssue(context: Context, loadingView: View, doubleTap: Boolean) {
        if (openInRouter) {
            val router = Navigator2.HostLookup.findRouter(context)
            val provider = AppContainer.getInstance().newsFeedService
            val cid = newspaperFull.cid
            val serviceName = viewModel.details?.preferredServiceName
            val service = viewModel.serviceManager.findService(serviceName)
            val serviceId = service?.name
            val issueDate = newspaperFull.issueDate
            // Locale.US keeps the yyyyMMdd digits ASCII under any device locale; a missing issue
            // date or an unmatched service passes null.
            val issueDateStr = if (issueDate != null) SimpleDateFormat("yyyyMMdd", Locale.US).format(issueDate) else null
            provider.openNewOrder(router, cid, serviceId, issueDateStr, false, -1, keepOpen, false, null)
        } else {
            super.openIssue(context, loadingView, doubleTap)
        }
    }
}
