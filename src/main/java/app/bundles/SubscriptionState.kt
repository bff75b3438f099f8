/*
 * Names the states a subscription can report, starting with Unknown.
 */
package app.bundles

enum class SubscriptionState {
    Unknown,
    Active,
    Canceled,
    PaymentDeclined,
    Finished,
    StoppedByAutoRenew,
}
