/*
 * Paging metadata from Gson: total count, offset and limit are each optional and default to null.
 */
package puzzles2

import com.google.gson.annotations.SerializedName

data class GamePagedResultMetadata(
    @SerializedName("totalCount") val totalCount: Int? = null,
    @SerializedName("offset") val offset: Int? = null,
    @SerializedName("limit") val limit: Int? = null,
)
