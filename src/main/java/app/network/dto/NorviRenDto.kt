/*
 * Gson reads this record from one-letter JSON keys, and toModel turns it into a NorviRenEntity.
 */
package app.network.dto

import app.catalog3.NorviRenEntity
import com.google.gson.annotations.SerializedName
import java.util.Date

data class NorviRenDto(
    @SerializedName("cid")
    val cid: String,
    @SerializedName("d")
    val date: Date?,
    @SerializedName("w")
    val width: Int?,
    @SerializedName("h")
    val height: Int?,
) {
    /**
     * Copies all four fields one to one, so nulls pass through and nothing is checked.
     */
    fun toModel(): NorviRenEntity {
        return NorviRenEntity(
            cid = cid,
            date = date,
            width = width,
            height = height,
        )
    }
}
