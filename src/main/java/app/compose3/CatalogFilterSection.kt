package app.compose3

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.res.dimensionResource
import app.theme.LocalSpacings
import catalog.items.CatalogFilterSectionItem
import catalog.items.CatalogTopLevelFilterItem
import com.evsanor.pressreader.android.R

/**
 * The catalog's row of top-level filter buttons; a tap reports the filter and the button's
 * position, where the filter popup then opens.
 */
@Composable
fun CatalogFilterSection(
    item: CatalogFilterSectionItem,
    onFilterClicked: (CatalogTopLevelFilterItem, Offset) -> Unit,
) {
    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(horizontal = LocalSpacings.current.screenPadding),
        horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.publications_filter_cell_spacing)),
    ) {
        items(item.filters, key = { it.itemId }) { filter ->
            PublicationFilterItem(filter, onFilterClicked, Modifier)
        }
    }
}
