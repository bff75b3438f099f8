/*
 * An in-app store offer that carries its store product and a fixed trial flag beside the shared
 * offer fields.
 */
package app.bundle.pricing

import app.pricing.BundlePricePeriod
import com.evsanor.pressreader.android.iap.IapProduct
import text.fillPlaceholders

class IapOffer(
    id: String,
    title: String,
    price: String,
    amount: Double,
    currency: String,
    term: BundlePricePeriod,
    duration: Int,
    val trial: Boolean,
    val iapProduct: IapProduct
) : ProductOffer(id, title, price, amount, currency, term, duration) {

    override fun fillTemplate(template: String): String {
        // Fills {price}, {duration} in days and {start_date}, the date that many days from today.
        return template.fillPlaceholders(
            linkedMapOf(
                "{price}" to price,
                "{duration}" to duration.toString(),
                "{start_date}" to formatDate(duration)
            )
        )
    }

    override fun isTrial(): Boolean {
        return trial
    }
}
