/*
 * Gson target for a publication's masthead image ids with a width and height; no domain mapping is
 * defined for it.
 */
package featured.dto

import com.google.gson.annotations.SerializedName

data class FeaturedPublicationMastheadsDto(
    @SerializedName("colorImageId")
    val colorImageId: String?,
    @SerializedName("whiteImageId")
    val whiteImageId: String?,
    @SerializedName("width")
    val width: Int?,
    @SerializedName("height")
    val height: Int?
)
