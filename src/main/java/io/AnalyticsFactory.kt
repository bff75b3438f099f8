package io

import app.books.library.BooksRepositoryHolder
import app.catalog4.CatalogRepository
import javax.inject.Provider

/**
 * Builds a holder of the catalog repository each time get() is called (kind 3, the one the
 * service container builds for the library view model).
 */
class AnalyticsFactory(
    @JvmField val source: Provider<*>,
    @JvmField val kind: Int
) : Provider<Any> {

    override fun get(): Any = BooksRepositoryHolder(source.get() as CatalogRepository)
}
