/*
 * Assembles a SubscriptionStatus for one publication by blocking, in turn, on trial or profile
 * subscription info, a billing check of its product id, a saved-subscription lookup, issue access
 * and the subscription list. The session hooks refresh purchases on begin and start the billing
 * connection on end. Every step blocks the calling thread. Any throwable along the way yields a
 * default SubscriptionStatus instead of an exception.
 */
package app.session

import app.callbacks.DelegatingCallback
import app.callbacks6.SwitchCallback
import app.data.ProfileRequests
import app.landalix.IssuesFetcher
import app.landalix.SubscriptionRepository
import app.subscriptions.SubscriptionManager
import billing.BillingManager
import com.evsanor.pressreader.android.core.Service
import issueaccess.IssueAccessStatus
import kotlinx.coroutines.runBlocking
import io.reactivex.internal.operators.single.SingleFlatMap
import subscription2.SubscriptionStatus
import java.util.ArrayList
import java.util.Date
import kotlin.coroutines.EmptyCoroutineContext

class SubscriptionStatusUseCase(
    val issuesFetcher: IssuesFetcher,
    val subscriptionRepository: SubscriptionRepository,
    val billingManager: BillingManager
) : SessionCallbacks {

    override fun onBegin() {
        billingManager.refreshPurchases()
    }

    override fun onEnd() {
        billingManager.startConnection()
    }

    override fun createSession(params: Params): SubscriptionStatus {
        return try {
            // The trial state wins when present; the profile request is only made when trialState
            // is null.
            val subscriptionInfo = runBlocking(EmptyCoroutineContext) {
                params.service.trialState
                    ?: ProfileRequests.getSubscriptionStatus(params.service)
            }

            // The product id is kept only when billing reports true for it. Otherwise it is nulled
            // on the same info object that is passed into the result.
            subscriptionInfo.productId?.let { productId ->
                if (!billingManager.observeProduct(productId).blockingGet()) {
                    subscriptionInfo.productId = null
                }
            }

            val hasSubscription = runBlocking(EmptyCoroutineContext) {
                SubscriptionManager.findSubscription(params.service, params.cid) != null
            }

            // Skipping issue access yields an empty-list status without calling the fetcher.
            val issueAccessStatus = if (params.service.isIssueAccessSkipped) {
                IssueAccessStatus(ArrayList())
            } else {
                // The flat-mapped result is cast to IssueAccessStatus. Any other type throws
                // ClassCastException, which the catch below turns into the default status.
                SingleFlatMap<Any?, Any?>(
                    issuesFetcher.fetchIssues(params.cid, params.date, params.service),
                    DelegatingCallback(5, SwitchCallback(2, this)) as io.reactivex.functions.Function<Any?, io.reactivex.SingleSource<Any?>>
                ).blockingGet() as IssueAccessStatus
            }

            val subscriptions = subscriptionRepository.getSubscriptions(params.service, false).blockingGet()

            SubscriptionStatus(subscriptions, issueAccessStatus, subscriptionInfo, hasSubscription)
        } catch (e: Throwable) {
            SubscriptionStatus()
        }
    }

    data class Params(
        val cid: String,
        val date: Date?,
        val service: Service
    )
}
