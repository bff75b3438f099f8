package catalog3

import androidx.compose.runtime.Composer
import app.catalog.ui2.ComposableSingletons
import app.paymentflow.ui.PaymentState
import app.paymentflow.ui.PremiumLandingViewModel
import com.evsanor.pressreader.android.core.GetIssuesResponse
import androidx.compose.material3.IconButton

// Branches of MultiFunction's kind switch that no code in this part of the program constructs (only kind 0 is built, by
// NewspaperFilters' FunctionComparator), kept verbatim.

            1 -> {
                val composer = p1 as Composer
                // When the low two bits of p2 equal 2 and the composer allows skipping, nothing is
                // emitted.
                if (((p2 as Int) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val onClick = payload as () -> Unit
                    IconButton(onClick, null, false, null, null,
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
