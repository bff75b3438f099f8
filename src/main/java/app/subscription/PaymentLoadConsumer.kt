/*
 * Handles a finished load, with the branch chosen by `index`. Index 0 takes PaymentData into a
 * PaymentViewModel. It stores the navigate flag, clears loading and publishes a Success resource.
 * It then either finishes the flow or sets the content type, requests a logo and posts a
 * navigation event. Last, it recomputes `canProceed`. Any other index treats the input as a
 * Throwable from a search and resets a SearchViewModel. Publishing `paymentResult` first matters:
 * later steps and `getIssueResponse()` read the data back from it.
 */
package app.subscription

import androidx.lifecycle.ViewModel
import app.ui2.Resource
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import publications.hub.SearchViewModel

class PaymentLoadConsumer(
    val viewModel: ViewModel,
    val navigate: Boolean,
    val index: Int,
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?): Unit =
        when (index) {
            0 -> {
                val paymentData = p1 as PaymentData
                val vm = viewModel as PaymentViewModel
                // This is stored before the check further down, which reads it back from the view
                // model.
                vm.navigateAfterLoad = navigate
                vm.isLoading.setValue(false)
                val resource = Resource.Success(paymentData, false)
                // After this line, `getIssueResponse()` and `getCurrentIssue()` return values from
                // this data instead of the argument response.
                vm.paymentResult.setValue(resource)
                val isCatalog = paymentData?.products?.isNotEmpty() == true
                val appConfig = vm.appConfiguration
                // With no products and plans required, the flow ends only if the model is still
                // active: it logs and posts Finish(0). No content type or navigation is set in
                // that case, but `canProceed` is still updated below.
                if (!isCatalog && appConfig.featureFlags.subscriptionPlansRequired) {
                    if (vm.isActive) {
                        logging.Logger.tag("PaymentViewModel")
                        logging.Logger.e("Cannot get subscription plan")
                        vm.postEvent(PurchaseAction.Finish(0))
                    }
                } else {
                    // Initialize contentType from the data
                    var expected = vm.expectedContentType
                    val productsInResource = vm.paymentResult.value?.data?.products
                    // A null or empty product list forces SingleIssue whatever type was requested.
                    // Otherwise the requested type is kept and republished.
                    if (productsInResource == null || productsInResource.isEmpty()) {
                        expected = PurchaseScreen.SingleIssue
                    }
                    vm.expectedContentType = expected
                    vm.contentType.setValue(expected)

                    // Fetch newspaper logo if single issue
                    if (vm.contentType.value == PurchaseScreen.SingleIssue && vm.getIssueResponse().getCid() != null && vm.newspaperLogo.value == null) {
                        val newspaper =
                            NewspaperInfo.create(
                                vm.getIssueResponse().getCid(),
                                vm.getIssueResponse().getDate(),
                            )
                        vm.postEvent(PurchaseAction.GetThumbnailMetrics(GlideRequestFunction(newspaper, vm)))
                    }

                    if (vm.navigateAfterLoad) {
                        when (vm.paymentType) {
                            // Payment types 3, 4, 6 and 7 open confirmation with the full issue
                            // response. Type 2 cancels when the first product is a trial, and
                            // otherwise opens confirmation without the response. Other types post
                            // nothing.
                            3, 4, 6, 7 ->
                                vm.postEvent(
                                    PurchaseAction.OpenPaymentConfirmation(
                                        null,
                                        null,
                                        vm.getIssueResponse().service,
                                        vm.getIssueResponse(),
                                    ),
                                )
                            2 -> {
                                val currentIssue = vm.getCurrentIssue()
                                if (currentIssue != null && currentIssue.isTrial()) {
                                    vm.postEvent(PurchaseAction.Cancel)
                                } else {
                                    vm.postEvent(
                                        PurchaseAction.OpenPaymentConfirmation(
                                            null,
                                            null,
                                            vm.getIssueResponse().service,
                                            null,
                                        ),
                                    )
                                }
                            }
                        }
                    }
                }

                // PaymentOptions always gives false. When plans are required, the result is true
                // only if both cid and date are present. Otherwise both the IAP product list and
                // the products must be non-empty. For example, with the flag off, two IAP products
                // and no products, the result is false.
                vm.canProceed.setValue(
                    when {
                        vm.expectedContentType == PurchaseScreen.PaymentOptions -> false
                        appConfig.featureFlags.subscriptionPlansRequired -> vm.isPaymentReady()
                        else ->
                            (paymentData != null && !paymentData.getIssuesResponse.iapProducts.isNullOrEmpty())
                                .let { it && paymentData!!.products.isNotEmpty() }
                    },
                )
            }
            else -> {
                // In the search branch, `navigate` is reused as the new online-mode value once
                // loading stops.
                val throwable = p1 as Throwable
                logging.Logger.e(throwable)
                val vm = viewModel as SearchViewModel
                vm.isLocalSearch = false
                vm.isLoading.setValue(false)
                vm.onlineMode = navigate
            }
        }
}
