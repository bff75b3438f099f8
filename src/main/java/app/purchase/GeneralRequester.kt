package app.purchase

import app.catalog7.CatalogClient
import app.info.GeneralAppInfo
import app.quasalio.DqResponse
import app.ui.ValueHolder
import io.reactivex.Single

/**
 * generalInfo is a bare constructor parameter, so it is not kept after construction.
 */
class GeneralRequester(private val requestHelper: CatalogClient, generalInfo: GeneralAppInfo) {

    /** Sends the request to the catalog server on the io pool; the single gives its response. */
    fun requestCatalog(request: ValueHolder): Single<DqResponse> = CatalogClient.requestCatalog(requestHelper, request)
}
