/*
 * Defines the user events the catalog screen reports: a category tap, a book tap, and a filter tap
 * that carries both the top-level filter and the chosen category filter.
 */
package app.catalog.ui

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import catalog.items.CatalogCategoryItem
import catalog.items.CatalogTopLevelFilterItem
import app.library.items.NamedCategoryItem

sealed interface CatalogAction {
    data class OnCategoryClicked(val category: PublicationCategoryEntity) : CatalogAction
    data class OnBookClicked(val book: NamedCategoryItem) : CatalogAction
    data class OnFilterClicked(val selected: CatalogTopLevelFilterItem, val filter: CatalogCategoryItem) : CatalogAction
}
