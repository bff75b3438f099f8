package app.ui.compose

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import app.details.Event
import app.details.PublicationDetailsUiState
import com.evsanor.pressreader.android.R

/**
 * The details screen's title (see detailsTopBar): the publication's name, as the view model reads
 * it for opening the publication; blank until the issue info is loaded.
 */
@Composable
internal fun DetailsTitle(uiState: PublicationDetailsUiState, onAction: (Event) -> Unit) {
    Text(
        text = uiState.issueInfoItem?.title?.second.orEmpty(),
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}

/** The details screen's back arrow: it asks the view model to go back, as the system back does. */
@Composable
internal fun DetailsNavigationIcon(onAction: (Event) -> Unit) {
    IconButton(onClick = { onAction(Event.BackRequested) }) {
        Icon(
            imageVector = Icons.AutoMirrored.Outlined.ArrowBack,
            contentDescription = stringResource(R.string.screen_reader_back_button_label),
        )
    }
}
