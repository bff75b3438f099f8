package app.details

import app.download.IssueInfoResult
import app.download.IssueSummary
import app.factory2.ArchiveIssuesHolder
import app.factory2.LatestIssuesHolder
import java.util.Date
import kotlinx.coroutines.flow.Flow

/** The latest issues of a publication (the calendar rows of its issue repository), as the details screen calls its use case. */
@Suppress("UNCHECKED_CAST")
internal operator fun LatestIssuesHolder.invoke(cid: String) =
    issuesRepository.getSearchSource(cid) as Flow<Result<List<IssueSummary>>>

/** The issue of a publication on a date (today when null), as the details screen calls its use case. */
@Suppress("UNCHECKED_CAST")
internal suspend operator fun ArchiveIssuesHolder.invoke(cid: String, date: Date?) =
    issuesRepository.searchByDate(cid, date) as Flow<Result<IssueInfoResult>>
