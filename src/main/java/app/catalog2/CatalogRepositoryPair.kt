package app.catalog2

import app.categories.BooksCategoryRepository

/**
 * The catalog's sections repository paired with its books repository (built by ServiceProvider
 * with type 0).
 */
internal class CatalogRepositoryPair(
    val sectionsRepository: PubHubSectionsRepository,
    val booksRepository: BooksCategoryRepository
)
