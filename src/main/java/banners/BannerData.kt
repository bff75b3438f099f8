package banners

import app.trial.EligibilityResult

/**
 * The state of one hub banner (ad or free-trial offer): whether the user may be shown it.
 */
interface BannerData : EligibilityResult

/**
 * The placeholder state while a banner provider has not loaded: eligible only if [eligible].
 */
class EmptyBannerData(private val eligible: Boolean) : BannerData {
    override fun isEligible(): Boolean = eligible
}
