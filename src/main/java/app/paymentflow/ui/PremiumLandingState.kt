/*
 * immutable snapshot of the premium landing screen; payment data starts as an idle resource, and
 * content type, thumbnail and action result start null
 */
package app.paymentflow.ui

import android.graphics.Bitmap
import app.ui2.ActionResult
import app.base.viewmodel.ViewState
import app.subscription.PaymentData
import app.subscription.PurchaseScreen
import app.ui2.Resource

data class PremiumLandingState(
    val paymentData: Resource<PaymentData> = Resource.Idle(false),
    val paymentContentType: PurchaseScreen? = null,
    val singleIssueThumbnail: Bitmap? = null,
    val actionState: ActionResult? = null
) : ViewState {
    /**
     * same fields as the generated text, but labelled State instead of the class name
     */
    override fun toString(): String =
        "State(paymentData=$paymentData, paymentContentType=$paymentContentType, singleIssueThumbnail=$singleIssueThumbnail, actionState=$actionState)"
}
