/*
 * Supplies LibraryDependencies through the javax.inject Provider interface, reading from a
 * repository provider and a service holder each time get() is called.
 */
package app.books.library

import app.catalog4.CatalogRepository
import app.di5.ServiceContainer
import app.library.MyLibraryCatalog

class ProviderAdapter : javax.inject.Provider<Any> {
    val kind: Int
    val provider: javax.inject.Provider<*>
    val source: Any

    constructor(provider: javax.inject.Provider<*>, myLibraryCatalogProvider: ServiceContainer.ServiceHolder) {
        kind = 0
        this.provider = provider
        this.source = myLibraryCatalogProvider
    }

    override fun get(): Any {
        return when (kind) {
            0 -> {
                // kind is 0 from the only constructor. Every call builds a new
                // LibraryDependencies, and a source that returns a value of another type makes its
                // cast throw.
                val booksRepository = provider.get() as CatalogRepository
                val myLibraryCatalog = (source as ServiceContainer.ServiceHolder).get() as MyLibraryCatalog
                LibraryDependencies(booksRepository, myLibraryCatalog)
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
