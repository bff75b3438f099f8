package catalog4

import catalog4.DocumentState.Document2
import com.google.gson.annotations.SerializedName

data class DocumentDto(
    @SerializedName("id")
    private val id: Any,
    @SerializedName("title")
    private val title: String,
    @SerializedName("language")
    private val language: String?,
    @SerializedName("readingDirection")
    private val readingDirection: String?,
    @SerializedName("ownerId")
    private val ownerId: Int?,
    @SerializedName("thumbnail")
    private val thumbnail: FeaturedDocumentThumbnailDto?,
    @SerializedName("formats")
    val formats: List<FormatDto>?
) {
    /**
     * A missing thumbnail or formats stays null, not empty. Under default Gson, a numeric JSON id
     * arrives as a Double, so 42 becomes 42.0.
     */
    fun toDocument(): Document2 =
        Document2(
            id,
            title,
            language,
            readingDirection,
            ownerId,
            thumbnail?.toDomain(),
            formats?.map(FormatDto::toFormat)
        )
}

/** One element of a page (the elements list of FeaturedDocumentFormatPageDto). */
class ElementDto(
    @SerializedName("url")
    private val url: String,
    @SerializedName("type")
    private val type: String,
    areas: ArrayList<AreaDto>?
) {
    @SerializedName("areas")
    private val areas: List<AreaDto>? = areas

    /**
     * A missing "areas" field maps to an empty list, so the domain element never holds null areas.
     */
    fun toDomain() = DocumentState.Document.Format.Element(
        url = url,
        type = type,
        areas = areas?.map { it.toArea() } ?: emptyList()
    )
}
