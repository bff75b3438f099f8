package app.catalog8

import app.books.search.BookSearchMeta
import app.mapping.CategoryListMapper
import catalog2.CatalogTopLevelFilterEntity
import remote.FiltersResponse

/**
 * A books page's facets (its genres and languages, each with a book count) as the category's
 * filter groups: the same groups the top-level filters give, genres before languages.
 */
fun CategoryListMapper.mapToCategories(meta: BookSearchMeta): List<CatalogTopLevelFilterEntity> =
    mapToCategories(
        FiltersResponse(
            FiltersResponse.Filters(
                categories = meta.facets?.categories.orEmpty().map { facet ->
                    FiltersResponse.Category(facet.id, facet.info.name, facet.count)
                },
                languages = meta.facets?.languages.orEmpty().map { facet ->
                    FiltersResponse.Language(facet.info.name.orEmpty(), facet.info.isoCode ?: facet.info.code, facet.count ?: 0)
                },
            )
        )
    )
