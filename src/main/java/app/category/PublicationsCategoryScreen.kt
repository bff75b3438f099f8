/*
 * Renders a category as a fixed-column lazy grid of category and publication cards. It asks for
 * the next page once the user scrolls to the last loaded item. Rows for an empty search, the
 * paging loader or a paging error span the full width, and an optional banner floats over the
 * grid's bottom-end corner. User input goes back to the caller through handleAction,
 * readyToLoadMore and reloadCategory, and the only state kept here is the grid scroll position.
 */
package app.category

import app.category.CategoryAction as Action

import app.library.items.PublicationItem
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.evsanor.pressreader.android.R
import app.theme.AppTheme
import app.catalog.ui2.DalraVanBanner
import app.geo.StatusItem
import paging.PagingState

@Composable
fun PublicationsCategoryContent(
    modifier: Modifier,
    uiState: CategoryUiState,
    pagingState: PagingState,
    dalraVan: StatusItem?,
    handleAction: (Action) -> Unit,
    readyToLoadMore: (offset: Int) -> Unit,
    reloadCategory: (CategoryUiState) -> Unit
) {
    // The column count comes from a resource, so it can change with device configuration. The
    // full-width rows use it as their span.
    val gridCellsCount = LocalContext.current.resources.getInteger(R.integer.publications_column_count)
    val listState = rememberLazyGridState()

    // True once the last loaded item has become visible.
    val shouldLoadMore by remember(uiState.items) {
        derivedStateOf {
            val lastVisibleIndex = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
            // With 20 items, the last item has index 19, so seeing index 19 gives true. Seeing a
            // loader or error row at index 20 also gives true. An empty list never asks for more.
            uiState.items.isNotEmpty() && lastVisibleIndex >= uiState.items.size - 1
        }
    }

    // The effect is keyed on the flag, so the request goes out only when the flag turns true, not
    // on every recomposition while it stays true.
    LaunchedEffect(shouldLoadMore) {
        if (shouldLoadMore) {
            // The number of loaded items is passed as the offset of the next page. For example, 20
            // items request from offset 20.
            readyToLoadMore(uiState.items.size)
        }
    }

    Box(modifier = modifier.fillMaxSize().background(MaterialTheme.colors.surface, RectangleShape)) {
        LazyVerticalGrid(
            columns = GridCells.Fixed(gridCellsCount),
            modifier = Modifier.fillMaxSize(),
            state = listState,
            verticalArrangement = Arrangement.spacedBy(AppTheme.dimens.spacing),
            horizontalArrangement = Arrangement.spacedBy(AppTheme.dimens.spacing),
            contentPadding = PaddingValues(horizontal = AppTheme.dimens.spacing),
        ) {
            // When a search found nothing, the loaded items are hidden and a single full-width
            // message row takes their place.
            if (!uiState.isSearchResultNotFound) {
                items(uiState.items) {
                    // Items that are neither category nor publication items draw nothing.
                    when (it) {
                        is CategoryItem -> {
                            CategoryCatalogItem(modifier = Modifier.fillMaxWidth(), it) { action ->
                                handleAction(action)
                            }
                        }
                        is PublicationItem -> {
                            PublicationGridItem(
                                item = it,
                                handleAction = { action -> handleAction(action) }
                            )
                        }
                        else -> {}
                    }
                }
            } else {
                item(span = { GridItemSpan(gridCellsCount) }) {
                    NoSearchResults(
                        searchPhrase = uiState.searchText,
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            }
            // The loader takes precedence. The error row is shown only while no loading is in
            // progress.
            if (pagingState.showLoader) {
                item(span = { GridItemSpan(gridCellsCount) }) {
                    ColumnLoader(Modifier.fillMaxWidth())
                }
            } else if (pagingState.showError) {
                item(span = { GridItemSpan(gridCellsCount) }) {
                    ErrorView(
                        modifier = Modifier.fillMaxWidth(),
                        title = stringResource(R.string.error_general_msg),
                        message = pagingState.errorMessage,
                        action = stringResource(R.string.btn_retry)
                    ) { reloadCategory(uiState) }
                }
            }
        }

        // The banner is declared after the grid inside the Box, so it is drawn on top of the grid.
        if (dalraVan != null) {
            DalraVanBanner(
                Modifier
                    .align(Alignment.BottomEnd)
                    .padding(AppTheme.dimens.spacing),
                dalraVan
            )
        }
    }
}
