/*
 * An offer built from a registration Subscription whose trial status and template values follow
 * the subscription's promo campaign.
 */
package app.bundle.pricing

import com.evsanor.pressreader.android.registration.Subscription
import text.fillPlaceholders

class SubscriptionOffer(
    id: String,
    title: String,
    price: String,
    amount: Double,
    currency: String,
    term: MonthlyBundlePrice,
    duration: Int,
    val subscription: Subscription
) : ProductOffer(id, title, price, amount, currency, term, duration) {

    /**
     * Eligible for a trial only when a promo campaign is present; computed once at construction.
     */
    val trialEligible: Boolean = subscription.promoCampaign != null

    override fun fillTemplate(template: String): String {
        val mapping = linkedMapOf(Pair("{price}", price))
        // Inside run, duration is the campaign's; the fallback branch uses the offer's own
        // duration.
        subscription.promoCampaign?.run {
            mapping["{duration}"] = this.duration.toString()
            mapping["{start_date}"] = formatDate(this.duration)
        } ?: kotlin.run {
            mapping["{duration}"] = duration.toString()
            mapping["{start_date}"] = formatDate(duration)
        }
        return template.fillPlaceholders(mapping)
    }

    override fun isTrial(): Boolean {
        return trialEligible
    }
}
