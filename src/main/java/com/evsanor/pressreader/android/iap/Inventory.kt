package com.evsanor.pressreader.android.iap

import org.json.JSONObject

/**
 * The in-app products the user owns in the store, by product id (the older payment screen reads it
 * to consume an owned product before buying it again).
 */
class Inventory {
    @JvmField
    val purchases: MutableMap<String, Purchase> = HashMap()

    /** One purchase as the store reports it: its purchase data JSON (product id and purchase token). */
    class Purchase(purchaseJson: String) {
        @JvmField
        val sku: String

        @JvmField
        val token: String

        init {
            val json = JSONObject(purchaseJson)
            sku = json.optString("productId")
            token = json.optString("purchaseToken")
        }
    }
}
