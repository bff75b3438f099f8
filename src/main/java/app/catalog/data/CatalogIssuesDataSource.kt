package app.catalog.data

import app.issue.dto.IssueCalendarResponse
import app.issue.dto.IssueInfoDto
import kotlinx.coroutines.flow.Flow

/**
 * A publication's issues from the server: its issue calendar, and the issue of one date.
 */
interface CatalogIssuesDataSource {
    fun getIssues(cid: String): Flow<Result<IssueCalendarResponse>>

    fun getIssueByDate(cid: String, issueDate: String): Flow<Result<IssueInfoDto>>
}
