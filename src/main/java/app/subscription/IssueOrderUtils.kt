/*
 * Copies a GetIssuesResponse into the inputs of two flows: opening a newspaper through
 * NewspaperOpener, and filling and starting an IssueLoader for a StartOrder action.
 */
package app.subscription

import app.reader2.IssueLoader
import app.reader2.NewspaperOpener
import app.ui.callbacks.TimeoutActivity
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo

object IssueOrderUtils {
    fun openNewspaper(activity: TimeoutActivity, response: GetIssuesResponse, forceOpen: Boolean) {
        val info = NewspaperInfo()
        // The cid becomes the title and the date the date, the two fields
        // CheckoutViewModel.hasCompleteInfo requires.
        info.title = response.getCid()
        info.date = response.getDate()
        info.subtitle = response.service?.name
        NewspaperOpener.openNewspaper(activity, info, response.isAvailable, forceOpen)
    }

    /**
     * The extension reads the StartOrder's response and store purchase. It calls load only after
     * every loader field is set, so the load sees them all.
     */
    fun PurchaseAction.StartOrder.fillOrderHelper(orderHelperBuilder: IssueLoader) {
        val response = getIssuesResponse
        orderHelperBuilder.paperName = response.getCid()
        orderHelperBuilder.issueDate = response.getDate()
        orderHelperBuilder.service = response.service
        orderHelperBuilder.purchase = item
        orderHelperBuilder.available = response.isAvailable
        orderHelperBuilder.downloaded = response.isDownloaded
        orderHelperBuilder.purchasable = response.isPurchasable
        orderHelperBuilder.load()
    }
}
