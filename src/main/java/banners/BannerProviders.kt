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

/** The hub's banner row follows the remote config's hub web-banners flag. */
class ConfigBannerConfig(private val config: app.device.AppConfig) : BannerConfig {
    override fun isEnabled(): Boolean = config.webBanners.enabled
}

/** The hub's ad banner: eligible while the remote config leaves ads on; known at once. */
class ConfigAdBannerProvider(private val config: app.device.AppConfig) : AdBannerProvider {
    override fun state(): Resource<out BannerData>? = Resource.Success(EmptyBannerData(!config.ads.isDisabled), false)

    override fun load(onLoaded: () -> Unit) = onLoaded()
}
