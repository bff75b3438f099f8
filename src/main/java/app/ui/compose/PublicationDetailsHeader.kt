package app.ui.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.category.MultiAction
import app.details.Event
import app.details.PublicationDetailsUiState
import coil.compose.AsyncImage
import com.evsanor.pressreader.android.R

/**
 * The head of the details list: the publication's masthead (or name), the chosen issue's cover, its
 * Read button (the chosen issue, opened once ready) and the Follow button. A newly chosen issue is
 * shown from the top of the list ([onScrollToTop]).
 */
@Composable
fun PublicationDetailsHeader(
    uiState: PublicationDetailsUiState,
    onAction: (Event) -> Unit,
    onScrollToTop: () -> Unit,
) {
    LaunchedEffect(uiState.currentIssue) { onScrollToTop() }
    val info = uiState.issueInfoItem
    Column(
        modifier = Modifier.fillMaxWidth().padding(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        PublicationHeader(
            Modifier,
            info?.newspaper?.mastheadEntity?.colorImage,
            info?.newspaper?.mastheadEntity?.whiteImage,
            info?.title?.second,
        )
        AsyncImage(
            model = info?.thumbnailUrl,
            contentDescription = info?.title?.second,
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
            contentScale = ContentScale.Fit,
        )
        TextButton(onClick = { MultiAction(1, onAction).invoke() }) { Text(stringResource(R.string.menu_issue_read)) }
        if (uiState.isFollowingEnabled) {
            FollowButton(Modifier.padding(top = 8.dp), uiState.isFollowing) { onAction(Event.FollowToggled) }
        }
    }
}
