/*
 * Holds a publication's latest issue, with its date already a Date and optional page sizes.
 */
package app.db.entity

import java.util.Date

data class PublicationLatestIssueEntity(
    val id: Long,
    val cid: String,
    val key: String,
    val issueDate: Date?,
    val version: Int?,
    val pageHeight: Int?,
    val pageWidth: Int?,
)
