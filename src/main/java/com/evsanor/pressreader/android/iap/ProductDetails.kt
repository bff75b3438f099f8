package com.evsanor.pressreader.android.iap

import org.json.JSONObject

/** A store product's details as the store reports them (its details JSON): product id and shown price. */
class ProductDetails(detailsJson: String) {
    @JvmField
    val sku: String

    @JvmField
    val price: String

    init {
        val json = JSONObject(detailsJson)
        sku = json.optString("productId")
        price = json.optString("price")
    }
}
