/*
 * Base for priced offers: subclasses fill text templates and report trials, while the mapper turns
 * a registration Subscription into a monthly SubscriptionOffer.
 */
package app.bundle.pricing

import app.pricing.BundlePricePeriod
import com.evsanor.pressreader.android.registration.Subscription
import logging.Logger
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

abstract class ProductOffer(
    val id: String,
    val title: String,
    val price: String,
    val amount: Double,
    val currency: String,
    val term: BundlePricePeriod,
    val duration: Int
) {

    companion object {
        /**
         * Adds days to the current local date and formats it as day, short month and year in the
         * default locale; negative days go back.
         */
        internal fun formatDate(days: Int): String {
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.DAY_OF_MONTH, days)
            val formatter = SimpleDateFormat("d MMM yyyy", Locale.getDefault())
            return formatter.format(calendar.time)
        }
    }

    abstract fun fillTemplate(template: String): String

    abstract fun isTrial(): Boolean

    object SubscriptionMapper {
        fun fromSubscription(subscription: Subscription): SubscriptionOffer {
            // Keeps only digits and dots, so "$4.99" gives 4.99; a price with no digits or with
            // two dots fails to parse and becomes 0.0.
            val offerPrice = subscription.price.replace(Regex("[^\\d.]+"), "")
            val offerAmount = try {
                offerPrice.toDouble()
            } catch (e: NumberFormatException) {
                Logger.error(e)
                0.0
            }
            // The term is always monthly, and duration falls back to 7 days when there is no promo
            // campaign.
            return SubscriptionOffer(
                subscription.id,
                subscription.name,
                subscription.price,
                offerAmount,
                subscription.currency,
                MonthlyBundlePrice.INSTANCE,
                subscription.promoCampaign?.duration ?: 7,
                subscription
            )
        }
    }
}
