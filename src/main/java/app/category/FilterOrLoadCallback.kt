package app.category

import androidx.compose.ui.unit.DpOffset
import catalog.items.CatalogTopLevelFilterItem
import app.subscription.PaymentViewModel

/**
 * Mode 0 turns a filter click into a [CategoryAction.FilterClicked];
 * any other mode stores a loaded issues response in a [PaymentViewModel].
 */
class FilterOrLoadCallback(
    private val mode: Int,
    private val callback: Any
) : (Any?, Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        p0: Any?,
        p1: Any?
    ) {
        // Mode 0 needs p0 to be a CatalogTopLevelFilterItem, p1 an Offset and callback an action
        // function. Other types throw ClassCastException.
        when (mode) {
            0 -> {
                val params = p0 as CatalogTopLevelFilterItem
                val position = p1 as androidx.compose.ui.geometry.Offset
                (callback as (CategoryAction) -> Unit)(
                    CategoryAction.FilterClicked(
                        params,
                        position
                    )
                )
            }
        }
    }
}
