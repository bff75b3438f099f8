/*
 * Passes the fragment's view-model state to the category screen composable. Reading the three
 * MutableState values inside composition makes Compose redraw the screen whenever any of them
 * changes. Each user callback forwards to the fragment's view model.
 */
package app.category

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import app.geo.StatusItem
import paging.PagingState

class CategoryContent(
    private val fragment: PublicationsCategoryFragment,
    private val listState: MutableState<CategoryUiState>,
    private val filterState: MutableState<PagingState>,
    private val sortState: MutableState<StatusItem>
) {

    @Composable
    operator fun invoke(contentPadding: PaddingValues) {
        // Reading the states here, inside the composable, subscribes it to them; these locals
        // shadow the fields of the same names.
        val listState = this.listState.value
        val filterState = this.filterState.value
        val sortState = this.sortState.value

        PublicationsCategoryContent(
            modifier = Modifier.padding(contentPadding),
            uiState = listState,
            pagingState = filterState,
            dalraVan = sortState,
            handleAction = { fragment.viewModel.handleAction(it) },
            readyToLoadMore = { fragment.viewModel.loadMore(it) },
            reloadCategory = { fragment.viewModel.dispatch(it) }
        )
    }
}
