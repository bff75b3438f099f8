/*
 * Draws the popup for the selected filter. Option clicks go to the view model's sendClick, and
 * dismissing the popup dispatches FiltersClosed.
 */
package app.category

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.compose3.FilterPopup

class DownloadBannerVisibility(
    private val state: MutableState<CategoryUiState>,
    private val fragment: PublicationsCategoryFragment
) {

    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        val filter = state.value.selectedFilter
        // This is null when the filter has been cleared and the surrounding AnimatedVisibility is
        // still playing its exit, so nothing is drawn then.
        if (filter != null) {
            FilterPopup(
                filter = filter,
                filterOffset = state.value.filterOffset,
                onClick = { fragment.viewModel.sendClick(filter, it) },
                onDismiss = { fragment.viewModel.dispatch(CategoryAction.FiltersClosed) }
            )
        }
    }
}
