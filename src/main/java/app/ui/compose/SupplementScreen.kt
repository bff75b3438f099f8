/*
 * Lays out the supplements screen in the same way as the details screen, except that the body
 * lists uiState.suppList in place of the issues. The top bar reuses ListContent, and each cell
 * sends either IssueSelected with the date the cell passes back or DateSelected with the row's own
 * issue date.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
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
fun SupplementScreen(
    uiState: PublicationDetailsUiState,
    onAction: (Event) -> Unit,
) {
    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface),
        topBar = { ListContent(uiState, onAction) },
    ) {
        SuppContent(uiState, onAction)
    }
}

@Composable
fun SuppContent(uiState: PublicationDetailsUiState, onAction: (Event) -> Unit) {
    LazyColumn {
        // Rows are keyed by each supplement's key, so keys must be unique within suppList or
        // LazyColumn throws.
        items(uiState.suppList, key = { it.key }) { issue ->
            IssueCalendarCell(
                null,
                issue,
                { onAction(IssueSelected(null, it.issueDate)) },
                { onAction(DateSelected(issue.issueDate)) }
            )
        }
    }
}
