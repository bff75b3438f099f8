package catalog4

import com.google.gson.annotations.SerializedName

data class FeaturedDocumentThumbnailDto(
    @SerializedName("width")
    private val width: Int?,
    @SerializedName("height")
    private val height: Int?,
    @SerializedName("imageId")
    private val imageId: String?
) {
    /**
     * All three fields pass through unchanged, so fields absent from the JSON stay null in the
     * domain thumbnail.
     */
    fun toDomain() = DocumentState.Document2.Thumbnail(
        width = width,
        height = height,
        imageId = imageId
    )
}
