/*
 * Holds one issue's reply: a string map of details such as cid, date and price, plus its in-app
 * products, bundle products and service, and carries it between Android components as a
 * Parcelable. The getters read the details map on every call, so putAllDetails changes their later
 * results. productId, amount and currency are copied once, when the object is built.
 * applyProductDetails fills the products with store prices after a billing query and drops any
 * product the store did not return. writeToParcel and CREATOR must keep the same field order, and
 * origin and the order fields are not parceled.
 */
package com.evsanor.pressreader.android.core

import android.os.Parcel
import android.os.Parcelable
import androidx.car.app.model.AppHelpers
import com.android.billingclient.api.ProductDetails
import com.evsanor.pressreader.android.core.purchase.BundleProduct
import com.evsanor.pressreader.android.iap.IapProduct
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.LinkedList
import java.util.Locale
import logging.Logger

open class GetIssuesResponse(
    @JvmField
    val issueDetails: HashMap<String, String>,
    iapProducts: MutableList<IapProduct>?,
    @JvmField
    var bundleProducts: MutableList<BundleProduct>?,
    @JvmField
    var service: Service?,
    val isAvailable: Boolean,
    val isPurchasable: Boolean,
    var isDownloaded: Boolean = false,
    @JvmField
    var label: String? = null
) : Parcelable {

    /**
     * A null list becomes an empty list, so the methods below can iterate it without a null check;
     * setProducts keeps the same rule.
     */
    @JvmField
    var iapProducts: MutableList<IapProduct> = iapProducts ?: LinkedList()

    /** The origin of the order that requested these issues (set by the get-issues task). */
    var origin: String? = null

    // The older payment screens' names. The product, amount and currency of a single-issue purchase come from
    // the reply (its first in-app product, the issue's "price" and "price-currency"); the order's type, data,
    // plan and download flag are the order screen's to set (nothing sets them here: no download, no plan).
    @JvmField
    var productId: String? = this.iapProducts.firstOrNull()?.sku
    /**
     * Read once at construction, so a later putAllDetails or setProducts does not update amount,
     * currency or productId.
     */
    @JvmField
    var amount: Any? = issueDetails["price"]
    @JvmField
    var currency: String? = issueDetails["price-currency"]
    @JvmField
    var orderType: Any? = null
    @JvmField
    var orderData: Any? = null
    @JvmField
    var downloadAfterPurchase: Boolean = false
    @JvmField
    var subscriptionPlanId: String? = null

    constructor(
        issueDetails: HashMap<String, String>,
        iapProducts: MutableList<IapProduct>?,
        bundleProducts: MutableList<BundleProduct>?,
        service: Service?,
        isAvailable: Boolean,
        isPurchasable: Boolean
    ) : this(
        issueDetails = issueDetails,
        iapProducts = iapProducts,
        bundleProducts = bundleProducts,
        service = service,
        isAvailable = isAvailable,
        isPurchasable = isPurchasable,
        isDownloaded = false,
        label = null
    )

    /**
     * An empty reply, not available but purchasable; on it getPrice falls back to 0.0 and
     * getFormattedPrice to an empty string, because there is no "price".
     */
    constructor() : this(
        hashMapOf(),
        arrayListOf(),
        arrayListOf(),
        AppHelpers.a(),
        isPurchasable = true,
        isAvailable = false
    )

    /**
     * Returns each product's sku in list order; a product with a null sku throws.
     */
    fun getProductIds(): ArrayList<String> {
        val iapCount = if (iapProducts != null) iapProducts!!.size else 0
        val result:ArrayList<String> = ArrayList<String>(iapCount)

        for(index in 0 until iapCount) {
            result.add(iapProducts!![index].sku!!)
        }

        return result
    }

    fun getCid(): String? = issueDetails["cid"]

    /**
     * Parses "date" as yyyy-MM-dd in the US locale; a malformed value is logged and rethrown
     * unchecked, so callers get an exception rather than null.
     */
    fun getDate() = try {
        SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(issueDetails["date"])
    } catch (e: ParseException) {
        Logger.instance.e(e, "No valid issue data")
        throw RuntimeException(e)
    }

    /**
     * Uses the server's "price-formatted" when present; otherwise it formats "price" to two
     * decimals in the default locale, so "4.5" gives "4.50" (or "4,50" where the comma is the
     * decimal mark); a missing or non-numeric price logs and gives "".
     */
    fun getFormattedPrice(): String = try {
        val formattedPrice = issueDetails["price-formatted"]
        if (formattedPrice == null) {
            val price = issueDetails["price"]!!.toFloat()
            String.format(Locale.getDefault(), "%.2f", price)
        } else {
            formattedPrice
        }

    } catch (e: Exception) {
        Logger.error(e)
        ""
    }

    fun getIssueTitle(): String? = issueDetails["issue-title"]

    /** The old screens' names: the issue's title, its date as sent ("date", yyyy-MM-dd) and its code (cid + yyyyMMdd). */
    fun getTitle(): String? = getIssueTitle()

    fun getIssueDate(): String? = issueDetails["date"]

    /**
     * The cid followed by the date without dashes: cid "X" with date yyyy-MM-dd gives "Xyyyymmdd";
     * null if either is missing.
     */
    fun getIssueId(): String? = getCid()?.let { cid -> getIssueDate()?.let { cid + it.replace("-", "") } }

    /**
     * Parsed as a Float and then widened, so the Double keeps float precision ("9.99" gives about
     * 9.9899998); a missing or invalid price gives 0.0.
     */
    fun getPrice(): Double = try {
        issueDetails["price"]!!.toFloat().toDouble()
    } catch (e: Exception) {
        Logger.error(e)
        0.0
    }

    /**
     * Matches products to the store results by sku and overwrites their billing info, name, price
     * and currency. Removal goes through the iterator and changes, in place, the list that was
     * passed to the constructor or to setProducts.
     */
    fun applyProductDetails(productDetail: Map<String, ProductDetails>) {

        // apply sku details to products or remove them if there are no details for them
        val iapProductsIterator = iapProducts?.iterator() ?: return
        for (iapProduct in iapProductsIterator) {

            val skuDetails = productDetail[iapProduct.sku]
            if (skuDetails != null) {
                iapProduct.billingInfo = skuDetails

                // Products with no subscription offers are one-time purchases and take the else
                // branch.
                val isSubscription = skuDetails.offers?.isNotEmpty() == true

                iapProduct.isGoogleSubscription = isSubscription

                val product = skuDetails.name

                if (isSubscription) {
                    // Prices a subscription from the last pricing phase of its first offer; micros
                    // are divided by a million, so 4,990,000 becomes 4.99.
                    val lastBillingCycle =
                        skuDetails.offers?.getOrNull(0)?.details?.pricingPhases?.lastOrNull()
                    iapProduct.productPrice = lastBillingCycle?.formattedPrice
                    iapProduct.name = product

                    // Without a pricing phase, priceRaw becomes 0.0 and currency becomes "".
                    iapProduct.priceRaw =
                        (lastBillingCycle?.priceMicros ?: 0L) / 1_000_000.0
                    iapProduct.currency = lastBillingCycle?.currencyCode ?: ""

                } else {
                    // A product that is not a subscription must have one-time purchase details; if
                    // they are absent, this throws.
                    val priceInfo = skuDetails.priceInfo()!!

                    iapProduct.productPrice = priceInfo.formattedPrice
                    iapProduct.name = product

                    iapProduct.priceRaw = priceInfo.priceMicros / 1_000_000.0
                    iapProduct.currency = priceInfo.currencyCode
                }

            } else {
                // A product the store did not describe leaves the list, so getProductIds no longer
                // returns it.
                iapProductsIterator.remove()
            }
        }
    }

    fun setProducts(iapProducts: MutableList<IapProduct>?) {
        this.iapProducts = if (iapProducts == null) LinkedList() else iapProducts
    }

    /**
     * Incoming keys overwrite existing values, and keys missing from the argument are kept.
     */
    fun putAllDetails(issueDetails: HashMap<String, String>) {

        for (key in issueDetails.keys) {
            this.issueDetails[key] = issueDetails.getValue(key)
        }

    }

    /**
     * The field order here must match createFromParcel exactly; the booleans are stored as 1 or 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeMap(issueDetails)
        out.writeTypedList(iapProducts)
        out.writeTypedList(bundleProducts)
        out.writeParcelable(service, flags)
        out.writeInt(if (isAvailable) 1 else 0)
        out.writeInt(if (isPurchasable) 1 else 0)
        out.writeString(label)
        out.writeInt(if (isDownloaded) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GetIssuesResponse> =
            object : Parcelable.Creator<GetIssuesResponse> {
                override fun createFromParcel(`in`: Parcel): GetIssuesResponse {
                    val issueDetails = HashMap<String, String>()
                    val iapProducts = ArrayList<IapProduct>()
                    val bundleProducts = ArrayList<BundleProduct>()
                    // The map's keys and values are strings, so the class loader only needs to
                    // resolve built-in types.
                    `in`.readMap(issueDetails, HashMap::class.java.classLoader)
                    `in`.readTypedList(iapProducts, IapProduct.CREATOR)
                    `in`.readTypedList(bundleProducts, BundleProduct.CREATOR)

                    val service: Service? = `in`.readParcelable(Service::class.java.classLoader)

                    // read in the same order as writeToParcel writes
                    val isAvailable = `in`.readInt() == 1
                    val isPurchasable = `in`.readInt() == 1
                    val label = `in`.readString()
                    val isDownloaded = `in`.readInt() == 1

                    // The read lists pass through unchanged; productId, amount and currency are
                    // recomputed by the initializers, while origin and the order fields take their
                    // defaults.
                    return GetIssuesResponse(
                        issueDetails,
                        iapProducts,
                        bundleProducts,
                        service,
                        isAvailable,
                        isPurchasable,
                        isDownloaded,
                        label
                    )
                }

                override fun newArray(size: Int): Array<GetIssuesResponse?> {
                    return arrayOfNulls(size)
                }
            }
    }

}

// The billing library's product details under the names the price code above reads.
private val ProductDetails.offers get() = subscriptionOfferDetails
private val ProductDetails.SubscriptionOfferDetails.details get() = pricingPhases
private val ProductDetails.PricingPhases.pricingPhases get() = pricingPhaseList
private val ProductDetails.PricingPhase.priceMicros get() = priceAmountMicros
private val ProductDetails.PricingPhase.currencyCode get() = priceCurrencyCode
private fun ProductDetails.priceInfo() = oneTimePurchaseOfferDetails
private val ProductDetails.OneTimePurchaseOfferDetails.priceMicros get() = priceAmountMicros
private val ProductDetails.OneTimePurchaseOfferDetails.currencyCode get() = priceCurrencyCode
