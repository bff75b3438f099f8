package app.articlepreview

import android.view.View
import app.account3.AccountAction
import app.account3.AccountDetailsFragment
import app.analytics3.AnalyticsListener
import app.di5.AppContainer
import app.navigation2.Navigator2
import app.navigation2.RouterHost
import app.ui2.ServiceInfo
import app.ui2.SubscriptionInfo

/**
 * Click listener that picks its work from [kind]. Kind 3 is the account screen's subscription row
 * (AccountDetailsCollector): [first] is the SubscriptionInfo shown, [second] the signed-in
 * Service, [third] the AccountDetailsFragment. The three-argument form (kind 0) is a library
 * thumbnail's listen button (MyLibraryListItemView): [first] the RouterHost activity, [second] the
 * item's ServiceInfo, [third] its service name.
 */
class ActionClickListener2(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val kind: Int
) : View.OnClickListener {

    constructor(host: RouterHost, serviceInfo: ServiceInfo, serviceName: String?) : this(host, serviceInfo, serviceName, 0)

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                // The issue's radio opens on the host's router with the issue bundle, as the
                // reader's Radio button does (Navigator2.openSubscription), from the library.
                val info = second as ServiceInfo
                val date = info.getIssueDate()
                val dateKey = if (date != null) java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(date) else null
                val args = Navigator2.createIssueBundle(
                    info.getTitle(), info.getCid(), dateKey, third as String?, true,
                    AnalyticsListener.EventSource.MyLibrary
                )
                AppContainer.getInstance().getNewsFeedService()
                    .openSubscription((first as RouterHost).primaryFragment(), args, -1)
            }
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
