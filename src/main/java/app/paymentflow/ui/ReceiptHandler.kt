/*
 * Handles two unrelated results, chosen by type. Type 0 checks a receipt-validation response for
 * the purchase's first product, then either acknowledges the purchase and reloads issue details or
 * stores an error in the view model state. Other types turn a JSON lookup into an open-link URI.
 */
package app.paymentflow.ui

import android.net.Uri
import android.text.TextUtils
import app.article.DelegatingAction
import app.quasalio.DqErrorResult
import app.quasalio.DqResponse
import app.quasalio.DqSuccessResult
import app.bus.EventBus
import app.events.Emitter
import app.ui2.ErrorResult
import app.ui2.SuccessResult
import com.android.billingclient.api.Purchase
import com.google.gson.JsonElement
import java.util.regex.Matcher

class ReceiptHandler(private val type: Int, private val owner: Any?, private val payload: Any?) : (Any?) -> Any? {
	override fun invoke(value: Any?): Any? {
		when (type) {
			0 -> {
				val result = (value as DqResponse).response
				val viewModel = owner as PremiumLandingViewModel
				val actionState = if (result is DqErrorResult) {
					ErrorResult(result.exception)
				} else {
					val success = result as? DqSuccessResult
					val purchase = payload as Purchase
					val receipts = success?.xml?.getChild("receipts")
					// Finds the receipt whose product-id matches the purchase's first product and
					// reads its is-processed attribute. A missing receipt yields null.
					val processed = receipts?.children?.firstOrNull { it.getAttribute("product-id") == (purchase.products).firstOrNull() }?.getAttribute("is-processed")
					// Only the exact string True counts as processed. Anything else, including
					// null, becomes an ErrorResult.
					if (processed == "True") {
						EventBus.post(Emitter())
						val resource = SuccessResult((result as? DqSuccessResult)?.xml)
						val acknowledgeAction = DelegatingAction(7, viewModel)
						viewModel.billingService.acknowledgePurchase(purchase, acknowledgeAction)
						resource
					} else {
						ErrorResult(Throwable())
					}
				}
				// Success reloads issue details instead of storing the result in state.
				if (actionState is SuccessResult<*>) {
					viewModel.fetchIssueDetails()
				} else {
					viewModel.setState(viewModel.state.value.copy(actionState = actionState))
				}
			}

			else -> {
				val json = value as JsonElement
				val builder = owner as Uri.Builder
				// A JSON null leaves the builder untouched, so the URI is built without the open
				// path or parameters.
				if (!json.isJsonNull) {
					builder.path("open")
					builder.appendQueryParameter("cid", json.asJsonObject.get("CID").asString)
					val matches = payload as Matcher
					// Group 3 is added as date only when it is non-empty and all digits: 123 is
					// added, 12a is not.
					if (!TextUtils.isEmpty(matches.group(3)) && TextUtils.isDigitsOnly(matches.group(3))) {
						builder.appendQueryParameter("date", matches.group(3))
					}
				}
				return builder.build()
			}
		}
		// Type 0 always returns Unit.
		return Unit
	}
}
