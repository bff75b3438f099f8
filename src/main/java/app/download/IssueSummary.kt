package app.download

import java.util.Date

/**
 * One issue of a publication's latest-issues calendar: its flags, version, full issue cid, date and
 * the cover page url.
 */
data class IssueSummary(
    val isDisabled: Int,
    val isPaid: Int,
    val issueVersion: String,
    val rawCid: String,
    val issueDate: Date,
    val coverImageUrl: String?
)
