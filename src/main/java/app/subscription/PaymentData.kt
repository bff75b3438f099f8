/*
 * Builds the payment offers from subscription plans and an issues response, picking one of three
 * sources. With a premium product id, matching store products become IapOffers whose term,
 * duration and trial come from their billing phases. For a PressDisplay service, only premium
 * plans are mapped. Otherwise, plans with a zero price are dropped. products is computed once, at
 * construction and outside equals, and the premium branch removes the matched products and ids
 * from the response it was given.
 */
package app.subscription

import android.util.SparseArray
import app.bundle.pricing.HalfYearBundlePrice
import app.bundle.pricing.IapOffer
import app.bundle.pricing.MonthlyBundlePrice
import app.bundle.pricing.PremiumProductInfo
import app.bundle.pricing.ProductOffer
import app.bundle.pricing.QuarterlyBundlePrice
import app.bundle.pricing.WeeklyBundlePrice
import app.bundle.pricing.YearlyBundlePrice
import app.registration.RegistrationFieldData
import app.util.toDoubleOrDefault
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.registration.Subscription
import com.android.billingclient.api.ProductDetails

data class PaymentData(
    val subscriptionPlans: List<Subscription>,
    val userData: SparseArray<RegistrationFieldData>,
    val getIssuesResponse: GetIssuesResponse,
    val premiumInfo: PremiumProductInfo?,
    val selectedProduct: ProductDetails?,
) {
    val products: List<ProductOffer> = when {
        // The premium products are taken out of the response and offered on their own
        premiumInfo?.premiumProductId != null -> {
            // filter builds a new list, so removing each match from iapProducts inside map does
            // not disturb the iteration.
            getIssuesResponse.iapProducts
                .filter { it.sku == premiumInfo.premiumProductId }
                .map { iap ->
                    getIssuesResponse.iapProducts.remove(iap)
                    getIssuesResponse.getProductIds().remove(iap.sku)

                    val trialEligible = premiumInfo.isTrialEligible
                    // These are the pricing phases of the first subscription offer. Any null along
                    // the chain gives an empty list.
                    val phases = iap.billingInfo?.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList
                        ?: emptyList()
                    // A first phase priced at zero or less micros counts as a trial. The offer's
                    // trial flag also needs the premium info to be trial-eligible.
                    val isTrial = phases.isNotEmpty() && phases[0].priceAmountMicros <= 0

                    IapOffer(
                        id = iap.sku ?: "",
                        title = iap.name ?: "",
                        price = "${iap.productPrice}",
                        amount = iap.priceRaw,
                        currency = iap.currency,
                        term = when (phases.last().billingPeriod) {
                            "P1W" -> WeeklyBundlePrice.INSTANCE
                            "P1M" -> MonthlyBundlePrice.INSTANCE
                            "P3M" -> QuarterlyBundlePrice.INSTANCE
                            "P6M" -> HalfYearBundlePrice.INSTANCE
                            "P1Y" -> YearlyBundlePrice.INSTANCE
                            else -> MonthlyBundlePrice.INSTANCE
                        },
                        duration = try {
                            // Duration comes from the first phase, but the term comes from the
                            // last. A free "P1W" trial before a "P1M" phase gives duration 7 and a
                            // monthly term. An unparseable period is logged, and duration becomes
                            // 0.
                            periodDays(phases.first().billingPeriod)
                        } catch (e: Throwable) {
                            logging.Logger.e(e)
                            0
                        },
                        trial = trialEligible && isTrial,
                        iapProduct = iap
                    )
                }
        }
        // Unlike the default branch, this one applies no price filter.
        getIssuesResponse.service?.isPressDisplay() == true -> {
            subscriptionPlans.filter { it.isPremium }
                .map { ProductOffer.SubscriptionMapper.fromSubscription(it) }
        }

        else -> {
            // Free plans are skipped; if nothing is left, the first plan is offered
            val plans = subscriptionPlans.filter {
                // Everything but digits and dots is stripped: "$4.99" becomes 4.99 and is kept,
                // "0.00" becomes 0.0 and is dropped. A price with no parseable number falls back
                // to -1.0 and is kept.
                val p = it.price.replace("[^\\d.]+".toRegex(), "").toDoubleOrDefault(-1.0)
                p != 0.0
            }.map {
                ProductOffer.SubscriptionMapper.fromSubscription(it)
            }.takeUnless { it.isEmpty() } ?: subscriptionPlans.takeIf { it.isNotEmpty() }
                ?.let { listOf(ProductOffer.SubscriptionMapper.fromSubscription(it[0])) }
                ?: emptyList()
            plans
        }
    }

}

/**
 * The length in days of an ISO-8601 billing period such as "P1W", "P3M" or "P1Y" (a month counts
 * 30 days, a year 365).
 */
internal fun periodDays(period: String): Int {
    val p = java.time.Period.parse(period)
    // Weeks already count as days in the Period, so "P1W" gives 7. "P1Y2M10D" gives 365 + 60 + 10
    // = 435.
    return p.years * 365 + p.months * 30 + p.days
}
