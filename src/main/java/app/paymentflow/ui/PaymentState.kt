/*
 * the updates a payment view can receive: a loading flag, on by default, or a purchase action to
 * perform
 */
package app.paymentflow.ui

import app.base.viewmodel.ViewUpdate
import app.subscription.PurchaseAction

sealed interface PaymentState : ViewUpdate {

    data class Loading(
        val isLoading: Boolean = true
    ) : PaymentState

    data class PaymentAction(val paymentActionRequest: PurchaseAction) : PaymentState
}
