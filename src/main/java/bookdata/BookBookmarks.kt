package bookdata

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Every parameter has a default, so a no-argument constructor exists.
 */
data class BookBookmarks(
    @SerializedName("bookId")
    private val bookId: Int = 0,

    @SerializedName("bookmarks")
    val bookmarks: List<BookSingleBookmark> = emptyList(),

    @SerializedName("timestamp")
    val timestamp: Date? = null,
) {
    /** The compiler's defaults-mask form (mask 4: the timestamp keeps its default). */
    constructor(bookId: Int, defaults: Int, bookmarks: List<BookSingleBookmark>) : this(bookId, bookmarks)
}
