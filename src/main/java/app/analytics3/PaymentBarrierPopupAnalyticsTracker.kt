package app.analytics3

/**
 * Analytics of the payment barrier popup. CompositeAnalyticsTracker hands these events only to the trackers that
 * implement this interface; every event has an empty default.
 */
interface PaymentBarrierPopupAnalyticsTracker {

    fun onPaymentBarrierShown() {}

    fun onPaymentBarrierClosed() {}

    fun onSubscriptionPopupAction(issueTitle: String) {}

    fun onPaymentBarrierSubscribeClicked() {}
}
