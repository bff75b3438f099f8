package app.catalog

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer

/**
 * The filters panel that slides over the catalog: the popup of the selected top-level filter,
 * drawn by AnimatedVisibilityContent (nothing while no filter is selected).
 */
@Composable
internal fun AnimatedVisibilityScope.CatalogFiltersPanel(
    filtersState: CatalogFilterState,
    onAction: (CatalogAction) -> Unit,
) {
    AnimatedVisibilityContent(filtersState, onAction).invoke(this, currentComposer, 0)
}
