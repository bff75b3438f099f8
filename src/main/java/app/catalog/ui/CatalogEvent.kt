/*
 * Events the catalog screen can raise: opening a book by id, or opening a publication category.
 */
package app.catalog.ui

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity

sealed interface CatalogEvent {

    data class OnBookOpen(val bookId: String) : CatalogEvent

    data class OnCategoryOpen(val categoryEntity: PublicationCategoryEntity) : CatalogEvent
}
