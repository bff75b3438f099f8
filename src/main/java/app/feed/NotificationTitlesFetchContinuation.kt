package app.feed

import app.onlineview.OnlineViewResource

suspend fun DalraVanConfigurationRemoteDataSource.getNotificationTitles(): NotificationTitles? {
    // An empty prefix is used when nothing is pending, leaving just the endpoint path in the
    // request.
    val service = OnlineViewResource.onlineViewResource.peekPending() ?: ""
    return dalraVanConfigurationServices.getRemoteMetadata(service + "SponsorshipManager/GetNotificationTitles", onlineServicesAccessTokenProvider.getOnlineToken2())
}
