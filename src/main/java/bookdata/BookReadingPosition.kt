/*
 * Wraps a book position with its book id and a string timestamp for JSON.
 */
package bookdata

import com.google.gson.annotations.SerializedName

data class BookReadingPosition(
    @SerializedName("bookId")
    private var bookId: Int = 0,

    @SerializedName("position")
    var position: BookPosition,

    @SerializedName("timestamp")
    var timestamp: String
)
