/*
 * Builds catalog dependencies on each get() call, choosing by a kind code that only the public
 * constructors set: kind 0 pairs the home-category and books repositories into a
 * CatalogRepositoryHolder, kind 1 picks an attribution provider out of a ProviderMap based on app
 * config. The primary and secondary slots hold different types per kind and are cast back in
 * get().
 */
package app.catalog2

import app.device.AppConfig
import app.di5.AttributionProvider
import app.di5.ProviderMap
import javax.inject.Provider
import app.categories.BooksCategoryRepository
import app.categories.HomeCategoryRepository

/**
 * Private so that kind always matches what the primary and secondary slots hold.
 */
class CatalogDependencyProvider private constructor(
    private val kind: Int,
    private val primaryProvider: Provider<*>,
    private val secondaryProvider: Any
) : Provider<Any> {

    constructor(
        catalogFilterRepository: Provider<HomeCategoryRepository>,
        catalogBooksRepository: Provider<BooksCategoryRepository>
    ) : this(0, catalogFilterRepository, catalogBooksRepository)

    constructor(
        providerMap: ProviderMap,
        appConfig: Provider<AppConfig>
    ) : this(1, appConfig, providerMap)

    /**
     * Every call asks the wrapped providers again and builds a new result. For kind 1, a non-empty
     * appsFlyerKey selects Appsflyer, otherwise PressReader, and requireNotNull throws
     * IllegalArgumentException if the map has no provider for that choice.
     */
    override fun get(): Any =
        when (kind) {
            0 -> {
                val catalogFilterRepository = (primaryProvider as Provider<HomeCategoryRepository>).get()
                val catalogBooksRepository = (secondaryProvider as Provider<BooksCategoryRepository>).get()

                CatalogRepositoryHolder(catalogFilterRepository, catalogBooksRepository)
            }
            else -> {
                val appConfig = (primaryProvider as Provider<AppConfig>).get()
                val providerMap = secondaryProvider as ProviderMap
                val analyticsProvider = if (appConfig.oemBuildParams.appsFlyerKey.isNotEmpty()) {
                    AttributionProvider.Appsflyer
                } else {
                    AttributionProvider.PressReader
                }

                requireNotNull(providerMap.providers[analyticsProvider])
            }
        }

}
