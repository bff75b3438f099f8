/*
 * Lays out the publication details screen as a full-size Scaffold whose top bar shows ListContent
 * and whose body is a lazy list of issue cells built from uiState.issues. Each cell turns taps
 * into IssueSelected or DateSelected events sent to onAction.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.details.Event
import app.details.Event.DateSelected
import app.details.Event.IssueSelected
import app.details.PublicationDetailsUiState

@Composable
fun DetailsScreen(
    uiState: PublicationDetailsUiState,
    onAction: (Event) -> Unit,
) {
    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .background(
                MaterialTheme.colorScheme.surface
            ),
        topBar = { ListContent(uiState, onAction) },
    ) {
        // Applying the Scaffold's padding keeps the feed from drawing under the top bar.
        Box(Modifier.padding(it)) { FeedContent(uiState, onAction) }
    }
}

@Composable
fun ListContent(uiState: PublicationDetailsUiState, onAction: (Event) -> Unit) {
    listContent(uiState, onAction)
}

@Composable
fun FeedContent(uiState: PublicationDetailsUiState, onAction: (Event) -> Unit) {
    LazyColumn {
        // Keying rows by the issue key keeps per-row state with its issue when the list changes;
        // LazyColumn throws if two issues share a key.
        items(uiState.issues, key = { it.key }) { issue ->
            IssueCalendarCell(
                null,
                issue,
                { onAction(IssueSelected(null, it.issueDate)) },
                { onAction(DateSelected(issue.issueDate)) }
            )
        }
    }
}
