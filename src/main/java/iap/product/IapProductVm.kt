package iap.product

/**
 * Every text field may be null; price is held as text, not as a number.
 */
data class IapProductVm(
    val title: String?,
    val description: String?,
    val pricingInfo: String?,
    val price: String?,
    val isFreeTrialAvailable: Boolean,
    val actionTitle: String?,
    val isRenewable: Boolean,
) {
    /** The pricing line, the button text and the one-time flag under the names the bundle cell reads. */
    val paymentPeriod: String?
        get() = pricingInfo

    val buttonText: String?
        get() = actionTitle

    val showOnce: Boolean
        get() = !isRenewable
}
