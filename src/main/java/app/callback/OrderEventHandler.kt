package app.callback

import app.ui2.OrderHelper
import com.evsanor.pressreader.android.ui.NewspaperViewModel

/**
 * Order-screen handler of the IssueKey the bus carries when an order or payment ends: a key for
 * the title on screen reloads its subscription state (the kind only names the site).
 */
class OrderEventHandler(@JvmField val viewModel: NewspaperViewModel, @JvmField val kind: Int) : (Any?) -> Unit {

    override fun invoke(event: Any?) {
        val key = event as OrderHelper.IssueKey
        if (key.issueCode == viewModel.uiState.selection.cid) {
            viewModel.loadSubscription(null)
        }
    }
}
