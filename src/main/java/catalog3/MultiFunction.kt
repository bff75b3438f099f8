package catalog3

import androidx.compose.runtime.Composer
import app.catalog.ui2.ComposableSingletons
import app.paymentflow.ui.PaymentState
import app.paymentflow.ui.PremiumLandingViewModel
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.catalog.Publication2
import ui.UiState

/**
 * The kind selects the behaviour, and the payload's expected type depends on the kind.
 */
class MultiFunction(
    val kind: Int,
    val payload: Any?,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (kind) {
            // Compares publications by their cid's index in the payload list. A cid that is not
            // listed, or a null list, gives -1, so those sort first. With the list [b, a], a sorts
            // after b.
            0 -> {
                val first = p1 as Publication2
                val second = p2 as Publication2
                val order = payload as List<String>?
                (order?.indexOf(first.cid) ?: -1).compareTo(order?.indexOf(second.cid) ?: -1)
            }

            1 -> {
                val composer = p1 as Composer
                // When the low two bits of p2 equal 2 and the composer allows skipping, nothing is
                // emitted.
                if (((p2 as Int) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val onClick = payload as () -> Unit
                    UiState.iconButton(onClick, null, false, null, null,
                        ComposableSingletons.backIconLambda, composer, 196608, 30
                    )
                }
                Unit
            }

            else -> {
                // Loading is dispatched first. A result of "0" goes to handlePurchase and returns
                // early. Every other case, including a null response, checks the purchase status.
                val issues = p1 as GetIssuesResponse?
                val error = p2 as Throwable?
                val loadingState: PaymentState = PaymentState.Loading(false)
                val viewModel = payload as PremiumLandingViewModel
                viewModel.dispatchAction(loadingState)
                issues?.let { response ->
                    viewModel.issuesResponse.putAllDetails(response.issueDetails)
                    viewModel.issuesResponse.bundleProducts = response.bundleProducts
                    viewModel.issuesResponse.iapProducts =
                        response.iapProducts
                    if ("0" == viewModel.issuesResponse.details["result"]) {
                        viewModel.handlePurchase(null, true)
                        return Unit
                    }
                }
                viewModel.checkPurchaseStatus(true)
                Unit
            }
        }
    }
}
