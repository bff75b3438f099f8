package app.di5

import app.books.library.BooksRepositoryHolder
import app.catalog4.CatalogRepository
import javax.inject.Provider

/**
 * The library's books holder: wraps the catalog repository of [source] in a BooksRepositoryHolder
 * on every get(). [kind] is the binding number the container passes (3, the only one it builds).
 */
class AnalyticsFactory(val source: Provider<*>, val kind: Int) : Provider<Any> {

    override fun get(): Any = BooksRepositoryHolder(source.get() as CatalogRepository)
}
