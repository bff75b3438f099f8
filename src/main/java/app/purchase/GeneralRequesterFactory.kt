package app.purchase

import app.catalog7.CatalogClient
import app.info.GeneralAppInfo
import javax.inject.Provider

/**
 * Builds the general requester from the catalog client and the app info its two providers give.
 */
class GeneralRequesterFactory(
    val catalogClientProvider: Provider<*>,
    val appInfoProvider: Provider<*>
) : Provider<GeneralRequester> {
    override fun get(): GeneralRequester =
        GeneralRequester(catalogClientProvider.get() as CatalogClient, appInfoProvider.get() as GeneralAppInfo)
}
