/*
 * Holds the outcome of an issue access check: whether access is granted or payment is needed, the
 * subscription balance, the price, and the IAP products on offer.
 */
package issueaccess

import app.catalog7.CatalogCommand
import com.evsanor.pressreader.android.iap.IapProduct

data class IssueAccessStatus(val isAccessGranted: Boolean,
                             val needPayment: Boolean,
                             val iapProducts: ArrayList<IapProduct>,
                             val subscriptionBalance: Int,
                             val hasBalance: Boolean,
                             val priceFormatted: String?,
                             val dqCommand: CatalogCommand?) {

    /**
     * Builds a locked status that needs payment, with zero balance, an empty price and no command,
     * offering only the given products.
     */
    constructor(products: ArrayList<IapProduct>) :
            this(isAccessGranted = false,
                 needPayment = true,
                 iapProducts = products,
                 subscriptionBalance = 0,
                 hasBalance = false,
                 priceFormatted = "",
                 dqCommand = null)

    fun hasOtherProduct(sku: String?) = iapProducts.any { it.sku != sku }

    fun hasPurchasable() = iapProducts.any { it.isSubscription }

    fun getProductIds() = iapProducts.map { it.sku }

    /**
     * Filters into a new list first and then refills the same ArrayList in place, so a shallow
     * copy() shares the change. For example, skus a, b, c with verified [b] leave only b.
     */
    fun retainVerifiedProducts(verifiedIapProduct: List<String>) {
        val products = iapProducts.filter {
            verifiedIapProduct.contains(it.sku)
        }

        iapProducts.clear()
        iapProducts.addAll(products)
    }
}
