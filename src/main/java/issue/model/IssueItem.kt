/*
 * Immutable issue identity: ids, version, cid, key, display text and nullable date.
 */
package issue.model

import java.util.Date

data class IssueItem(
    val id: Long,
    val version: Int,
    val cid: String,
    val key: String,
    val dateDisplayName: String,
    val date: Date?,
    val profileId: Long
)
