package app.catalog

import catalog.items.CatalogTopLevelFilterItem
import r1.c_2

class FilterFunction(
    val action: (CatalogAction) -> Unit
) : Function2<CatalogTopLevelFilterItem, c_2, Unit> {

    override fun invoke(
        filter: CatalogTopLevelFilterItem,
        pos: c_2,
    ) {
        // Wraps the clicked filter and its position into a single OnFilterClicked action.
        action(
            CatalogAction.OnFilterClicked(
                filterItem = filter,
                position = pos,
            )
        )
    }

}
