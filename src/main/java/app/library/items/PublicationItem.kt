/*
 * Row data for one publication in the library: its type, flags, names, latest issue date both raw
 * and formatted, cover URL and download state, with the publication id as its list id.
 */
package app.library.items

import java.util.Date

import app.db.entity.PublicationType

import app.download.DownloadState

import items.ContentItem
import items.ItemIdProvider

data class PublicationItem(
    val id: Long,
    val cid: String,
    val type: PublicationType,
    val name: String?,
    val displayName: String?,
    val isFree: Boolean,
    val isSmart: Boolean,
    val isVirtual: Boolean,
    val latestIssueDateFormatted: String?,
    val latestIssueDate: Date?,
    val imageUrl: String?,
    val downloadState: DownloadState
): ItemIdProvider, ContentItem {
    override val itemId: Long
        get() = id
}
