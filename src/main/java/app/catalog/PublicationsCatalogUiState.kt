package app.catalog

import items.ItemIdProvider
import catalog5.CatalogSettingsItem
import app.geo.StatusItem

/**
 * The defaults describe the empty screen: default settings, no hotspot status and no categories.
 */
data class PublicationsCatalogUiState(
    val catalogSettings: CatalogSettingsItem = CatalogSettingsItem(),
    val hotSpotStatus: StatusItem? = null,
    val categories: List<ItemIdProvider> = emptyList(),
) {
    /** The catalog layout the screen sizes its placeholder by. */
    val layout: CatalogSettingsItem get() = catalogSettings

    /** The hotspot status the screen shows as a banner over the list. */
    val message: StatusItem? get() = hotSpotStatus
}
