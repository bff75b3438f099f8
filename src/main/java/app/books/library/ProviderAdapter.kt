package app.books.library

import app.app.device.AppConfiguration
import app.catalog4.CatalogRepository
import app.di5.RepositoryChoice
import app.di5.ServiceContainer
import app.library.MyLibraryCatalog

/**
 * The constructor used fixes kind: 0 builds LibraryDependencies from two providers, 1 picks one
 * repository from a RepositoryChoice.
 */
class ProviderAdapter : javax.inject.Provider<Any> {
    val kind: Int
    val provider: javax.inject.Provider<*>
    val source: Any

    constructor(provider: javax.inject.Provider<*>, myLibraryCatalogProvider: ServiceContainer.ServiceHolder) {
        kind = 0
        this.provider = provider
        this.source = myLibraryCatalogProvider
    }

    /**
     * Providers are queried on every call, so kind 0 returns a new LibraryDependencies each time.
     */
    override fun get(): Any {
        return when (kind) {
            0 -> {
                val booksRepository = provider.get() as CatalogRepository
                val myLibraryCatalog = (source as ServiceContainer.ServiceHolder).get() as MyLibraryCatalog
                LibraryDependencies(booksRepository, myLibraryCatalog)
            }
            else -> {
                val appConfiguration = provider.get() as AppConfiguration
                val choice = source as RepositoryChoice
                // The configuration flag decides which of the two values is provided
                if (appConfiguration.features.enabled) choice.alternative else choice.primary
            }
        }
    }

    constructor(choice: RepositoryChoice, appConfigurationProvider: javax.inject.Provider<*>) {
        kind = 1
        this.source = choice
        this.provider = appConfigurationProvider
    }
}
