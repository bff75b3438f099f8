package app.dalravan

import app.feed.DalraVanDataSource
import app.feed.getDalraVanConfiguration
import app.feed.getNotificationTitles
import app.colorspace.CallbackAdapter
import app.hotspot3.HotspotManager
import branding.DalraVanConfigurationEntity
import branding.NotificationTitlesEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onEach

/**
 * Keeps the first configuration and titles received from the remote in memory. Later fetches
 * replay them as a single-item flow.
 */
class DalraVanProvider(
    hotzoneController: HotspotManager,
    private val dalraVanConfigurationRemote: DalraVanDataSource
) : Catalog {
    var logoData: DalraVanConfigurationEntity? = null
    var themeData: NotificationTitlesEntity? = null

    init {
        hotzoneController.observeStatus(CallbackAdapter(28, this))
    }

    /** A hotspot status change: the kept configuration and titles are fetched again next time. */
    fun onStatusChanged() {
        logoData = null
        themeData = null
    }

    override suspend fun fetchLogo(): Flow<Result<DalraVanConfigurationEntity>> {
        // A cached value is served without asking the remote again
        logoData?.let { return flowOf(Result.success(it)) }
        // The value is cached in onEach, so nothing is stored until a caller collects the flow.
        // Calls made before that each query the remote again.
        // No configuration is a failed result, which the callers show as no co-branding.
        return dalraVanConfigurationRemote.getDalraVanConfiguration()
            .mapLatest { it?.let { Result.success(it) } ?: Result.failure(NoSuchElementException("No co-branding")) }
            .onEach { result -> result.getOrNull()?.let { logoData = it } }
    }

    /** The co-branding configuration as the hotspot welcome screen observes it (the logo flow). */
    suspend fun observeConfiguration(): Flow<Result<DalraVanConfigurationEntity>> = fetchLogo()

    override suspend fun fetchTheme(): Flow<Result<NotificationTitlesEntity>> {
        // Same caching rule as fetchLogo, kept in a separate field.
        themeData?.let { return flowOf(Result.success(it)) }
        return dalraVanConfigurationRemote.getNotificationTitles()
            .mapLatest { Result.success(it) }
            .onEach { result -> result.getOrNull()?.let { themeData = it } }
    }
}
