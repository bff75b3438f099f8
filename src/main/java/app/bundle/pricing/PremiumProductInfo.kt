/*
 * Pairs an optional premium product id with a trial eligibility flag, false by default.
 */
package app.bundle.pricing

data class PremiumProductInfo(val premiumProductId: String? = null, val isTrialEligible: Boolean = false)
