/*
 * Returns a CategoryApi created by ZeroedBase for kind 0, or a new NightEditionCache over the
 * CatalogueStorage for kind 1. Kind is set only by the constructor that runs, so these are the
 * only two values.
 */
package app.di

import api.CategoryApi
import app.base.ZeroedBase
import catalog3.CatalogueStorage
import catalog3.NightEditionCache
import catalog3.ServiceProvider
import app.common.AppUtils
import javax.inject.Provider
import dagger.internal.Preconditions

class RepositoryFactory : Provider<Any> {

    @JvmField val kind: Int
    @JvmField val source: Provider<*>

    constructor(source: ServiceProvider) {
        kind = 1
        this.source = source
    }

    /**
     * The module argument only selects kind 0 and is not kept.
     */
    constructor(module: Any?, source: Provider<*>) {
        kind = 0
        this.source = source
    }

    override fun get(): Any {
        when (kind) {
            0 -> {
                val provider = source.get() as ZeroedBase
                val categoryApi = provider.create(CategoryApi::class.java) as CategoryApi
                Preconditions.checkNotNullFromProvides(categoryApi)
                return categoryApi
            }
            else -> {
                // For kind 1, source is the ServiceProvider passed to that constructor, so this
                // cast holds. Its get must still return a CatalogueStorage.
                val storage = (source as ServiceProvider).get() as CatalogueStorage
                val nightEditionCache = NightEditionCache(storage)
                return nightEditionCache
            }
        }
    }
}
