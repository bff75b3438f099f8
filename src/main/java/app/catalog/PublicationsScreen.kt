/*
 * Lays out the catalog screen. A search bar sits above either a placeholder, shown while there are
 * no categories, or a lazy list that renders one CategoryItemContent row per category. A status
 * banner pinned to the bottom and a filters panel that slides in from below sit over it. All state
 * comes in through uiState and filtersState, and all events go out through onAction. The three
 * getter functions are passed unchanged to every row.
 */
package app.catalog

import paging.PagingState
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import app.catalog.ui2.CatalogPlaceholder
import app.catalog.ui2.DalraVanBanner as StatusMessageBanner
import app.compose3.SearchBar
import app.theme.LocalSpacings
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import com.evsanor.pressreader.android.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

@Composable
fun PublicationsContent(
    modifier: Modifier = Modifier,
    uiState: PublicationsCatalogUiState,
    filtersState: CatalogFilterState,
    onAction: (CatalogAction) -> Unit,
    getCategory: (PublicationCategoryType) -> Flow<List<PublicationCellListItem>>,
    getOrCreatePagingState: (PublicationCategoryType) -> StateFlow<PagingState>,
    getOrCreatePublicationDownloadState: (String, CatalogDownloadState) -> Flow<PublicationDownloadState>,
) {
    // The Box stacks its children, drawing later ones on top, so the banner and the filters panel
    // draw over the column.
    Box(modifier = Modifier.fillMaxSize().background(MaterialTheme.colors.background, RectangleShape)) {
        Column(modifier = Modifier.fillMaxSize().background(MaterialTheme.colors.background, RectangleShape)) {
            // A fixed 42 dp gap sits above the search bar.
            Spacer(modifier.height(42.dp))
            val spacings = LocalSpacings.current
            SearchBar(
                modifier.padding(spacings.screenPadding),
                { onAction(CatalogAction.OnSearchClicked) }
            )
            if (uiState.categories.isEmpty()) {
                // The placeholder is sized by the same visibleItemCount that the rows use for
                // their layout.
                CatalogPlaceholder(uiState.layout.visibleItemCount)
            } else {
                // The vertical gap between rows comes from the publications_section_spacing
                // dimension resource.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.publications_section_spacing))
                ) {
                    // Rows are identified only by position. If uiState.categories is reordered,
                    // remembered row state stays at the old index.
                    items(uiState.categories.size) { index ->
                        CategoryItemContent(
                            uiState.categories,
                            getCategory,
                            getOrCreatePagingState,
                            uiState,
                            onAction,
                            getOrCreatePublicationDownloadState
                        ).Content(index)
                    }
                }
            }
        }
        // The banner is composed only while uiState.message is non-null. Box alignment places it
        // at the bottom centre, drawn over the list.
        uiState.message?.let { message ->
            StatusMessageBanner(
                modifier.align(Alignment.BottomCenter).padding(16.dp),
                message
            )
        }
        // Both animations last 300 ms. The offset lambda returns the panel's full height, so the
        // panel slides up from just below its resting place and slides back down the same distance
        // on exit.
        AnimatedVisibility(
            visible = filtersState.isVisible,
            enter = slideInVertically(tween(300)) { it },
            exit = slideOutVertically(tween(300)) { it },
        ) {
            // AnimatedVisibility keeps the panel composed while it is visible and until the exit
            // animation finishes, and then removes it.
            CatalogFiltersPanel(filtersState, onAction)
        }
    }
}
