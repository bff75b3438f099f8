package app.articlepreview

import android.view.View
import app.account3.AccountAction
import app.account3.AccountDetailsFragment
import app.ui2.SubscriptionInfo

/**
 * Click listener that picks its work from [kind]. Kind 3 is the account screen's subscription row
 * (AccountDetailsCollector): [first] is the SubscriptionInfo shown, [second] the signed-in
 * Service, [third] the AccountDetailsFragment.
 */
class ActionClickListener2(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            3 -> {
                val subscription = first as SubscriptionInfo
                // The row opens the page of the subscription's behaviour profile (the
                // "subscription-behaviour" the account status names) for the signed-in service, as
                // the account screen's ManageSubscription action does; nothing without a profile.
                val profileId = subscription.accountId ?: return
                (third as AccountDetailsFragment).sendAction(AccountAction.ManageSubscriptionAction(profileId))
            }
        }
    }
}
