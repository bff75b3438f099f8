package functions

import app.subscription.PaymentData

/**
 * Builds the payment screen's data from its six loaded parts (plans, registration fields, store
 * details, premium info, bundles and the thumbnail URL).
 */
interface PaymentDataFactory {
    fun create(
        subscriptionPlans: Any,
        registrationFieldDataSparseArray: Any,
        loadedSkuDetails: Any,
        premiumInfo: Any,
        bundles: Any,
        thumbnailUrl: Any
    ): PaymentData
}
