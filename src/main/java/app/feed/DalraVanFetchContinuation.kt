package app.feed

import app.onlineview.OnlineViewResource

suspend fun DalraVanConfigurationRemoteDataSource.getDalraVanConfiguration(): DalraVanConfiguration? {
    // With no pending online view resource the prefix is empty, so only the bare endpoint path is
    // requested.
    val service = OnlineViewResource.onlineViewResource.peekPending() ?: ""
    return dalraVanConfigurationServices.getRemoteData(service + "SponsorshipManager/GetDalravan", onlineServicesAccessTokenProvider.getOnlineToken2())
}
