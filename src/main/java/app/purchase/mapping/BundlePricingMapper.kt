/*
 * Turns Play Billing ProductDetails into an IapProductVm view model. The price is labelled with
 * its billing period, taken from the last pricing phase of the first offer, and a phase with no
 * positive amount is shown as a free trial. mapProductOfferFrom, userReadablePrice and H all pass
 * their input to toPricingModel. When price is set, it replaces the store's formatted price in
 * every later mapping, so it has to be assigned before mapping.
 */
package app.purchase.mapping

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import app.subscription.periodDays
import com.evsanor.pressreader.android.R
import iap.product.IapProductVm
import org.joda.time.format.ISOPeriodFormat

class BundlePricingMapper(private val context: Context) {

    /**
     * Read and written here only through isSkipInAppFooter; toPricingModel never reads it.
     */
    var selected: Boolean = false
    /**
     * When non-null, this text is used in place of the store's formatted price.
     */
    var price: String? = null

    /** selected and price under the names the premium landing sets around each mapping. */
    var isSkipInAppFooter: Boolean
        get() = selected
        set(value) {
            selected = value
        }

    var productPrice: String?
        get() = price
        set(value) {
            price = value
        }

    fun mapProductOfferFrom(from: ProductDetails): IapProductVm = toPricingModel(from)

    /** The price a payment row shows for a product: its store pricing line when the store details are loaded, else the product's own price. */
    fun userReadablePrice(product: com.evsanor.pressreader.android.iap.IapProduct): String? =
        product.billingInfo?.let { toPricingModel(it).pricingInfo } ?: product.productPrice

    /**
     * Throws ClassCastException unless o is a ProductDetails.
     */
    fun H(o: Any?): Any? = toPricingModel(o as ProductDetails)

    fun toPricingModel(from: ProductDetails): IapProductVm {

        // In Play Billing the phase list is ordered, so its last phase is the recurring price that
        // follows any trial or introductory phase.
        var period = from.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.lastOrNull()?.billingPeriod
        // In-app products have no subscription offers, so for them this is just price or null, and
        // the period stays null.
        var productDescription = price ?: from.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.lastOrNull()?.formattedPrice

        // If either value is null, the price text is left without a period label.
        if (productDescription != null && period != null) {
            // Example: "P1Y" gives years 1 and the per-year string; "P3M" gives years 0, months 3
            // and the month plural. A mixed "P1Y6M" takes the years branch only. A days-only
            // period such as "P3D" matches nothing and sets the text to null.
            productDescription = ISOPeriodFormat.standard().parsePeriod(period).let { period ->
                val years = period.years
                when {
                    years == 1 -> context.getString(R.string.bundle_price_per_year, productDescription)
                    years > 1 -> context.resources.getQuantityString(R.plurals.year_formatted, years, productDescription,
                        years
                    )
                    else -> {
                        val months = period.months
                        when {
                            months == 1 -> context.getString(R.string.bundle_price_per_month, productDescription)
                            months > 1 -> context.resources.getQuantityString(R.plurals.month_formatted, months,
                                productDescription,
                                months
                            )
                            else -> {
                                val weeks = period.weeks
                                when {
                                    weeks == 1 -> context.getString(R.string.bundle_price_per_week, productDescription)
                                    weeks > 1 -> context.resources.getQuantityString(R.plurals.week_formatted, weeks,
                                        productDescription,
                                        weeks
                                    )
                                    else -> null
                                }
                            }
                        }
                    }
                }
            }
        }

        // A price with no positive amount marks the free trial
        var freeTrial = from.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList
            ?.firstOrNull { it.priceAmountMicros <= 0L }?.billingPeriod
        // A trial is detected when any phase is free, not only the first one.
        val hasFreeTrial = freeTrial != null
        val buttonDescription = when {
            freeTrial != null -> context.getString(
                R.string.bundle_pricing_free_trial,
                periodDays(freeTrial),
                productDescription
            )
            else -> context.getString(R.string.bundle_pricing_buy, productDescription)
        }
        // actionTitle shows the try-for-free text when there is a trial and the price text
        // otherwise. isRenewable holds only for products of type SUBS.
        return IapProductVm(
            title = from.title,
            description = from.description,
            pricingInfo = buttonDescription,
            price = productDescription,
            isFreeTrialAvailable = hasFreeTrial,
            actionTitle = if (hasFreeTrial) context.getString(R.string.try_for_free) else productDescription,
            isRenewable = from.productType == BillingClient.ProductType.SUBS
        )
    }
}
