/*
 * Fetches notification titles from the pending online-view base URL plus a fixed path, using the
 * online token, and emits the mapped body once.
 */
package app.feed

import app.onlineview.OnlineViewResource
import branding.NotificationTitlesEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf

suspend fun DalraVanDataSource.getNotificationTitles(): Flow<NotificationTitlesEntity> {
    val service = OnlineViewResource.onlineViewResource.peekPending() ?: ""
    val response = dalraVanConfigurationServices.fetchMetadata(service + "SponsorshipManager/GetNotificationTitles", onlineServicesAccessTokenProvider.getOnlineToken2())
    // Unlike the configuration fetch, a missing body gives an empty flow instead of a null value.
    return response.body()?.let { flowOf(it.toNotificationTitles()) } ?: emptyFlow()
}
