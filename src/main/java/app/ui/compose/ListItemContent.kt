/*
 * Builds a lazy-grid item block with a more-issues button that sends Event.MoreIssuesRequested
 * when clicked.
 */
package app.ui.compose

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import components.MoreIssuesButton
import app.details.Event

internal fun listItemContent(
    onAction: (Event) -> Unit
): @Composable LazyGridItemScope.() -> Unit = {
    MoreIssuesButton(null, { onAction(Event.MoreIssuesRequested) })
}
