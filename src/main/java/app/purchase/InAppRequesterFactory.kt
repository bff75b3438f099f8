package app.purchase

import app.catalog7.CatalogClient
import javax.inject.Provider

/**
 * Builds the payment screens' purchase requester (the store purchase's record with the service) from the catalog
 * client its provider gives.
 */
class InAppRequesterFactory(val catalogClientProvider: Provider<*>) : Provider<PurchaseRequester> {
    override fun get(): PurchaseRequester = PurchaseRequester(catalogClientProvider.get() as CatalogClient)
}
