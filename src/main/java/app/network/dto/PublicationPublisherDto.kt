/*
 * Network form of a publisher, which Gson reads from the id and name keys.
 */
package app.network.dto

import com.google.gson.annotations.SerializedName

data class PublicationPublisherDto(
    @SerializedName("id")
    val id: Long,
    @SerializedName("name")
    val name: String?,
)
