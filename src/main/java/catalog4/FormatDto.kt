/*
 * Holds one Gson-parsed format and maps it to the domain Format. toFormat converts each page
 * through PageDto.toPage and keeps a missing page list null instead of empty.
 */
package catalog4

import catalog4.DocumentState.Document2.Format
import com.google.gson.annotations.SerializedName

data class FormatDto(
    @SerializedName("contentType")
    val contentType: String?,
    @SerializedName("contentId")
    private val contentId: String?,
    @SerializedName("contentLength")
    private val contentLength: Int?,
    @SerializedName("pages")
    private val pages: List<PageDto>?
) {
    fun toFormat(): Format =
        Format(
            contentType,
            contentId,
            contentLength,
            pages?.map(PageDto::toPage)
        )
}
