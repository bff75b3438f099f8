package app.dalravan

import branding.DalraVanConfigurationEntity
import branding.NotificationTitlesEntity
import kotlinx.coroutines.flow.Flow

/** The co-branding source DalraVanProvider serves: the banner configuration and the titles. */
interface Catalog {
    suspend fun fetchLogo(): Flow<Result<DalraVanConfigurationEntity>>

    suspend fun fetchTheme(): Flow<Result<NotificationTitlesEntity>>
}
