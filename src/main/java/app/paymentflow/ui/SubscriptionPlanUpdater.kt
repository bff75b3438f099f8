/*
 * Applies freshly loaded payment data to the landing view model and stores it as a success. If
 * nothing is purchasable while payment is enabled, the screen finishes cancelled. Otherwise it
 * falls back to the single-issue screen when there are no products and requests thumbnail metrics
 * for a missing single-issue thumbnail. When a purchase was pending, it then resumes that purchase
 * according to premiumType.
 */
package app.paymentflow.ui

import android.app.Activity
import app.subscription.PurchaseScreen
import app.subscription.PaymentData
import app.subscription.PurchaseAction
import app.ui.compose.ThumbnailCallback
import app.ui2.Resource
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo

class SubscriptionPlanUpdater(private val viewModel: PremiumLandingViewModel, private val hasPendingRequest: Boolean) : (Any?) -> Unit {
	override fun invoke(value: Any?) {
		val paymentData = value as PaymentData
		viewModel.isPurchasePending = hasPendingRequest
		viewModel.dispatchEffect(PaymentState.Loading(false))
		val state = viewModel.state
		viewModel.setState(state.value.copy(paymentData = Resource.Success(paymentData, false)))
		val canBuy = paymentData != null && !paymentData.products.isEmpty()
		// With no products and payment enabled, the screen finishes cancelled and nothing further
		// runs. With payment disabled, processing continues.
		if (paymentData == null || !canBuy) {
			if (viewModel.isPaymentEnabled()) {
				logging.Logger.e("PaymentViewModel", "Cannot get subscription plan")
				viewModel.dispatchEffect(PaymentState.PaymentAction(PurchaseAction.Finish(Activity.RESULT_CANCELED)))
				return
			}
		}

		var contentType = viewModel.expectedContentType
		var listener = state.value.paymentData?.data
		// Reads back the data just stored, and missing or empty products switch the content type
		// to SingleIssue.
		var isEmpty = listener?.products?.isNotEmpty() != true
		if (isEmpty) {
			contentType = PurchaseScreen.SingleIssue
		}
		viewModel.expectedContentType = contentType
		viewModel.setState(state.value.copy(paymentContentType = contentType))

		if (state.value.paymentContentType == PurchaseScreen.SingleIssue) {
			if(viewModel.getIssuesResponse().getCid() != null) {
				// Metrics are requested only when the issue has a CID and no thumbnail is cached
				// yet. The ThumbnailCallback receives the result.
				if (state.value.singleIssueThumbnail == null) {
					val info = NewspaperInfo.create(
						viewModel.getIssuesResponse().getCid(), viewModel
							.getIssuesResponse().getDate()
					)
					viewModel.dispatchEffect(
						PaymentState.PaymentAction(
							PurchaseAction.GetThumbnailMetrics(
								ThumbnailCallback(
									2,
									info,
									viewModel
								)
							)
						)
					)
				}
			}
		}

		// premiumType decides how a pending purchase resumes. 2 gives the trial flow or
		// subscription confirmation, 4 and 3 start checkouts, and 6 and 7 confirm the issue
		// purchase. Other values do nothing.
		if (viewModel.isPurchasePending) {
			when (viewModel.premiumType) {
				2 -> {
					val firstSubscription = viewModel.getFirstSubscription()
					// A trial first subscription dispatches Cancel, which the state collector
					// turns into the trial flow.
					if (firstSubscription != null && firstSubscription.isTrial()) {
						viewModel.dispatchEffect(PaymentState.PaymentAction(PurchaseAction.Cancel))
					} else {
						viewModel.dispatchEffect(
							PaymentState.PaymentAction(
								PurchaseAction.OpenPaymentConfirmation(
									null, viewModel.subscription, viewModel.getIssuesResponse().service, null
								)
							)
						)
					}
				}

				4 -> viewModel.startBundleCheckout()
				3 -> viewModel.startSingleIssueCheckout()
				6, 7 -> viewModel.dispatchEffect(
					PaymentState.PaymentAction(
						PurchaseAction.OpenPaymentConfirmation(
							null, null, viewModel.getIssuesResponse().service, viewModel.getIssuesResponse()
						)
					)
				)
			}
		}
		return
	}
}
