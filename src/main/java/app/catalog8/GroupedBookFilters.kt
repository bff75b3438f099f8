package app.catalog8

import app.books2.BookCategory
import app.books2.BookCategoryPage
import app.books2.BooksByCategoryWithAggregates
import app.mapping.CategoryListMapper
import catalog2.CatalogTopLevelFilterEntity
import remote.FiltersResponse

/**
 * The grouped catalog's aggregates (its genres and languages, each with a book count) as the
 * top-level filter groups. No aggregates give no groups.
 */
fun CategoryListMapper.mapToCategories(grouped: BooksByCategoryWithAggregates): List<CatalogTopLevelFilterEntity> =
    mapToCategories(
        FiltersResponse(
            grouped.booksAggregates?.let { aggregates ->
                FiltersResponse.Filters(
                    categories = aggregates.categories.orEmpty().map { category ->
                        FiltersResponse.Category(category.id, category.name, category.count)
                    },
                    languages = aggregates.language.orEmpty().map { language ->
                        FiltersResponse.Language(language.name.orEmpty(), language.isoCode, language.newspaperCount)
                    },
                )
            }
        )
    )

/** The grouped catalog's category pages that name their category (as the catalog's categories list keeps them). */
val BooksByCategoryWithAggregates.categories: List<BookCategoryPage>
    get() = booksByCategory.filter { it.booksCategory != null }

/** The page's category (the pages categories gives always have one). */
val BookCategoryPage.category: BookCategory
    get() = checkNotNull(booksCategory)
