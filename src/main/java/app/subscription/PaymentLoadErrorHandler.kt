/*
 * Handles a failed payment-data load. It logs the error and publishes it as a connection-error
 * resource. It then stops loading and posts a network-error action carrying a SubscriptionAction
 * with the `refresh` flag.
 */
package app.subscription

import app.arguments.toConnectionErrorFromResources

class PaymentLoadErrorHandler(
    val viewModel: PaymentViewModel,
    val refresh: Boolean,
) : Function1<Throwable, Unit> {
    override fun invoke(p1: Throwable) {
        logging.Logger.tag("PaymentViewModel")
        logging.Logger.e(p1)
        viewModel.paymentResult.setValue(p1.toConnectionErrorFromResources<PaymentData>(viewModel.resourcesManager))
        viewModel.isLoading.setValue(false)
        viewModel.postEvent(PurchaseAction.ShowNetworkError(SubscriptionAction(viewModel, refresh)))
    }
}
