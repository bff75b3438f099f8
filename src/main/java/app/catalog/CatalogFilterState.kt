package app.catalog

import androidx.compose.ui.geometry.Offset
import catalog.items.CatalogTopLevelFilterItem

/**
 * By default the filter is hidden, has no top-level selection and sits at zero offset.
 */
data class CatalogFilterState(
    val isVisible: Boolean = false,
    val topLevelFilter: CatalogTopLevelFilterItem? = null,
    val offset: Offset = Offset.Zero
)

/** The same state with the filter panel hidden (selection and offset kept). */
fun CatalogFilterState.copyHidden(): CatalogFilterState = copy(isVisible = false)
