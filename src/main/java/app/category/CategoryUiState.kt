package app.category

import androidx.compose.ui.geometry.Offset
import app.catalog.ui2.DalraVanBanner as DalraVan
import catalog.items.CatalogFilterSectionItem
import catalog.items.CatalogTopLevelFilterItem
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import items.ItemIdProvider

/**
 * selectedFilter, availableFilters, categoryEntity and dalraVan may be null;
 * CategoryScrollEffect reports lastIndex of items.
 */
data class CategoryUiState(
    val isFiltersViewVisible: Boolean,
    val filterOffset: Offset,
    val selectedFilter: CatalogTopLevelFilterItem?,
    val availableFilters: CatalogFilterSectionItem?,
    val categoryEntity: PublicationCategoryEntity?,
    val dalraVan: DalraVan?,
    val items: List<ItemIdProvider>,
    /** The phrase the category is searched for; empty when it is not searched. */
    val searchText: String = "",
) {
    /** A search that found nothing: the screen shows the no-results row instead of the grid. */
    val isSearchResultNotFound: Boolean get() = searchText.isNotEmpty() && items.isEmpty()
}
