package app.catalog2

import app.categories.BooksCategoryRepository
import app.categories.HomeCategoryRepository

/**
 * Plain pair of repositories, built by [CatalogDependencyProvider] with kind 0.
 */
class CatalogRepositoryHolder(
    val catalogFilterRepository: HomeCategoryRepository,
    val catalogBooksRepository: BooksCategoryRepository
)
