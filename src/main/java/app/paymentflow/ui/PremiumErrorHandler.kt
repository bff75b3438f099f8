/*
 * Handles a failed payment-data load by logging the throwable, hiding the loading indicator and
 * storing a connection error built from it in the view model state. It then asks the screen to
 * show a network-error dialog whose retry runs a RefreshTask.
 */
package app.paymentflow.ui

import app.arguments.toConnectionErrorFromResources
import app.subscription.PurchaseAction

class PremiumErrorHandler(private val viewModel: PremiumLandingViewModel, private val hasPendingRequest: Boolean) : (Any?) -> Unit {
	override fun invoke(value: Any?) {
		// The cast throws ClassCastException unless the value is a Throwable.
		val ex = value as Throwable
		logging.Logger.e("PremiumLandingViewModel", ex)
		val userInput = PurchaseAction.ShowNetworkError(
			RefreshTask(viewModel, hasPendingRequest)
		)
		viewModel.dispatchEffect(PaymentState.Loading(false))
		val currentState = viewModel.state.value
		viewModel.setState(currentState.copy(paymentData = ex.toConnectionErrorFromResources<app.subscription.PaymentData>(viewModel.resourcesManager)))
		viewModel.dispatchEffect(PaymentState.PaymentAction(userInput))
	}
}
