/*
 * Defines the closed set of events that the catalog composables report upward through a single
 * onAction callback. Because the interface is sealed, a when over CatalogAction that lists every
 * case without an else branch stops compiling when a case is added.
 */
package app.catalog

import androidx.compose.ui.geometry.Offset
import catalog.items.CatalogTopLevelFilterItem
import items.ItemIdProvider
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import java.util.Date

sealed interface CatalogAction {
    data class OnLoadMore(val category: PublicationCategoryType, val index: Int) : CatalogAction
    data class OnReload(val category: PublicationCategoryType, val index: Int) : CatalogAction
    data class OnCategoryClicked(val categoryEntity: PublicationCategoryEntity) : CatalogAction
    data class OnPublicationClicked(val catalogListItem: ItemIdProvider, val categoryType: PublicationCategoryType) : CatalogAction
    data class OnPublicationDownloadClicked(val cid: String, val date: Date) : CatalogAction
    data class OnFilterClicked(val topLevelFilter: CatalogTopLevelFilterItem, val offset: Offset): CatalogAction
    /**
     * CategoryItemContent sends this when a row's publication list is empty. The row's own init
     * callback, passed to CategorySection, sends it too.
     */
    data class OnInitCategory(val categoryType: PublicationCategoryType) : CatalogAction
    /**
     * This carries no payload. PublicationsContent sends it from the search bar's click callback.
     */
    data object OnSearchClicked : CatalogAction
    data object OnFiltersClosed : CatalogAction
}
