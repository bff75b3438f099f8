package app.purchase

import app.catalog7.CatalogClient
import app.info.GeneralAppInfo

/**
 * generalInfo is a bare constructor parameter, so it is not kept after construction.
 */
class GeneralRequester(private val requestHelper: CatalogClient, generalInfo: GeneralAppInfo)
