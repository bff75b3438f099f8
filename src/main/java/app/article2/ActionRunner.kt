package app.article2

import app.ads.AdSession
import app.details.Event
import hotspot.HotspotWelcomeViewModel
import hotspot.WelcomeState
import publications.ui.PublicationsIssuesFragment
import app.radio2.RadioAction
import app.radio2.RadioFragment
import subscription2.SubscriptionStatus
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.flow.base.FlowFragment

/**
 * kind selects both the cast and the action. A mismatched target throws ClassCastException.
 */
class ActionRunner(val kind: Int, val target: Any, val arg: Any? = null) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                (target as FlowFragment).requireParentFragment()
            }
            1 -> {
                (target as (Event.ReadIssueRequested) -> Unit)
                    .invoke(Event.ReadIssueRequested(0, true))
                Unit
            }
            2 -> {
                (target as MainActivity)
                    .handlePendingDeepLink()
                Unit
            }
            3 -> {
                (target as SubscriptionStatus).run {
                    // False when there is no access status or at most one product id.
                    val hasSeveralProducts = accessStatus?.let { it.productIds.size > 1 } ?: false
                    val trialEnabled = trialSubscriptionsLazy.value
                    // Read once so the null check and the calls below see the same value.
                    val status = accessStatus
                    // Trial path: enabled trials plus a status matching the user's store returns
                    // true, whatever the product count.
                    if (trialEnabled && status != null &&
                        status.matchesStore(userSubscriptionStatus?.storeName)
                    ) {
                        true
                    } else {
                        // Otherwise the status must be purchasable and list more than one product
                        // id.
                        status != null && status.hasPurchasable() && hasSeveralProducts
                    }
                }
            }
            // Kind 4 does nothing.
            4 -> Unit
            5 -> {
                (target as PublicationsIssuesFragment).findParentRouter()?.popBackStack()
                Unit
            }
            6 -> {
                (target as RadioFragment).sendAction(RadioAction.Toggle)
                Unit
            }
            7 -> {
                (target as AdSession).timer.start()
                Unit
            }
            else -> {
                (target as HotspotWelcomeViewModel).update(WelcomeState.Close)
                Unit
            }
        }
    }
}
