/*
 * Names the purchase screens; declaration order fixes their ordinals.
 */
package app.subscription

enum class PurchaseScreen {
    Landing,
    PaymentOptions,

    SingleIssue
}
