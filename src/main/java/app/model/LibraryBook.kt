package app.model

import app.books2.BookAccessInfo
import app.books2.BookItem
import io.jalbetix.androidsdk.publication.Locator

/**
 * A book on the user's library shelf, as the v1/library answer lists it: the book, its licence
 * (null for a sample without one), where the user stopped reading, and when it was added.
 */
data class LibraryBook(
    val id: Int = 0,
    val book: BookItem? = null,
    val license: BookAccessInfo? = null,
    val readingPosition: Locator? = null,
    val isSample: Boolean = false,
    val addedAt: String? = null
)
