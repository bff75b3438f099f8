/*
 * An immutable record of one bundle subscription: its trial flag, end and issue dates,
 * identifiers, balances and the ids of superior bundles.
 */
package app.bundles

import java.util.concurrent.TimeUnit

data class BundleStatus(
    val isFreeTrialBundle: Boolean,
    @JvmField val endDate: Long,
    val bundleId: String,
    @JvmField val productId: String?,
    val userBundleId: String?,
    val issueStarDate: Long,
    val issueEndDate: Long,
    val initialBalance: String?,
    val currentBalance: String?,
    val superiorBundles: List<String>,
) {

    /**
     * Prints a constant productName=null entry, which is not a property of this class.
     */
    override fun toString(): String =
        "BundleStatus(productName=null, isFreeTrialBundle=$isFreeTrialBundle, endDate=$endDate, " +
            "bundleId=$bundleId, productId=$productId, userBundleId=$userBundleId, " +
            "issueStarDate=$issueStarDate, issueEndDate=$issueEndDate, initialBalance=$initialBalance, " +
            "currentBalance=$currentBalance, superiorBundles=$superiorBundles)"

    companion object {

        /**
         * 9999 days equals 863,913,600,000 ms, about 27 years.
         */
        val FAR_FUTURE_MILLIS = TimeUnit.DAYS.toMillis(9999)
    }
}
