/*
 * One calendar entry: download state, Int flags, key, date with its preformatted text, optional
 * thumbnail.
 */
package issue.model

import app.download.DownloadState
import java.util.Date

data class IssueCalendarItem(
    val disabled: Int,
    val downloadState: DownloadState,
    val paid: Int,
    val version: String,
    val key: String,
    @JvmField
    val date: Date,
    val dateFormatted: String,
    val thumbnailUrl: String?
)
