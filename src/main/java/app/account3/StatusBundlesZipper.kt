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

    /** The same zip for the untyped values an Rx BiFunction hands on (DelegatingCallback kind 2). */
    @Suppress("UNCHECKED_CAST")
    fun invoke(status: Any, bundles: Any): Pair<SubscriptionInfo, List<UserBundleProduct?>> =
        invoke(status as SubscriptionInfo, bundles as List<UserBundleProduct?>)
}
