/*
 * On any event, recomputes the download state of the latest issues and of the opened issue and
 * writes both into the view model's state. Statuses are fetched from myLibraryHelper once per date
 * from a snapshot of the state, then applied inside a single update.
 */
package app.details

import java.util.Date
import app.download.DownloadState
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.update
import app.events.IssueSnapshot

internal class GeneralEventsHandler(private val viewModel: PublicationDetailsViewModel) {
    operator fun invoke(event: Any?) {
        val currentState = viewModel.state.value
        val currentIssue = currentState.currentIssue

        val latestDates: List<Date> = currentState.latestIssues.map { it.date }

        // The current issue's date is added so the opened issue gets a status too, and
        // filterNotNull drops it when there is no current issue. Every date is queried with the
        // current issue's cid, which is null in that case.
        val fullSetOfDates = (latestDates + currentIssue?.date).filterNotNull()
        // Repeated dates collapse into one map entry, and the last pair wins.
        val downloadStateMap = fullSetOfDates
            .map { date -> date to viewModel.myLibraryHelper.getItemStatus(currentIssue?.cid, date) }
            .toMap()
        viewModel.mutableState.update { state ->
            val currentOpenedIssueDownladState =
                downloadStateMap[state.currentIssue?.date] ?: DownloadState.CloudState.INSTANCE
            val updateLatestIssues = state.latestIssues.map { issue ->
                val downloadState = downloadStateMap[issue.date] ?: DownloadState.CloudState.INSTANCE

                issue.copy(downloadState = downloadState)
            }
            state.copy(
                latestIssues = updateLatestIssues.toImmutableList(),
                issueDownloadState = currentOpenedIssueDownladState,
            )
        }
    }
}
