package app.compose3

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.util.packFloats
import catalog.items.CatalogTopLevelFilterItem

/**
 * The filter popup of [filter] placed at [filterOffset] (packed into the position value as the
 * catalog screen does); a picked item goes to [onClick], closing to [onDismiss].
 */
@Composable
fun FilterPopup(
    filter: CatalogTopLevelFilterItem,
    filterOffset: Offset,
    onClick: (Any?) -> Unit,
    onDismiss: () -> Unit,
) = FilterPopup(filter, packFloats(filterOffset.x, filterOffset.y), null, { item -> onClick(item) }, onDismiss, currentComposer, 0)
