/*
 * Holds the home-category and books repositories for catalog filters.
 */
package app.catalog2

import app.categories.BooksCategoryRepository
import app.categories.HomeCategoryRepository

class GetCatalogFiltersUseCase(
    val catalogFilterRepository: HomeCategoryRepository,
    val catalogBooksRepository: BooksCategoryRepository
)
