package featured.dto

import com.google.gson.annotations.SerializedName
import domain.FeaturedItem.Publication2.LatestIssue.IssuePage

data class LatestIssueFirstPageDto(
    @SerializedName("width")
    val width: Int?,
    @SerializedName("height")
    val height: Int?
) {
    /**
     * A null width or height passes through unchanged, with no default size.
     */
    fun toDomain() = IssuePage(width, height)
}
