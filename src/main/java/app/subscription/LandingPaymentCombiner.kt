package app.subscription

import android.util.SparseArray
import app.bundle.pricing.PremiumProductInfo
import app.registration.RegistrationFieldData
import com.android.billingclient.api.ProductDetails
import com.evsanor.pressreader.android.registration.Subscription

/**
 * Puts the premium landing's six loaded sources together, in the order IssueLandingFunction zips
 * them: the store details are applied to the issue response's products, and the issue title's
 * product (when the store knows it) is the selected one. The thumbnail address is one of the
 * sources, but nothing on the landing reads it.
 */
class LandingPaymentCombiner(val holder: PurchaseItemTaskAlt) :
    io.reactivex.functions.Function6<Any, Any, Any, Any, Any, Any, PaymentData> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(
        subscriptions: Any,
        userData: Any,
        productDetails: Any,
        premiumInfo: Any,
        thumbnailUrl: Any,
        titleProducts: Any
    ): PaymentData {
        val response = holder.issuesResponse
        response.applyProductDetails((productDetails as List<ProductDetails>).associateBy { it.productId })
        return PaymentData(
            subscriptions as List<Subscription>,
            userData as SparseArray<RegistrationFieldData>,
            response,
            premiumInfo as PremiumProductInfo,
            (titleProducts as List<ProductDetails>).firstOrNull()
        )
    }
}
