/*
 * Holds one issue's numeric id, cid and date; data-class equality compares all three.
 */
package app.issue2

import java.util.Date

data class Issue(
    val id: Int,
    val cid: String,
    val date: Date
)
