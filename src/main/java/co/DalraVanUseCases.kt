package co

import app.dalravan.DalraVanProvider
import branding.HotspotInfo
import config.DalraVanConfiguration
import kotlinx.coroutines.flow.first

/**
 * The hub's co-branding reads: the banner configuration and the hotspot's name and label, each
 * the first answer of the provider (a failure throws).
 */
class DalraVanUseCases(private val dalraVanProvider: DalraVanProvider) {

    /** The books screens' form: the provider and the services (the provider follows the current one). */
    constructor(dalraVanProvider: DalraVanProvider, serviceManager: com.evsanor.pressreader.android.core.ServicesCache) : this(dalraVanProvider)

    /** The co-branding configuration as the provider answers it (a failure is a failed Result). */
    suspend fun getConfiguration() = dalraVanProvider.fetchLogo()

    suspend fun getDalraVan(): DalraVanConfiguration {
        val entity = dalraVanProvider.fetchLogo().first().getOrThrow()
        return DalraVanConfiguration(
            entity.colors ?: emptyList(),
            entity.colorAngle,
            entity.textColor,
            entity.logoSvg,
            entity.bannerText,
        )
    }

    suspend fun getHotspotInfo(): HotspotInfo {
        val titles = dalraVanProvider.fetchTheme().first().getOrThrow()
        return HotspotInfo(titles.featuredCarouselTitle ?: "", titles.broughtBy)
    }
}
