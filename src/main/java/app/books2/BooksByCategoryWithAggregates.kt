/*
 * Gson-mapped response pairing pages of books grouped by category with aggregates that may be
 * null.
 */
package app.books2

import com.google.gson.annotations.SerializedName

data class BooksByCategoryWithAggregates(
    @SerializedName("booksByCategory")
    val booksByCategory: List<BookCategoryPage>,
    @SerializedName("booksAggregates")
    val booksAggregates: BooksAggregates?
)
