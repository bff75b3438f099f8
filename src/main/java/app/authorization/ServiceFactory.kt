package app.authorization

import api.CategoryApi
import app.catalog2.ServiceProvider
import com.evsanor.pressreader.android.core.ServicesCache
import app.catalog.data.PublicationsCatalogRemoteDataSourceImpl
import di.AppComponent
import app.di5.ContextHolder
import javax.inject.Provider
import providers.ContextHolderProvider
import app.repository.ServiceResultCache

// kind selects which of the three dependencies get() builds
class ServiceFactory(
    @JvmField val first: Provider<*>,
    @JvmField val second: Provider<*>,
    @JvmField val kind: Int
) : Provider<Any> {

    /**
     * Always uses kind 2, so get() on this instance yields a ServiceResultCache.
     */
    constructor(
        contextHolder: ContextHolder,
        holderProvider: ContextHolderProvider,
        provider: Provider<*>
    ) : this(holderProvider, provider, 2)

    /**
     * Each call builds a new instance. Any kind other than 0 or 1 takes the ServiceResultCache
     * branch. A provider of the wrong type fails with ClassCastException here, not at
     * construction.
     */
    override fun get(): Any = when (kind) {
        0 -> {
            val component = (first as AppComponent.CoreProviderImpl).get()
            val tracker = (second as AppComponent.SettingsProviderImpl).get()
            AccountsRepository(component, tracker)
        }
        1 -> {
            val api = (first as Provider<CategoryApi>).get()
            val onlineToken = (second as ServiceProvider).get()
            PublicationsCatalogRemoteDataSourceImpl(api, onlineToken)
        }
        else -> {
            // The context is read from the holder at each call.
            val ctx = ((first as ContextHolderProvider).holder as ContextHolder).context
            val cache = (second as Provider<ServicesCache>).get()
            ServiceResultCache(ctx, cache)
        }
    }
}
