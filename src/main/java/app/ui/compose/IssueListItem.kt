/*
 * Draws the issue list: a column with 16dp top padding holding IssueDateList, fed from
 * PublicationDetailsUiState and a set of wrappers around onAction, followed by an animated section
 * for available issues. invoke takes three arguments but reads only the second, as the Composer;
 * the first and third are ignored.
 */
package app.ui.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.collections.immutable.ImmutableList
import app.callbacks3.DispatchingFunction0
import app.ui.compose.PageSelectionAction
import app.callbacks.ForwardingLambda
import app.details.PublicationDetailsUiState
import com.evsanor.pressreader.android.core.analytics.customprofiles.CallbackLambda
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo

class IssueListItem(
    @JvmField val state: PublicationDetailsUiState,
    @JvmField val onAction: (Any?) -> Unit
) : Function3<Any?, Any?, Any?, Any?> {

    override fun invoke(o: Any?, o1: Any?, o2: Any?): Any? {
        val content: @Composable () -> Unit = { IssueList() }
        @Suppress("UNCHECKED_CAST")
        (content as Function2<Composer, Int, Unit>).invoke(o1 as Composer, 0)
        return Unit
    }

    @Suppress("UNCHECKED_CAST")
    @Composable
    private fun IssueList() {
        Column(
            modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            val issue = state
            val torteNex: ImmutableList<IssueDateInfo> = issue.torteNex
            val function1 = onAction
            // Each onAction wrapper here and below is rebuilt only when onAction changes.
            // Otherwise the stored lambda is reused.
            val selectCallback = remember(function1) { CallbackLambda(1, function1) } as (Any?) -> Unit
            val forwardCallback = remember(function1) { ForwardingLambda(1, function1) } as (Any?) -> Unit
            // VisibilityLambda has no key and does not capture onAction, so one instance is made
            // at first composition and kept while this call site stays in the composition.
            val visibilityCallback = remember { VisibilityLambda(0) } as (Any?) -> Unit
            val dispatchAction = remember(function1) { DispatchingFunction0(2, function1) } as () -> Unit
            val activityAction = remember(function1) { androidx.activity.ProducerLambda(1, function1) } as () -> Unit
            val pageSelectionAction = remember(function1) { PageSelectionAction(2, function1) } as () -> Unit
            val switchAction = remember(function1) { SwitchFunction0(0, function1) } as () -> Unit
            // The dates in torteNex, the selected date, the previous and next flags and labels,
            // the month label and isRefreshing come straight from state on each recomposition; the
            // null and boolean literals are passed unchanged every time.
            IssueDateList(null, selectCallback, forwardCallback, visibilityCallback, dispatchAction, activityAction, pageSelectionAction, switchAction, torteNex, issue.selectedIssueDate, issue.hasPrevious, issue.hasNext, issue.previousLabel, issue.nextLabel, issue.monthLabel, false, false, false, issue.isRefreshing, true)
            // Shown only when availableIssues is non-empty.
            AnimatedVisibility(
                visible = !issue.availableIssues.isEmpty(),
                enter = fadeIn(),
                exit = fadeOut(),
                content = IssueListSingletons.content as @Composable AnimatedVisibilityScope.() -> Unit,
            )
        }
    }
}
