/*
 * Lays out the publication-details screen for phones as a scaffold with a collapsing top bar over
 * a grid with a fixed number of columns. The grid's scrolling feeds the top-bar scroll behaviour
 * through nested scroll, so the bar collapses as the grid moves up. User actions leave the screen
 * only as Event values passed to onAction.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.res.integerResource
import com.evsanor.pressreader.android.R
import app.details.Event
import app.details.PublicationDetailsUiState
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PublicationDetailsSingleColumnMobileScreen(
    uiState: PublicationDetailsUiState,
    onAction: (Event) -> Unit
) {
    val topAppBarState = rememberTopAppBarState()
    // With exit-until-collapsed the bar shrinks as the content scrolls up and only grows again
    // once the content is back at its top.
    val scrollBehavior = TopAppBarDefaults.exitUntilCollapsedScrollBehavior(topAppBarState)
    // Tells the top bar whether the content has been scrolled under it
    val isScrolled = remember { derivedStateOf { topAppBarState.overlappedFraction > 0f } }
    // Launches from this scope are cancelled when the screen leaves composition; the header uses
    // it to scroll the grid.
    val coroutineScope = rememberCoroutineScope()
    // The column count comes from resources, so it can differ per configuration; the header spans
    // the whole row.
    val columnCount: Int = integerResource(R.integer.publications_column_count)

    // The nested-scroll connection must be on the scaffold so that grid scrolling reaches the top
    // bar's scroll behaviour.
    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .nestedScroll(scrollBehavior.nestedScrollConnection)
            .background(MaterialTheme.colorScheme.secondary),
        topBar = { PublicationDetailsTopBar(scrollBehavior, uiState, onAction, isScrolled) }
    ) { paddingValues ->
        val gridState = rememberLazyGridState()
        LazyVerticalGrid(
            columns = GridCells.Fixed(columnCount),
            modifier = Modifier.padding(paddingValues),
            state = gridState
        ) {
            // maxLineSpan equals the column count, so with 3 columns the header fills all 3 cells
            // and the calendar cards start on the next row.
            item(span = { GridItemSpan(maxLineSpan) }) {
                PublicationDetailsHeader(uiState, onAction) {
                    // The header's callback scrolls back to item 0, which is the header itself.
                    coroutineScope.launch { gridState.scrollToItem(0) }
                }
            }
            // Keys are the dates, so each date in calendarItems must be unique, since the lazy
            // grid rejects duplicate keys. The first card callback sends the date it is given, and
            // the second sends the date of this issue.
            items(uiState.calendarItems, key = { it.date }) { issue ->
                IssueCalendarCard(
                    null,
                    issue,
                    { onAction(Event.IssueSelected(null, it.date)) },
                    { onAction(Event.DateSelected(issue.date)) }
                )
            }
        }
    }
}
