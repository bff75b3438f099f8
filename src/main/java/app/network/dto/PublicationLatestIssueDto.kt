/*
 * Gson reads a publication's latest issue into this record from the keys named in the annotations.
 */
package app.network.dto

import com.google.gson.annotations.SerializedName

/**
 * issueDate stays a raw string here, and firstPage holds a nested item in place of the entity's
 * page sizes.
 */
data class PublicationLatestIssueDto(
    @SerializedName("id")
    val id: Long,
    @SerializedName("cid")
    val cid: String,
    @SerializedName("key")
    val key: String,
    @SerializedName("issueDate")
    val issueDate: String?,
    @SerializedName("version")
    val version: Int?,
    @SerializedName("firstPage")
    val firstPage: ContentItemDto?,
)
