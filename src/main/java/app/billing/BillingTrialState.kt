package app.billing

import app.data.TrialEligibilityRequests
import app.ui2.SubscriptionInfo
import billing.BillingManager
import com.android.billingclient.api.ProductDetails
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import purchase.PurchaseOptions

/**
 * Holds the billing manager and trial eligibility requests together: the hub screen refreshes the
 * store's purchases while it shows, and reads the trial offer of the user's subscription products.
 */
class BillingTrialState(
    val billingServiceFacade: BillingManager,
    val trialEligibilityService: TrialEligibilityRequests,
) {
    /** Started when the hub's view is created, stopped when it is destroyed. */
    val refresher = Refresher()

    /** Connects the billing client and, once it is ready, reads the store's purchases again. */
    inner class Refresher {
        private var connection: Disposable? = null

        fun start() {
            if (connection == null) {
                connection = Single.create<Boolean> { billingServiceFacade.connect(it) }
                    .subscribe({ ready -> if (ready) billingServiceFacade.refreshPurchases() }, { })
            }
        }

        fun stop() {
            connection?.dispose()
            connection = null
        }
    }

    /** The store details of the products of the user's subscription and its bundles. */
    fun loadProducts(subscriptions: SubscriptionInfo): Single<List<ProductDetails>> =
        billingServiceFacade.queryProductDetails(
            (listOf(subscriptions.productId) + subscriptions.bundles.map { it.productId }).filterNotNull().distinct()
        )

    /** The offers of those products, with their free trial (if any). */
    fun toTrialOffer(products: List<ProductDetails>): PurchaseOptions = PurchaseOptions(products)
}
