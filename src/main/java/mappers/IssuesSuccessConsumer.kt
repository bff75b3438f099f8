package mappers

import app.ui2.OrderHelper
import com.evsanor.pressreader.android.core.GetIssuesResponse
import io.reactivex.functions.Consumer

/** OrderHelper.loadIssues hands the loaded issues response (kind 26) to the helper's handleOpen. */
class IssuesSuccessConsumer(@JvmField val kind: Int, @JvmField val target: Any) : Consumer<GetIssuesResponse> {
    override fun accept(response: GetIssuesResponse) {
        (target as OrderHelper).handleOpen(response, null)
    }
}
