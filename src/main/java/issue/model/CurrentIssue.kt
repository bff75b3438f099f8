/*
 * Holds an issue's cid and optional date, exposed as Java fields.
 */
package issue.model

import java.util.Date

data class CurrentIssue(
    @JvmField val cid: String,
    @JvmField val date: Date?
)
