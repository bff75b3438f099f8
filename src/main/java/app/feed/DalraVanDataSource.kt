package app.feed

import app.data.OnlineTokenProvider
import remote.RemoteApi

/**
 * Data source for dalravan configuration
 */
class DalraVanDataSource(val dalraVanConfigurationServices: RemoteApi, val onlineServicesAccessTokenProvider: OnlineTokenProvider)
