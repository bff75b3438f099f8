/*
 * Describes one highlight by its id, text, color, creation date and start and end locations,
 * mapped to JSON by the Gson key names.
 */
package bookdata

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * title and pageLabel are private and have no defaults, so every caller must supply them.
 */
data class BookSingleHighlight(
    @SerializedName("id")
    val id: String,

    @SerializedName("title")
    private val title: String,

    @SerializedName("text")
    val text: String,

    @SerializedName("pageLabel")
    private val pageLabel: String,

    @SerializedName("start")
    val start: BookSingleLocation,

    @SerializedName("end")
    val end: BookSingleLocation,

    @SerializedName("color")
    val color: String,

    @SerializedName("createdAt")
    val createdAt: Date,
)
