package app.callbacks3

import app.palette.BookSearchEntity
import app.palette.BookSearchResult

/** The reader's search filtering reads a search result's hits as its entities. */
val BookSearchResult.entities: List<BookSearchEntity> get() = result
