package bookdata

import com.google.gson.annotations.SerializedName
import java.util.Date

class BookHighlights(
    @SerializedName("bookId")
    private val bookId: Int = 0,

    @SerializedName("highlights")
    val highlights: List<BookSingleHighlight> = emptyList(),
) {
  /**
   * Declared outside the constructor, so it stays null unless deserialization sets it.
   */
  @SerializedName("timestamp")
  val timestamp: Date? = null

  /** The timestamp in call form. */
  @JvmName("timestampValue")
  fun getTimestamp(): Date? = timestamp

  /** The compiler's defaults-mask form (the highlights are given; the timestamp stays unset). */
  constructor(bookId: Int, defaults: Int, highlights: List<BookSingleHighlight>) : this(bookId, highlights)
}
