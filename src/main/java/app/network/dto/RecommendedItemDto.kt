/*
 * One recommendation entry, with a type string and an id next to the full PublicationDto under
 * data.
 */
package app.network.dto

import com.google.gson.annotations.SerializedName

data class RecommendedItemDto(
    @SerializedName("type")
    val type: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("data")
    val data: PublicationDto,
)
