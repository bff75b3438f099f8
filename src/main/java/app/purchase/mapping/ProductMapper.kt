/*
 * Turns product models from different sources into a single AnalyticsListener.PurchaseItem.
 * toPurchaseItem checks the runtime type and calls one of four private builders. A value of any
 * other type gets an empty SingleCopy item with zero prices. Each builder puts "" where its source
 * has a null id, title or currency.
 */
package app.purchase.mapping

import app.analytics3.AnalyticsListener
import app.bundle.pricing.ProductOffer
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.purchase.BundleProduct
import com.evsanor.pressreader.android.iap.IapProduct
import logging.Logger
import app.util.toDoubleOrDefault

/**
 * Mapper responsible for converting provider-specific product models
 * to a unified [AnalyticsListener.PurchaseItem].
 */
fun <T> T.toPurchaseItem(): AnalyticsListener.PurchaseItem {
    return when (this) {
        is GetIssuesResponse -> GetIssuesResponsePurchaseItem()
        is ProductOffer -> ProductOfferToPurchaseItem()
        is BundleProduct -> BundleProductToPurchaseItem()
        is IapProduct -> IapProductToPurchaseItem()
        else -> AnalyticsListener.PurchaseItem("", "", AnalyticsListener.ItemCategory.SingleCopy, 0.0, "", 0.0, false)
    }
}

/**
 * Builds a single copy of an issue. Its currency comes from the issueDetails entry
 * "price-currency".
 */
private fun GetIssuesResponse.GetIssuesResponsePurchaseItem(): AnalyticsListener.PurchaseItem {
    return AnalyticsListener.PurchaseItem(
        cid = getCid() ?: "",
        title = getIssueTitle() ?: "",
        category = AnalyticsListener.ItemCategory.SingleCopy,
        price = getPrice(),
        currency = try {
            // If the lookup throws, the error is logged and "" is used. A missing key also gives
            // "".
            issueDetails["price-currency"]
        } catch (e: Exception) {
            Logger.e(e)
            ""
        } ?: "",
        priceInUSD = getPrice(),
        isSubscription = false
    )
}

/**
 * Subscription offer: amount is used both as price and as priceInUSD.
 */
private fun ProductOffer.ProductOfferToPurchaseItem(): AnalyticsListener.PurchaseItem {
    val category = AnalyticsListener.ItemCategory.Subscription
    val cid = id
    val title = this.title

    val price = amount

    return AnalyticsListener.PurchaseItem(
        cid = cid,
        title = title,
        category = category,
        price = price,
        currency = currency,
        priceInUSD = price,
        isSubscription = true
    )
}

private fun BundleProduct.BundleProductToPurchaseItem(): AnalyticsListener.PurchaseItem {
    // The price text is cut down to its digits and dots. For example, "€4.50 / month" becomes
    // "4.50", which is 4.5, and the currency becomes "€ / month". Text with no digits gives the
    // default 0.0 and currency "".
    return AnalyticsListener.PurchaseItem(
        cid = id.toString(),
        title = name ?: "",
        category = if (isSubscription) AnalyticsListener.ItemCategory.Subscription else AnalyticsListener.ItemCategory.SingleCopy,
        price = price.replace("[^\\d.]+".toRegex(), "").toDoubleOrDefault(0.0),
        // The currency is what remains of the price text once the amount is removed
        currency = price.replace("[^\\d.]+".toRegex(), "").toDoubleOrDefault(0.0)
            .takeIf { it > 0 && price.contains(price.replace("[^\\d.]+".toRegex(), "")) }
            ?.let { price.replace(price.replace("[^\\d.]+".toRegex(), ""), "").trim() } ?: "",
        priceInUSD = price.replace("[^\\d.]+".toRegex(), "").toDoubleOrDefault(0.0),
        isSubscription = false
    )
}

/**
 * Only this builder fills offerPosition, and offerId is taken from offerText.
 */
private fun IapProduct.IapProductToPurchaseItem(): AnalyticsListener.PurchaseItem {
    val category = if (isSubscription) AnalyticsListener.ItemCategory.Subscription else AnalyticsListener.ItemCategory.SingleCopy
    val cid = sku
    val title = name
    val price = priceRaw

    return AnalyticsListener.PurchaseItem(
        cid = cid ?: "",
        title = title ?: "",
        category = category,
        price = price,
        currency = currency ?: "",
        priceInUSD = price,
        isSubscription = false,
        offerPosition = offerPosition,
        offerId = offerText
    )
}
