package app.trial

import app.ui2.Resource
import banners.BannerData
import banners.EmptyBannerData
import banners.FreeTrialBannerProvider

/** The hub's free-trial banner over the trial eligibility handler (the premium trial card's state). */
class TrialBannerProvider(private val handler: TrialStateHandler) : FreeTrialBannerProvider {
    override fun state(): Resource<out BannerData>? {
        val state = handler.getState()
        return if (state is Resource.Success<*>) Resource.Success(EmptyBannerData((state.data as? EligibilityResult)?.isEligible() == true), false) else null
    }

    override fun load(onLoaded: () -> Unit) = handler.whenLoaded { onLoaded() }
}
