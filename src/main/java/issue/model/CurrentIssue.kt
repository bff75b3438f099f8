package issue.model

import java.util.Date

/**
 * Pairs an issue cid with its date; the date may be null.
 */
internal data class CurrentIssue(
    val cid: String,
    val date: Date?
)
