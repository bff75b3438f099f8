/*
 * Provides objects chosen by an integer type code, and reads params as a nested provider. Code 0
 * builds a CatalogItemMapper from a provider of the remote data source. Code 1 builds an
 * ArticlesSearchViewModel from a recent-off publication search model and a repository-backed one.
 * Any other code returns Unit.
 */
package app.catalog.mapping

import app.catalog.cache.ArticlesSearchViewModel
import app.catalog.cache.PublicationsSearchViewModel
import app.catalog.cache.PublicationsSearchViewModel2
import app.catalog.data.CatalogResourcesRemoteDataSource
import app.di.BindingsModule
import app.di5.ViewModelModule
import app.featured2.FeaturedContentRepository

import javax.inject.Provider

class ProviderFactory(private val type: Int, private val params: Any?) : Provider<Any> {
    /**
     * Ignores the module arguments and always selects code 1.
     */
    constructor(
        instance: ViewModelModule,
        moduleClass: BindingsModule,
        provider: Provider<Any>
    ) : this(1, provider)

    /**
     * Every get() makes a new instance, and a wrong params type fails only when get() runs.
     */
    @Suppress("UNCHECKED_CAST")
    override fun get(): Any = when (type) {
        0 -> CatalogItemMapper((params as Provider<CatalogResourcesRemoteDataSource>).get())
        1 -> ArticlesSearchViewModel(
            PublicationsSearchViewModel(),
            PublicationsSearchViewModel2(
                isRecent = false,
                (params as Provider<FeaturedContentRepository>).get()
            )
        )
        else -> Unit
    }
}
