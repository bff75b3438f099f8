package app.account3

import app.ui2.SubscriptionInfo

/**
 * Builds the (status, bundles) pair that a non-zero StateUpdater mode unpacks.
 */
class StatusBundlesZipper :
    (SubscriptionInfo, List<StatusBundleInfo?>) -> Pair<SubscriptionInfo, List<StatusBundleInfo?>> {
    override fun invoke(
        status: SubscriptionInfo,
        bundles: List<StatusBundleInfo?>,
    ): Pair<SubscriptionInfo, List<StatusBundleInfo?>> =
        Pair(status, bundles)
}
