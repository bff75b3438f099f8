/*
 * Holds the repositories and services the payment screens share, and builds the reactive chain
 * that loads an issue's payment data. Construction opens the billing connection when Google Play
 * is enabled. loadIssuePayment first zips subscription status with trial eligibility and maps the
 * pair through EnsurePremiumProduct. It then flat-maps into IssueLandingFunction for the landing
 * screen or IssueLoadFunction otherwise, and runs a success action bound to this flow.
 */
package app.subscription

import app.adapters.FunctionAdapter
import app.async.ConsumerAdapter
import billing.BillingManager
import app.callbacks.DelegatingCallback
import app.callbacks.MultiCallback
import app.callbacks4.FunctionDispatcher
import app.catalog.DispatchLambda
import app.data.ProfileRequests
import app.data.TrialEligibilityRequests
import app.device.AppConfig
import app.device.ReaderSettings
import app.landalix.ProfileRepository
import app.landalix.SubscriptionRepository
import app.details.ComposeActionHandler
import io.reactivex.Single
import io.reactivex.internal.operators.single.SingleMap
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.catalog.bundles.BundleSyncManager
import com.evsanor.pressreader.android.registration.Subscription

class PaymentFlow(
    val bundleRepository: BundleSyncManager,
    val subscriptionRepository: SubscriptionRepository,
    val trialEligibilityService: TrialEligibilityRequests,
    val billingService: BillingManager,
    val appConfiguration: AppConfig,
    val userProfileRepository: ProfileRepository,
    val userSettings: ReaderSettings
) {
    /**
     * The connection is started in init, so constructing a PaymentFlow with billing enabled also
     * connects to the billing service.
     */
    init {
        if (this.appConfiguration.featureFlags.isGooglePlayEnabled) {
            this.billingService.startConnection()
        }
    }

    /** The thumbnail server address of the issue being paid for (the payment load's zip stores it here). */
    var thumbnailUrl: String? = null

    var selectedProductId: String = ""

    /** Subscriptions of the payment loads; the landing view model disposes them on clear when the payment settings ask for it. */
    val disposables = io.reactivex.disposables.CompositeDisposable()

    /** The store's products, under the name the premium product check reads them by. */
    val productsRepository: PaymentFlow get() = this

    /** Whether the store sells this product id (its details come back from the billing client). */
    fun isAvailable(productId: String): Single<Boolean> =
        billingService.queryProductDetails(listOf(productId)).map { details -> details.any { it.productId == productId } }

    fun loadIssuePayment(
        response: GetIssuesResponse,
        issueTitle: String?,
        paymentContentType: PurchaseScreen
    ): io.reactivex.internal.operators.single.SingleDoOnSuccess<*> {
        // Throws a NullPointerException when the response carries no service.
        val service = response.service!!
        // This Single is only built here; the chosen function subscribes it on the computation
        // scheduler.
        val checkDeviceSubscriptionStatus: Single<List<Subscription>> = this.subscriptionRepository.getSubscriptions(
            service,
            true
        )
        // Whether the issue details contain an issue-title key; the premium product check receives
        // this flag.
        val containsKey: Boolean = response.issueDetails.containsKey("issue-title")
        // Both requests run together, and the callback holding this flow combines their results.
        val t_ = Single.zip(
            ProfileRequests.getSubscriptionStatusAsync(service),
            TrialEligibilityRequests.checkTrialEligibility(service), DelegatingCallback(
                14,
                ComposeActionHandler(1, this)
            )
        )
        val premiumCheck = SingleMap(
            t_,
            MultiCallback(
                15, EnsurePremiumProduct(
                    containsKey,
                    response
                )
            )
        )
        // Every PurchaseScreen value other than Landing takes the second branch.
        val payment = if (paymentContentType == PurchaseScreen.Landing) {
            SingleFlatMap(
                premiumCheck,
                FunctionAdapter(
                    17,
                    IssueLandingFunction(this, response, issueTitle, checkDeviceSubscriptionStatus, service)
                )
            )
        } else {
            SingleFlatMap(
                premiumCheck, FunctionDispatcher(
                    7,
                    IssueLoadFunction(
                        this,
                        response,
                        checkDeviceSubscriptionStatus,
                        service,
                        0
                    )
                )
            )
        }
        // The success action sees the zipped result before it reaches the subscriber.
        return io.reactivex.internal.operators.single.SingleDoOnSuccess(payment, ConsumerAdapter(9, DispatchLambda(7, this)))
    }
}
