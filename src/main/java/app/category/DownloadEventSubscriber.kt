/*
 * Reacts to an issue event by working out that issue's library download status once, then writing
 * it into the matching publication cards of the category state. The status is looked up through
 * the view model's library helper, and only the shared state flow is changed.
 */
package app.category

import app.library.items.PublicationItem
import app.config.LibraryItemStatusResolver
import kotlinx.coroutines.flow.update
import app.events.IssueSnapshot

class DownloadEventSubscriber(private val viewModel: PublicationsCategoryViewModel) {
    suspend fun handle(event: IssueSnapshot) {
        val cid = event.issue.cid
        val latestIssueDate = event.issue.issueDate
        val downloadState = LibraryItemStatusResolver.getItemStatus(viewModel.myLibraryHelper, cid, latestIssueDate)

        // The update function may run its block more than once if the state changes meanwhile, so
        // the status is computed before it.
        viewModel.state.update { state ->
            state.copy(
                items = state.items.map { item ->
                    if (item is PublicationItem && item.cid == event.issue.cid && item.latestIssueDate == event.issue.issueDate) {
                        PublicationItem.copyWithDownloadState(item, downloadState = downloadState)
                    } else {
                        item
                    }
                }
            )
        }
    }
}
