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
     * arrives as a Double; the document keeps it as the integer id it is (42, not 42.0).
     */
    fun toDocument(): Document2 =
        Document2(
            (id as? Number)?.toInt() ?: id,
            title,
            language,
            readingDirection,
            ownerId,
            thumbnail?.toDomain(),
            formats?.map(FormatDto::toFormat)
        )
}
