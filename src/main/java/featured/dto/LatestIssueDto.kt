package featured.dto

import com.google.gson.annotations.SerializedName
import catalog4.DocumentState.Publication2.LatestIssue
import java.util.Date

data class LatestIssueDto(
    @SerializedName("id")
    val id: Int?,
    @SerializedName("key")
    val key: String?,
    @SerializedName("cid")
    val cid: String?,
    @SerializedName("issueDate")
    val issueDate: Date?,
    @SerializedName("version")
    val version: Int?,
    @SerializedName("expungeVersion")
    val expungeVersion: Int?,
    @SerializedName("firstPage")
    val firstPage: LatestIssueFirstPageDto?
) {
    /**
     * id, key, cid, version and expungeVersion are dropped here; a missing firstPage maps to a
     * null page.
     */
    fun toDomain() = LatestIssue(issueDate, firstPage?.toDomain())
}
