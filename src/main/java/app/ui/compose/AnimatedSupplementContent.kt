/*
 * Holds a dispatcher, an issue and an event callback; invoking it inside an animated visibility
 * scope renders SupplementIssueList and relays each event to onAction.
 */
package app.ui.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import issue.model.CurrentIssue
import app.details.Event

class AnimatedSupplementContent(
    private val dispatcher: p50.b_2,
    private val item: CurrentIssue,
    private val onAction: (Event) -> Unit
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        SupplementIssueList(null, dispatcher, item, { onAction(it) })
    }
}
