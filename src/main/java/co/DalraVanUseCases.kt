package co

import app.dalravan.DalraVanProvider
import branding.HotspotInfo
import config.DalraVanConfiguration
import branding.DalraVanConfigurationEntity
import branding.NotificationTitlesEntity
import com.evsanor.pressreader.android.core.ServicesCache
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.first

/**
 * The hub's co-branding reads: the banner configuration and the hotspot's name and label, each
 * the first answer of the provider (a failure throws).
 */
class DalraVanUseCases(private val dalraVanProvider: DalraVanProvider) {

    /** The books screens build it with the service manager too; the reads need only the provider. */
    constructor(dalraVanProvider: DalraVanProvider, serviceManager: ServicesCache) : this(dalraVanProvider)

    /** The provider's configuration answers, as they come (a failure is a failed result). */
    fun getConfiguration(): Flow<Result<DalraVanConfigurationEntity>> = flow { emitAll(dalraVanProvider.fetchLogo()) }

    fun getConfigurationFlow(): Flow<Result<DalraVanConfigurationEntity>> = getConfiguration()

    /** The provider's hotspot titles answers, as they come. */
    fun observeHotzone(): Flow<Result<NotificationTitlesEntity>> = flow { emitAll(dalraVanProvider.fetchTheme()) }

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
