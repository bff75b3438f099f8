package app.account3

import app.ui2.SubscriptionInfo
import bundles.UserBundleProduct

/**
 * Builds the (status, bundles) pair that a non-zero StateUpdater mode unpacks.
 */
class StatusBundlesZipper :
    (SubscriptionInfo, List<UserBundleProduct?>) -> Pair<SubscriptionInfo, List<UserBundleProduct?>> {
    override fun invoke(
        status: SubscriptionInfo,
        bundles: List<UserBundleProduct?>,
    ): Pair<SubscriptionInfo, List<UserBundleProduct?>> =
        Pair(status, bundles)
}
