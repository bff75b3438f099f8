package billing

import com.android.billingclient.api.QueryPurchasesParams
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

/**
 * Queries the purchases of the product type in params and answers them after the in-app purchases
 * already found, as one list.
 */
class PurchasesQuery(
    private val billingManager: BillingManager,
    private val params: QueryPurchasesParams,
    private val inAppList: List<*>
) : SingleOnSubscribe<Any?> {

    override fun subscribe(emitter: SingleEmitter<Any?>) {
        billingManager.billingClient.queryPurchasesAsync(params) { _, purchases ->
            emitter.onSuccess(inAppList + purchases)
        }
    }
}
