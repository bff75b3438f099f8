/*
 * Provider that builds an InAppRequester, a FeaturedApi or a SettingsViewModel from what the
 * wrapped provider returns. Each branch casts that object, so the provider must supply the type
 * its id expects or get throws ClassCastException.
 */
package app.purchase

import app.catalog7.CatalogClient
import app.featured.api.FeaturedApi
import services.ServiceLocator
import app.di5.AppModule
import app.settings5.AppSettings
import app.settings6.SettingsViewModel
import javax.inject.Provider as d_2
import dagger.internal.Preconditions

// Picks what to build from the id it was created with.
class PurchaseModuleFactory : d_2<Any> {
    private val id: Int
    private val provider: d_2<*>

    constructor(provider: d_2<*>, id: Int) {
        this.id = id
        this.provider = provider
    }

    constructor(module: AppModule, provider: d_2<*>) {
        // This form always takes id 1, the FeaturedApi lookup.
        id = 1
        this.provider = provider
    }

    override fun get(): Any = when (id) {
        0 -> InAppRequester(provider.get() as CatalogClient)
        1 -> {
            val locator: ServiceLocator = provider.get() as ServiceLocator
            val api = locator.getService(FeaturedApi::class.java)
            // Throws when the locator has no FeaturedApi.
            Preconditions.checkNotNullFromProvides(api)
            api
        }
        else -> SettingsViewModel(provider.get() as AppSettings)
    }
}
