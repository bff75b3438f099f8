package app.books.search

import app.books2.BookItem
import com.google.gson.annotations.SerializedName

/**
 * One group of a book search response: the books of one category (the group id is the category's
 * facet id), with the group's title.
 */
data class BookGroup(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("books")
    val books: List<BookItem>? = null
)
