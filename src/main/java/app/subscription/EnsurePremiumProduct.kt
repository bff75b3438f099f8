/*
 * A function object that returns the premium product info unchanged. Only when addMissingProduct
 * is false, it may append a placeholder product to the issues response's product list as a side
 * effect.
 */
package app.subscription

import app.bundle.pricing.PremiumProductInfo
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.iap.IapProduct

class EnsurePremiumProduct(
    val addMissingProduct: Boolean,
    val issuesResponse: GetIssuesResponse,
) : (PremiumProductInfo) -> PremiumProductInfo {
    override fun invoke(premiumProductInfo: PremiumProductInfo): PremiumProductInfo {
        if (!addMissingProduct) {
            // This is true when no product in the response has the premium id as its sku. A match
            // returns at once.
            val noPremiumProduct =
                issuesResponse.iapProducts.none { it.sku == premiumProductInfo.premiumProductId }
            if (!noPremiumProduct) {
                return premiumProductInfo
            }

            // Adds a placeholder product for the premium id missing from the response
            if (!premiumProductInfo.premiumProductId.isNullOrEmpty()) {
                // Every other field is an empty string, false or null. A null or empty premium id
                // appends nothing.
                issuesResponse.iapProducts.add(
                    IapProduct(
                        "",
                        premiumProductInfo.premiumProductId,
                        "",
                        false,
                        false,
                        false,
                        false,
                        null
                    )
                )
            }
        }

        return premiumProductInfo
    }
}
