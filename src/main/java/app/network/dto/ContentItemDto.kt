package app.network.dto

import com.google.gson.annotations.SerializedName

/**
 * A page of an issue as the catalog sends it (the latest issue's first page): its size in pixels.
 * Either field stays null when its key is missing.
 */
data class ContentItemDto(
    @SerializedName("width")
    val width: Int?,
    @SerializedName("height")
    val height: Int?,
)
