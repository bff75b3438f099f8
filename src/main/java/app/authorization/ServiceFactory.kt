/*
 * Builds a dependency each time get is called, chosen by kind. Only kind 1 is handled, creating a
 * catalog remote data source from the category API and online token provider; any other kind
 * throws.
 */
package app.authorization

import api.CategoryApi
import app.catalog2.ServiceProvider
import app.catalog.data.PublicationsCatalogRemoteDataSourceImpl
import javax.inject.Provider

// kind selects which of the three dependencies get() builds
class ServiceFactory(
    @JvmField val first: Provider<*>,
    @JvmField val second: Provider<*>,
    @JvmField val kind: Int
) : Provider<Any> {

    override fun get(): Any = when (kind) {
        1 -> {
            val api = (first as Provider<CategoryApi>).get()
            // A provider of the wrong type fails with a cast exception only when get runs.
            val onlineToken = (second as ServiceProvider).get() as app.data.OnlineTokenProvider
            PublicationsCatalogRemoteDataSourceImpl(api, onlineToken)
        }
        else -> throw IllegalArgumentException("kind $kind")
    }
}
