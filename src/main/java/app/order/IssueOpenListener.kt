package app.order

import app.analytics3.AnalyticsListener
import app.details.PublicationDetailsFragment
import app.ui2.OrderHelper
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import java.util.Date

/**
 * Listens to the order the details screen starts for an issue that is not in the library yet:
 * once the order succeeds, the issue is opened as a library copy would be.
 */
class IssueOpenListener(
    private val fragment: PublicationDetailsFragment,
    private val title: String?,
    private val cid: String?,
    private val date: Date?,
    private val service: Service?,
    private val source: AnalyticsListener.EventSource,
) : OrderHelper.OrderListener {

    override fun onSuccess(response: GetIssuesResponse?) {
        // A fragment already gone from its activity opens nothing.
        if (fragment.isAdded) {
            fragment.openIssue(title, cid, date, service, source)
        }
    }

    override fun onFailure(response: GetIssuesResponse?) {
        // Nothing is opened when the order fails.
    }
}
