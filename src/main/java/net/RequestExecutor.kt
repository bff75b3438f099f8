package net

import app.catalog7.CatalogClient
import app.quasalio.DqResponse
import app.ui.ValueHolder
import io.reactivex.Single

/**
 * Sends a service request (service summary, command, XML body) through the catalog client; the
 * response arrives on the io scheduler.
 */
object RequestExecutor {
    @JvmStatic
    fun execute(client: CatalogClient, request: ValueHolder): Single<DqResponse> =
        CatalogClient.requestCatalog(client, request)
}
