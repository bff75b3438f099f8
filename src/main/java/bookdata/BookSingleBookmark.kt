/*
 * Describes one bookmark by its title, text, creation date and start and end locations, serialized
 * under the Gson key names shown.
 */
package bookdata

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * pageLabel and createdAt are private, so outside code reads only title, text and the two
 * locations; the secondary constructor sets pageLabel to empty.
 */
data class BookSingleBookmark(
    @SerializedName("title")
    val title: String,

    @SerializedName("text")
    val text: String,

    @SerializedName("pageLabel")
    private val pageLabel: String = "",

    @SerializedName("createdAt")
    private val createdAt: Date,

    @SerializedName("startLocation")
    val startLocation: BookSingleLocation,

    @SerializedName("endLocation")
    val endLocation: BookSingleLocation,
) {
    /** Without a page label (it stays empty). */
    constructor(title: String, text: String, createdAt: Date, startLocation: BookSingleLocation, endLocation: BookSingleLocation) :
        this(title, text, "", createdAt, startLocation, endLocation)
}
