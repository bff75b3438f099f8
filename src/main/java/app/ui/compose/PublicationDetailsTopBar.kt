package app.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.details.Event
import app.details.PublicationDetailsUiState

/**
 * The details screen's collapsing top bar: back arrow and the publication's name; once the content
 * has scrolled under it ([isScrolled]), it also carries the header's Follow button.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PublicationDetailsTopBar(
    scrollBehavior: TopAppBarScrollBehavior,
    uiState: PublicationDetailsUiState,
    onAction: (Event) -> Unit,
    isScrolled: State<Boolean>,
) {
    TopAppBar(
        title = {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Box(modifier = Modifier.weight(1f)) { DetailsTitle(uiState, onAction) }
                if (uiState.isFollowingEnabled && isScrolled.value) {
                    FollowButton(Modifier.padding(end = 8.dp), uiState.isFollowing) { onAction(Event.FollowToggled) }
                }
            }
        },
        navigationIcon = { DetailsNavigationIcon(onAction) },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = MaterialTheme.colorScheme.secondary,
            scrolledContainerColor = MaterialTheme.colorScheme.secondary,
            titleContentColor = MaterialTheme.colorScheme.onSecondary
        ),
        scrollBehavior = scrollBehavior,
    )
}
