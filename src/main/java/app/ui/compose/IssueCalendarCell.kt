package app.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import app.details.PublicationDetailsUiState
import coil.compose.AsyncImage
import issue.model.IssueCalendarItem
import java.util.Date

/** The issues the details screen lists: its latest issues. */
val PublicationDetailsUiState.issues: List<IssueCalendarItem>
    get() = latestIssues

/** The date of the issue a calendar cell shows. */
val IssueCalendarItem.issueDate: Date
    get() = date

/** The details screen's top bar (the details title and navigation icon). */
@Composable
internal fun listContent(uiState: PublicationDetailsUiState, onAction: (app.details.Event) -> Unit) {
    detailsTopBar(uiState, onAction)()
}

/**
 * One issue of the details list: its cover (a click opens the issue, handed back to
 * [onIssueClicked]) above its date (a click picks that date, [onDateClicked]).
 */
@Composable
fun IssueCalendarCell(
    modifier: Modifier?,
    item: IssueCalendarItem,
    onIssueClicked: (IssueCalendarItem) -> Unit,
    onDateClicked: () -> Unit,
) {
    Column(modifier = (modifier ?: Modifier).fillMaxWidth().padding(8.dp)) {
        AsyncImage(
            model = item.thumbnailUrl,
            contentDescription = item.dateFormatted,
            modifier = Modifier.fillMaxWidth().clickable { onIssueClicked(item) },
            contentScale = ContentScale.Crop,
        )
        Text(
            text = item.dateFormatted,
            modifier = Modifier.padding(top = 8.dp).clickable { onDateClicked() },
            style = MaterialTheme.typography.labelMedium,
        )
    }
}
