package app.feed

import app.data.OnlineTokenProvider
import remote.RemoteApi

/**
 * Data source for dalravan configuration
 */
class DalraVanConfigurationRemoteDataSource(val dalraVanConfigurationServices: RemoteApi, val onlineServicesAccessTokenProvider: OnlineTokenProvider)
