/*
 * Renders the issue header and an optional action button from a PublicationDetailsUiState and a
 * callback held as typed fields. invoke must get a Composer as its first argument and an Int flags
 * value as its second; it runs IssueInfo under them and returns Unit.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.details.PublicationDetailsUiState
import app.handlers.CallbackAction
import issue.model.IssueInfoItem
import masthead.model.MastheadItem

class IssueInfoContent(
    @JvmField val state: PublicationDetailsUiState,
    @JvmField val onAction: (Any?) -> Unit
) : Function2<Any?, Any?, Any?> {

    override fun invoke(o: Any?, o1: Any?): Any? {
        val content: @Composable () -> Unit = { IssueInfo() }
        @Suppress("UNCHECKED_CAST")
        (content as Function2<Composer, Int, Unit>).invoke(o as Composer, o1 as Int)
        return Unit
    }

    @Composable
    private fun IssueInfo() {
        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            val issue = state
            val issueInfoItem: IssueInfoItem? = issue.issueInfo
            // With no issueInfo all three texts are null and the header is drawn empty; otherwise
            // details.third must be a MastheadItem and details.second a String or null.
            val title = if (issueInfoItem != null) (issueInfoItem.details.third as MastheadItem).title else null
            val subtitle = if (issueInfoItem != null) (issueInfoItem.details.third as MastheadItem).subtitle else null
            val headline = if (issueInfoItem != null) issueInfoItem.details.second as String? else null
            IssueHeader(Modifier.fillMaxWidth(), title, subtitle, headline)
            if (issue.showActionButton) {
                val function1 = onAction
                // CallbackAction is rebuilt only when onAction changes, so IssueActionButton
                // otherwise keeps the same onClick.
                @Suppress("UNCHECKED_CAST")
                val onClick = remember(function1) { CallbackAction(3, function1) } as () -> Unit
                // Placed at the centre-end of the box with 16dp end padding, drawn over the header
                // that starts top-start.
                IssueActionButton(
                    Modifier.align(Alignment.CenterEnd).padding(end = 16.dp),
                    issue.actionButtonState,
                    onClick,
                )
            }
        }
    }
}
