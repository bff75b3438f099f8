package purchase

import com.android.billingclient.api.ProductDetails

/**
 * What the store offers for a publication: its products' store details, their subscription offers
 * and the free trial one of them starts with.
 */
class PurchaseOptions(val products: List<ProductDetails>) {
    /** Something can be bought. */
    val isPurchaseEnabled: Boolean get() = products.isNotEmpty()

    /** Nothing can be bought here: the order screen then offers no subscribing. */
    val isRestricted: Boolean get() = !isPurchaseEnabled

    /** The subscription offers of all the products. */
    fun getOffers(): List<ProductDetails.SubscriptionOfferDetails> =
        products.flatMap { it.subscriptionOfferDetails.orEmpty() }

    fun hasSubscriptionOffers(): Boolean = getOffers().isNotEmpty()

    fun hasProduct(productId: String?): Boolean = products.any { it.productId == productId }

    /** The first free pricing phase of an offer: the trial. */
    private val trialPhase: ProductDetails.PricingPhase?
        get() = getOffers().flatMap { it.pricingPhases.pricingPhaseList }.firstOrNull { it.priceAmountMicros == 0L }

    val isTrialAvailable: Boolean get() = trialPhase != null

    /** The trial's length in days (its billing period, e.g. P7D, P1W or P1M); 0 without a trial. */
    val trialDays: Int
        get() = trialPhase?.let { java.time.Period.parse(it.billingPeriod) }?.let { it.years * 365 + it.months * 30 + it.days } ?: 0
}
