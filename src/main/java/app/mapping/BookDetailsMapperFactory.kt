package app.mapping

import app.catalog.data.CatalogResourcesRemoteDataSource
import javax.inject.Provider

/**
 * Builds the publication entity mapper over the catalog resources (image and thumbnail base urls).
 */
class BookDetailsMapperFactory(val resourcesProvider: Provider<*>) : Provider<BookDetailsMapper> {
    override fun get(): BookDetailsMapper = BookDetailsMapper(resourcesProvider.get() as CatalogResourcesRemoteDataSource)
}
