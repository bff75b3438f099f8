package app.details

import app.factory2.ArchiveIssuesHolder
import app.factory2.LatestIssuesHolder
import java.util.Date

/** The latest issues of a publication, as the details screen calls its use case. */
internal operator fun LatestIssuesHolder.invoke(cid: String) = issuesRepository.getSearchSource(cid)

/** The issue of a publication on a date (today when null), as the details screen calls its use case. */
internal suspend operator fun ArchiveIssuesHolder.invoke(cid: String, date: Date?) = issuesRepository.searchByDate(cid, date)
