package app.compose3

import catalog.items.CatalogCategoryItem

/** A tap on a filter row: hands the row's [filter] to [onFilterClicked]. */
class FilterClickAction(
    private val onFilterClicked: Function1<Any?, Any?>,
    private val filter: CatalogCategoryItem,
) : () -> Unit {
    override fun invoke() {
        onFilterClicked(filter)
    }
}
