package featured.dto

import com.google.gson.annotations.SerializedName
import catalog4.DocumentState.Publication2.LatestIssue.Page

data class LatestIssueFirstPageDto(
    @SerializedName("width")
    val width: Int?,
    @SerializedName("height")
    val height: Int?
) {
    /**
     * A null width or height passes through unchanged, with no default size.
     */
    fun toDomain() = Page(width, height)
}
