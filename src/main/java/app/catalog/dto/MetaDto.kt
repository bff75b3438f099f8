/*
 * Paging values read by Gson from the response's meta object, all as non-null integers.
 */
package app.catalog.dto

import com.google.gson.annotations.SerializedName

data class MetaDto(
    @SerializedName("totalCount") val totalCount: Int,
    @SerializedName("offset") val offset: Int,
    @SerializedName("limit") val limit: Int
)
