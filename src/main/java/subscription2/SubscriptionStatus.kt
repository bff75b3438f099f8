/*
 * Holds the subscription details for an issue, with a lazy for each value. Each lazy only returns
 * its constructor value. Because the lazies are declared in the body, they are left out of
 * `equals`, `hashCode`, `toString` and `copy`.
 */
package subscription2

import com.evsanor.pressreader.android.registration.Subscription
import issueaccess.IssueAccessStatus
import app.ui2.SubscriptionInfo

data class SubscriptionStatus(
    val trialSubscriptions: List<Subscription>? = null,
    val accessStatus: IssueAccessStatus? = null,
    val userSubscriptionStatus: SubscriptionInfo? = null,
    val isSubscription: Boolean = false
) {
    val isSubscriptionLazy = lazy { isSubscription }
    val trialSubscriptionsLazy = lazy { trialSubscriptions }
    val accessStatusLazy = lazy { accessStatus }
    val userSubscriptionLazy = lazy { userSubscriptionStatus }
}
