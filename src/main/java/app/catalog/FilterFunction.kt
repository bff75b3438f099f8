/*
 * Turns a click on a top-level filter and its Offset into an OnFilterClicked catalog action and
 * hands it to the action callback.
 */
package app.catalog

import catalog.items.CatalogTopLevelFilterItem
import androidx.compose.ui.geometry.Offset as c_2

class FilterFunction(
    val action: (CatalogAction) -> Unit
) : Function2<CatalogTopLevelFilterItem, c_2, Unit> {

    override fun invoke(
        filter: CatalogTopLevelFilterItem,
        pos: c_2,
    ) {
        action(
            CatalogAction.OnFilterClicked(
                topLevelFilter = filter,
                offset = pos,
            )
        )
    }

}
