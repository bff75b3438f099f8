package catalog4

import catalog4.DocumentState.Document2.Format.Page
import com.google.gson.annotations.SerializedName

/**
 * Gson assigns fields directly, so a page missing pageNumber, width or height gets 0 instead of
 * failing.
 */
data class PageDto(
    @SerializedName("pageNumber")
    private val pageNumber: Int,
    @SerializedName("width")
    private val width: Int,
    @SerializedName("height")
    private val height: Int,
    @SerializedName("imageId")
    private val imageId: String?,
    @SerializedName("elements")
    private val elements: List<ElementDto>?
) {
    fun toPage(): Page =
        Page(
            pageNumber,
            width,
            height,
            imageId,
            elements?.map(ElementDto::toDomain)
        )
}
