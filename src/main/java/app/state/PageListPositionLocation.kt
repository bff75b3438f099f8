/*
 * Gson model of an entry's location: a relativePosition and a position, each read as an Int.
 */
package app.state

import com.google.gson.annotations.SerializedName

data class PageListPositionLocation(
    @SerializedName("relativePosition")
    val relativePosition: Int,
    @SerializedName("position")
    val position: Int
)
