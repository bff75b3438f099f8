package app.purchase

import app.catalog7.CatalogClient
import javax.inject.Provider

/**
 * Builds the in-app requester from the catalog client its provider gives.
 */
class InAppRequesterFactory(val catalogClientProvider: Provider<*>) : Provider<InAppRequester> {
    override fun get(): InAppRequester = InAppRequester(catalogClientProvider.get() as CatalogClient)
}
