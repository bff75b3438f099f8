package catalog4

import com.google.gson.annotations.SerializedName

class ElementDto(
    @SerializedName("url")
    private val url: String,
    @SerializedName("type")
    private val type: String,
    areas: List<AreaDto>?
) {
    @SerializedName("areas")
    private val areas: List<AreaDto>? = areas

    /**
     * A missing "areas" field maps to an empty list, so the domain element never holds null areas.
     */
    fun toDomain() = DocumentState.Document2.Format.Element(
        url = url,
        type = type,
        areas = areas?.map { it.toArea() } ?: emptyList()
    )
}
