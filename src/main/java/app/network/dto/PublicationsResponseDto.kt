/*
 * Wraps the publications that a response returns under its items key.
 */
package app.network.dto

import com.google.gson.annotations.SerializedName

data class PublicationsResponseDto(
    @SerializedName("items")
    val items: List<PublicationDto>
)
