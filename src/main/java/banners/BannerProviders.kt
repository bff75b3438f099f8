package banners

import app.ui2.Resource

/**
 * Whether the hub shows its banner row from the remote configuration.
 */
interface BannerConfig {
    fun isEnabled(): Boolean
}

/**
 * A hub banner's loaded state; load asks for it and calls back when it is known.
 */
interface BannerProvider {
    fun state(): Resource<out BannerData>?

    fun load(onLoaded: () -> Unit)
}

/** The ad banner of the hub. */
interface AdBannerProvider : BannerProvider

/** The free-trial banner of the hub. */
interface FreeTrialBannerProvider : BannerProvider
