package app.books2

/**
 * Represents a book with associated license information.
 *
 * @property book The book item.
 * @property license The book access information.
 */
data class BookWithLicense(
    val book: BookItem,
    val license: BookAccessInfo?
)
