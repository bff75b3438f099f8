/*
 * Builds the values for several reactive and callback interfaces with one class, whose integer
 * type decides what the fn payload is and how each method uses it. accept finishes a
 * TimeoutActivity or runs fn, and test and onResult always call fn. apply either forwards to fn,
 * fetches issue info for an issue id, or turns a JSON page into category feed items while updating
 * that feed's offset and exhausted flag. create copies matching bundle data onto the store
 * products, then wraps the six loaded parts in a PaymentData.
 */
package app.article

import android.util.SparseArray
import app.bundle.pricing.PremiumProductInfo
import app.feed4.CategoryFeed
import app.feed.item.DisplayItem
import app.feed.item.ErrorItem
import app.subscription.PaymentData
import app.subscription.PurchaseItemTask
import app.ui.callbacks.TimeoutActivity
import com.facebook.GraphResponse
import com.facebook.gamingservices.ContextCreateDialog
import com.facebook.gamingservices.cloudgaming.DaemonRequest
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import com.evsanor.pressreader.android.core.net.RestRequest
import functions.Callback
import io.reactivex.functions.Consumer
import functions.PaymentDataFactory
import io.reactivex.functions.Predicate
import io.reactivex.Single
import java.io.IOException

/**
 * Shared callback object; [type] selects what [fn] holds and how each callback uses it.
 */
class CallbackDispatcher(val type: Int, val fn: Any) :
    Consumer<Any>, io.reactivex.functions.Function<Any, Any>, Predicate<Any>, Callback,
    PaymentDataFactory, CommentsHelper, io.reactivex.functions.Function6<Any, Any, Any, Any, Any, Any, PaymentData> {

    /**
     * fn must be a two-argument function whatever type is, or the cast throws ClassCastException.
     */
    fun onResult(first: Any?, second: Any?) {
        (fn as (Any?, Any?) -> Unit).invoke(first, second)
    }

    override fun accept(o: Any) {
        when (type) {
            15 -> {
                val activity = fn as TimeoutActivity
                // Skipping an activity that is already finishing means finish is not called on it
                // again.
                if (!activity.isFinishing) {
                    activity.finish()
                }
            }
            // All other ids wrap a plain function value
            else -> (fn as (Any) -> Any?).invoke(o)
        }
    }

    /**
     * The type is ignored here, so fn must be a function returning Boolean.
     */
    override fun test(o: Any): Boolean {
        return (fn as (Any) -> Boolean).invoke(o)
    }

    override fun apply(o: Any): Any {
        when (type) {
            // These ids hold a plain function, so apply only forwards its input to fn.
            6, 9, 10, 13, 20, 24, 26 -> return (fn as (Any) -> Any).invoke(o)
            18 -> {
                // The "issue" string from the incoming JSON object becomes the issue query
                // parameter of the request.
                val issueId = (o as JsonElement).asJsonObject["issue"].asString
                val request = RestRequest(fn as Service, "IssueInfo/GetIssueInfo/")
                request.addQueryParameter("issue", issueId)
                // Whatever request.get() yields is returned unchanged to the chain.
                return request.get()
            }
            else -> {
                val jsonElement = o as JsonElement
                val response = fn as CategoryFeed
                // A JSON null ends paging quietly: the feed is marked exhausted and an empty list
                // is emitted.
                if (jsonElement.isJsonNull) {
                    response.exhausted = true
                    return Single.just(ArrayList<DisplayItem>())
                }
                val root = jsonElement.asJsonObject
                // A body without an "items" array also marks the feed exhausted, but it emits an
                // IOException so the subscriber sees a failure.
                if (!root.has("items") || !root["items"].isJsonArray) {
                    response.exhausted = true
                    return Single.error<Any>(IOException("Something went wrong"))
                }
                val items = root["items"].asJsonArray
                // On an empty page, one ErrorItem is emitted only when the feed's last item is not
                // already one. For example, a feed holding [A, ErrorItem] gets an empty list, so
                // repeated empty pages never stack markers.
                if (items.size() == 0) {
                    response.exhausted = true
                    val displayItems: MutableList<DisplayItem> = ArrayList()
                    val feedItems = response.items
                    val lastDisplayItem = if (feedItems.size == 0) null else feedItems[feedItems.size - 1]
                    if (lastDisplayItem !is ErrorItem) {
                        displayItems.add(ErrorItem())
                    }
                    return Single.just(displayItems)
                } else {
                    // The offset grows by the page size before loading, so an offset of 20 with 10
                    // items becomes 30.
                    response.offset = response.offset + items.size()
                    return response.loadItems(items, response.getRequestParams())
                }
            }
        }
    }


    /** Kind 17: the payment load's zip of its six parts (IssueLoadFunction) builds the screen's data. */
    override fun apply(
        subscriptionPlans: Any,
        registrationFieldDataSparseArray: Any,
        loadedSkuDetails: Any,
        premiumInfo: Any,
        bundles: Any,
        thumbnailUrl: Any
    ): PaymentData = create(subscriptionPlans, registrationFieldDataSparseArray, loadedSkuDetails, premiumInfo, bundles, thumbnailUrl)

    override fun create(
        subscriptionPlans: Any,
        registrationFieldDataSparseArray: Any,
        loadedSkuDetails: Any,
        premiumInfo: Any,
        bundles: Any,
        thumbnailUrl: Any
    ): PaymentData {
        val purchaseItemTask = fn as PurchaseItemTask
        subscriptionPlans as List<*>
        registrationFieldDataSparseArray as SparseArray<*>
        loadedSkuDetails as List<*>
        premiumInfo as PremiumProductInfo
        bundles as Collection<*>  // the bundles, or the load's fallback (an empty set) when they fail
        thumbnailUrl as String
        val payTask = purchaseItemTask.issuesResponse
        val iapProducts = payTask.iapProducts
        for (product in iapProducts) {
            var bundle: Bundle? = null
            for (candidate in bundles) {
                // The bundle id is compared as text. With no match, bundle stays null, the product
                // keeps its extraData, and hasAllCid becomes false.
                if ((candidate as Bundle).id.toString() == product.internalBundleId) {
                    bundle = candidate
                    break
                }
            }
            val extraData = bundle?.extraData
            val hasAllCid = bundle?.hasAllCid() ?: false
            if (extraData != null) {
                product.extraData = extraData
            }
            product.hasAllCid = hasAllCid
            // A product whose bundle has all cids and no extra data is ranked Int.MAX_VALUE. Any
            // other product is ranked by its extra data count, so 3 entries give 3.
            product.orderPriority = if (hasAllCid && product.extraData.isEmpty()) Int.MAX_VALUE else product.extraData.size
        }
        purchaseItemTask.paymentFlow.thumbnailUrl = thumbnailUrl
        // Store product details are applied only after every product's bundle data is set.
        // The store hands the details as a list (BillingManager.queryProductDetails), applied by product id as the landing does.
        payTask.applyProductDetails((loadedSkuDetails as List<com.android.billingclient.api.ProductDetails>).associateBy { it.productId })
        // The fifth PaymentData argument is always null here, and bundles and thumbnailUrl are not
        // passed on.
        return PaymentData(subscriptionPlans as List<com.evsanor.pressreader.android.registration.Subscription>, registrationFieldDataSparseArray as SparseArray<app.registration.RegistrationFieldData>, payTask, premiumInfo, null)
    }

}
