/*
 * Gson maps JSON keys cid, d, w and h here; date, width and height may be null.
 */
package app.norviren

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
    val height: Int?
)
