/*
 * Builds composable lambdas for the publication details screen: a header item for a lazy grid and
 * a calendar selector for an animated-visibility block. Each lambda reads the state objects passed
 * to it and wraps its callbacks in remember, keyed on their inputs. As a result, recompositions
 * reuse the same callback objects until onEvent, the scope, the grid state or the view model
 * changes. The header stacks the cover, an optional event link, the action row and a fading title
 * for other issues in one centred column.
 */
package app.ui.compose

import app.callbacks.FilterSelectAction
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.material3.ripple
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.article.CoverClickAction
import app.article.EventLinkClickAction
import app.catalog.ShareClickAction
import app.details.PublicationDetailsUiState
import app.callback.CalendarSelectAction
import kotlinx.coroutines.CoroutineScope
import replica.page.CalendarSelector
import dalmefen.CalendarViewModel

/**
 * The function returns the lambda rather than calling it, and state is captured when the lambda is
 * created, so a new state needs a new lambda. All user actions go through onEvent. Section
 * selection is the only callback that also receives scope and gridState.
 */
internal fun publicationDetailsHeaderItem(
    state: PublicationDetailsUiState,
    onEvent: (Any) -> Unit,
    scope: CoroutineScope,
    gridState: LazyGridState,
): @Composable LazyGridItemScope.() -> Unit = {
    Column(
        modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // issueInfo may be null. The cover is still composed with its fixed 200 by 300 dp
        // modifier, and gets null for both URLs.
        val issueInfo = state.issueInfo
        IssueCover(
            modifier = Modifier.width(200.dp).height(300.dp),
            coverUrl = issueInfo?.issueCoverUrl,
            sponsorLogoUrl = issueInfo?.sponsor?.logoUrl,
            onClick = remember(onEvent) { CoverClickAction(5, onEvent) },
        )
        // The link is shown only when issueInfo and its eventLink are both non-null. Its
        // interaction source is remembered, so the ripple keeps one source across recompositions.
        state.issueInfo?.eventLink?.let { eventLink ->
            Text(
                text = eventLink,
                modifier = Modifier.padding(top = 16.dp).clickable(
                    indication = ripple(bounded = true),
                    interactionSource = remember { MutableInteractionSource() },
                    onClick = remember(onEvent) { EventLinkClickAction(2, onEvent) },
                ),
                color = MaterialTheme.colorScheme.onSecondary,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        // This 16 dp gap keeps the action row apart from the content above, whether or not the
        // event link was shown.
        Spacer(Modifier.height(16.dp))
        // Search, sort and the layout toggle are switched off in this header, and the other lists
        // and flags come straight from state. onItemShown is remembered with no keys, so it is
        // created once for this composition slot.
        PublicationDetailsActions(
            onSectionSelected = remember(onEvent, scope, gridState) {
                // The keys include scope and gridState as well as onEvent. Replacing either one
                // therefore yields a new action instead of one still holding the old grid state.
                ScrollEventAction(onEvent, scope, gridState, 0)
            },
            onFilterSelected = remember(onEvent) { FilterSelectAction(6, onEvent) },
            onItemShown = remember { ItemShownAction(0) },
            onFollowClicked = remember(onEvent) { FollowClickAction(0, onEvent) },
            onShareClicked = remember(onEvent) { ShareClickAction(1, onEvent) },
            onMoreClicked = remember(onEvent) { MoreClickAction(1, onEvent) },
            publication = state.publication,
            sections = state.sections,
            selectedSection = state.selectedSection,
            filters = state.filters,
            selectedFilter = state.selectedFilter,
            isFollowing = state.isFollowing,
            isShareEnabled = state.isShareEnabled,
            showSearch = false,
            showSort = false,
            showLayoutToggle = false,
            isLoading = state.isLoading,
        )
        // The "other issues" title only appears when there are other issues to list
        AnimatedVisibility(
            visible = state.otherIssues.isNotEmpty(),
            enter = fadeIn(),
            exit = fadeOut(),
            content = OtherIssuesTitle,
        )
    }
}

/**
 * Each State's value is read inside the lambda, so the selector recomposes when any of the three
 * changes, while the callback is rebuilt only when viewModel changes. fillMaxHeight(0.4f) limits
 * the selector to 40 percent of the parent height, for example 400 px of 1000 px.
 */
internal fun calendarSelectorContent(
    viewModel: CalendarViewModel,
    firstValue: State<p50.b_2>,
    secondValue: State<p50.b_2>,
    selectedIndex: State<Int>,
): @Composable AnimatedVisibilityScope.() -> Unit = {
    CalendarSelector(
        firstValue.value,
        secondValue.value,
        selectedIndex.value,
        remember(viewModel) { CalendarSelectAction(5, viewModel) },
        Modifier.fillMaxWidth().fillMaxHeight(0.4f),
    )
}
