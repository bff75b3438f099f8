/*
 * Holds an id string with an optional date, width and height.
 */
package app.catalog3

import java.util.Date

data class NorviRenEntity(
    val cid: String,
    val date: Date?,
    val width: Int?,
    val height: Int?
)
