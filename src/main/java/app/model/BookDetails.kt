package app.model

import app.books2.BookAccessState
import app.books2.BookItem

/** A book with its access state (granted, on sale, unavailable), as the book details screen loads it. */
data class BookDetails(
    val item: BookItem,
    val state: BookAccessState
)
