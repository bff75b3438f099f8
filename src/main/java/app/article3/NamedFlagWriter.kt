package app.article3

import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.Purchase

import com.android.billingclient.api.BillingResult
import com.google.gson.JsonArray
import com.google.gson.JsonElement

import java.io.Serializable

/**
 * Writes a name and a public flag into a JSON object, or forwards received purchases
 * together with the flag to an emitter.
 */
class NamedFlagWriter(
    private val value: Serializable,
    private val isPublic: Boolean
) : io.reactivex.functions.BiConsumer<Any, Any>, PurchasesResponseListener {

    /**
     * array is only cast; name and flag go into element, which must be a JSON object.
     */
    override fun accept(array: Any?, element: Any?) {
        array as JsonArray
        val json = (element as JsonElement).asJsonObject
        json.addProperty("name", value as String)
        json.addProperty("isPublic", isPublic)
    }

    override fun onQueryPurchasesResponse(result: BillingResult, purchases: List<Purchase>) {
        // Empty purchase lists are dropped; here value is the emitter, not the name.
        if (purchases.isNotEmpty()) {
            val purchaseEnrollments = Pair(purchases, isPublic)
            @Suppress("UNCHECKED_CAST")
            (value as io.reactivex.ObservableEmitter<Any>).onNext(purchaseEnrollments)
        }
    }
}
