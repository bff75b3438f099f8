/*
 * Converts stored publication rows into list items, copying identity, type and flag fields and
 * formatting the latest issue date for display; H only forwards to convert.
 */
package converters

import androidx.datastore.preferences.protobuf.l_2
import app.db.entity.PublicationEntity
import app.download.DownloadState
import app.library.items.PublicationItem
import java.text.SimpleDateFormat
import java.util.Locale

class DatedRecordConverter : l_2<PublicationEntity, PublicationItem>(9) {
    /**
     * The pattern is abbreviated weekday, unpadded day, abbreviated month and four-digit year,
     * with names in the default locale fixed when the converter is built.
     */
    val dateFormat = SimpleDateFormat("EEE, d MMM, yyyy", Locale.getDefault())

    override fun H(from: PublicationEntity): PublicationItem = convert(from)

    fun convert(from: PublicationEntity): PublicationItem {
        val latestIssue = from.latestIssue
        // With no latest issue, or one without a date, both the formatted and raw date fields are
        // null.
        val showLatestIssueDate = latestIssue?.issueDate?.let {
            dateFormat.format(it)
        }
        // The download state always starts as not downloaded (NoneState).
        return PublicationItem(
            id = from.id,
            cid = from.cid,
            type = from.type,
            name = from.name,
            displayName = from.displayName,
            isFree = from.isFree,
            isSmart = from.isSmart,
            isVirtual = from.isVirtual,
            latestIssueDateFormatted = showLatestIssueDate,
            latestIssueDate = latestIssue?.issueDate,
            imageUrl = from.thumbnailUrl,
            downloadState = DownloadState.NoneState.INSTANCE
        )
    }
}
