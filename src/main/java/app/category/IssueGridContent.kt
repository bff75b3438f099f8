/*
 * Fills the category lazy grid in a fixed order. First comes a full-width filter header, then an
 * optional full-width dalraVan row, then one cell per book item, and last a footer that shows
 * paging progress and offers retry.
 */
package app.category

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import paging.PagingState

class IssueGridContent(
    private val uiState: CategoryUiState,
    private val columns: Int,
    private val onItemClick: (CategoryAction) -> Unit,
    private val actions: PagingState,
    private val onRetry: (PagingState) -> Unit
) : (LazyGridScope) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(it: LazyGridScope) {
        // header spans the whole row
        it.item(span = GridItemLambda(columns, 0) as LazyGridItemSpanScope.() -> GridItemSpan) {
            // Mode 0 draws the filter header and uses onItemClick to receive filter clicks.
            GridHeaderContent(0, uiState, onItemClick)(this)
        }
        val dalraVan = uiState.dalraVan
        if (dalraVan != null) {
            // The co-branding row also spans every column and is skipped when dalraVan is null.
            it.item(span = GridItemKeyLambda(columns)) {
                ItemLoader(dalraVan)
            }
        }
        val bookItems = uiState.items
        // Ids act as item keys, so each id must be unique within items, because Compose lazy grids
        // reject duplicate keys.
        it.items(
            bookItems,
            key = { item -> item.id }
        ) { item ->
            CategoryGridItem(item, uiState, onItemClick)
        }
        it.item {
            CategoryFooter(actions, onRetry, uiState)
        }
    }
}
