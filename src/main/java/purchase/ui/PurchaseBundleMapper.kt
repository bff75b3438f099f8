/*
 * Turns a user's bundle purchases into display rows. Callers set catalog and bundles first. For
 * each product, convert finds its entitlement status in catalog by user product id and its catalog
 * bundle by numeric code. From these it derives balance text, a period label, either a renewal or
 * an end date, and back-archive text. mapToProducts applies convert to each product in order.
 */
package purchase.ui

import android.content.Context
import androidx.datastore.preferences.protobuf.l_2
import app.ui2.Period2
import app.ui2.SubscriptionInfo
import bundles.UserBundleProduct
import app.bundles.BundleStatus
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import com.evsanor.pressreader.android.core.purchase.BundleProduct
import purchase.PurchaseProductsVmModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PurchaseBundleMapper(
    private val context: Context,
    ) : l_2<Any, Any>(9) {

    /**
     * The pattern comes from a string resource and uses the default locale, so every date in a row
     * reads the same way.
     */
    private val dateFormat: SimpleDateFormat =
        SimpleDateFormat(context.getString(R.string.date_format_2), Locale.getDefault())

    var catalog: SubscriptionInfo? = null
    var bundles: List<Bundle> = emptyList()
    fun convert(from: Any?): Any? {
        // Any input that isn't a UserBundleProduct throws ClassCastException here.
        val userProduct = from as UserBundleProduct
        // Null when catalog is unset or no BundleStatus matches; ids are compared as strings.
        val entitlement =
            catalog?.subscriptions?.filterIsInstance<BundleStatus>()?.firstOrNull { it.userBundleId == userProduct.userProductId.toString() }
        val bundleProduct = userProduct.bundleProduct
        // A non-numeric bundle code never matches, since toIntOrNull gives null.
        val cycle = bundles.firstOrNull {
            it.bundleCode.toIntOrNull() == bundleProduct.id
        }
        val description = entitlement?.let { status ->
            if ((status.initialBalance ?: "0") != "0")
                context.getString(R.string.balance_description, status.currentBalance, status.initialBalance)
            else
                null
        }
        // The catalog bundle's key wins, e.g. "3m" gives Quarterly, and any unlisted key gives
        // Months. With no matching bundle, the product's period unit picks daily or monthly text,
        // and other units give null.
        val billingPeriod = cycle?.let { bundle ->
            when (bundle.key) {
                "1m" -> Period2.Monthly
                "7d" -> Period2.Weekly
                "12m" -> Period2.Yearly
                "24m" -> Period2.BiYearly
                "3m" -> Period2.Quarterly
                "6m" -> Period2.HalfYearly
                "14d" -> Period2.BiWeekly
                else -> Period2.Months
            }
        }?.toString(context) ?: when (bundleProduct.period.unit) {
            BundleProduct.Period.PeriodUnit.Days -> context.getString(R.string.period_daily)
            BundleProduct.Period.PeriodUnit.Months -> context.getString(R.string.period_monthly)
            else -> null
        }
        val endDate = entitlement?.endDate
            ?.takeIf { it > 0 }
            ?.let { Date(it) }
        val fixOutdatedSubscription = bundleProduct.isTrial || (cycle != null && cycle.trial)
        // renewDate wins; otherwise a trial's end date is shown as its next purchase.
        val nextPurchaseDate = userProduct.renewDate ?: if (endDate != null && fixOutdatedSubscription) endDate else null
        // The end date is kept only when there is no next purchase date, so a row never shows
        // both.
        val cancellationDate = if (nextPurchaseDate == null) endDate else null

        return PurchaseProductsVmModel(
            id = userProduct.userProductId,
            productName = bundleProduct.name.orEmpty(),
            balance = description,
            renewalDate = nextPurchaseDate?.let { dateFormat.format(it) },
            endDate = cancellationDate?.let { dateFormat.format(it) },
            period = billingPeriod?.replaceFirstChar { it.titlecase(Locale.getDefault()) },
            backArchive = entitlement?.let {
                // A start date further back than FAR_FUTURE_MILLIS reads as an unlimited archive;
                // otherwise the start date itself is shown.
                if (Date().time - it.issueStarDate > BundleStatus.FAR_FUTURE_MILLIS)
                    context.getString(R.string.back_issue_archive_unlimited)
                else
                    dateFormat.format(Date(it.issueStarDate))
            }
        )
    }

    /**
     * Delegates to convert; the cast fails if convert ever returns another type.
     */
    override fun H(from: Any): Any = convert(from) as PurchaseProductsVmModel

    /** The rows of the given products, in their order. */
    fun mapToProducts(products: List<UserBundleProduct>): List<PurchaseProductsVmModel> =
        products.map { convert(it) as PurchaseProductsVmModel }
}
