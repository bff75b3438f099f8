/*
 * Holds the catalog screen's state as an immutable value. Every field has a default, so UiState()
 * gives no filters, no categories, a NOT_AVAILABLE hotspot status and settings built from 0.
 */
package app.catalog.ui

import catalog.items.CatalogFilterSectionItem
import catalog5.CatalogSettingsItem
import app.geo.StatusItem
import items.ItemIdProvider

data class UiState(val availableFilters: CatalogFilterSectionItem? = null, val categories: List<ItemIdProvider> = emptyList(), val hotSpotStatus: StatusItem = StatusItem.createDefault(StatusItem.Status.NOT_AVAILABLE), val catalogSettings: CatalogSettingsItem = CatalogSettingsItem(0))
