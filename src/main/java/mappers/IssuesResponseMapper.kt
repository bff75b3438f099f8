package mappers

import app.ui2.OrderHelper
import com.evsanor.pressreader.android.core.GetIssuesResponse
import io.reactivex.functions.Consumer

/**
 * OrderHelper.loadIssues runs kind 29 on each issues response, still on the io thread: whether the
 * ordered issue is already complete in the library is written into the response.
 */
class IssuesResponseMapper(@JvmField val kind: Int, @JvmField val target: Any) : Consumer<GetIssuesResponse> {
    override fun accept(response: GetIssuesResponse) {
        val helper = target as OrderHelper
        val orderState = helper.orderState
        val item = helper.issueManager.findByIdAndDate(orderState.issueCode, orderState.issueDateInfo?.date)
        response.isDownloaded = item != null && item.isComplete
    }
}
