package app.category

import androidx.compose.ui.unit.DpOffset
import catalog.items.CatalogTopLevelFilterItem
import app.subscription.PaymentViewModel
import com.evsanor.pressreader.android.core.GetIssuesResponse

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
            else -> {
                // A null response leaves the issues state untouched.
                val issuesResponse = p0 as GetIssuesResponse?
                val viewModel = callback as PaymentViewModel
                if (issuesResponse != null) {
                    viewModel.issuesState().setIssues(issuesResponse.issues)
                    viewModel.issuesState().total = issuesResponse.total
                    viewModel.issuesState().setCatalogItems(issuesResponse.catalogItems)
                }
                // This runs even for a null response, so loading always ends.
                viewModel.setLoading(false)
            }
        }
    }
}
