/*
 * Reports a Google Play purchase to the catalog server. processPurchase writes its product, token
 * and time as XML, and processInAppPurchases wraps that in a purchases element sent as a
 * process-inapp-purchases request for the service.
 */
package app.purchase

import app.catalog7.CatalogClient
import app.quasalio.DqResponse
import io.reactivex.Single
import app.ui.ValueHolder
import com.android.billingclient.api.Purchase
import com.evsanor.pressreader.android.core.Service

class PurchaseRequester(
        private val requestHelper: CatalogClient,
) {
    private fun processInAppPurchases(service: Service, payload: String): Single<DqResponse> = CatalogClient.requestCatalog(
            requestHelper,
            ValueHolder(service.toSummary(), "process-inapp-purchases", " <purchases>$payload</purchases>")
    )

    fun processPurchase(service: Service, googlePurchase: Purchase) = processInAppPurchases(
            service,
            StringBuilder().apply {
                append("<purchase>")
                append("<product-id>")
                // Only the first product is sent; a purchase with no products gets an empty
                // product-id.
                append(if (googlePurchase.products.isNotEmpty()) googlePurchase.products[0] else "")
                append("</product-id>")
                append("<token>")
                append(googlePurchase.purchaseToken)
                append("</token>")
                append("<purchase-time>")
                // purchaseTime is appended as its number of epoch milliseconds.
                append(googlePurchase.purchaseTime)
                append("</purchase-time>")
                append("</purchase>")
            }.toString()
    )
}
