/*
 * Fetches the DalraVan configuration from the pending online-view base URL plus a fixed path,
 * using the online token, as a one-value flow.
 */
package app.feed

import app.onlineview.OnlineViewResource
import branding.DalraVanConfigurationEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

suspend fun DalraVanDataSource.getDalraVanConfiguration(): Flow<DalraVanConfigurationEntity?> {
    // With no pending base, the path is sent as it stands.
    val service = OnlineViewResource.onlineViewResource.peekPending() ?: ""
    val response = dalraVanConfigurationServices.fetchContent(service + "SponsorshipManager/GetDalravan", onlineServicesAccessTokenProvider.getOnlineToken2())
    // No body (nothing fetched) is no configuration.
    return flowOf(response.body()?.toBannerModel())
}
