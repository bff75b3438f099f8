package app.books2

import com.google.gson.annotations.SerializedName

/**
 * Represents a page of books within a specific category.
 *
 * @property booksCategory The category of books on this page.
 * @property books List of book items on the current page.
 * @property continuationToken The continuation token used in retrieving the next page of results.
 */
class BookCategoryPage(
	@SerializedName("booksCategory") val booksCategory: BookCategory?,
	@SerializedName("books") val books: List<BookItem>?,
	@SerializedName("continuationToken") val continuationToken: String?
)
