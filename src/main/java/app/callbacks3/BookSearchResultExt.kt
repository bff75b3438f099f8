package app.callbacks3

import app.palette.BookSearchEntity
import app.palette.BookSearchResult

/** The reader's search filtering reads a search result's hits as its entities. */
val BookSearchResult.entities: List<BookSearchEntity> get() = result

/** A hit's place inside its resource, which the filtering compares with the visible locators' relative positions. */
val BookSearchEntity.position: Int get() = searchQueryRelativePosition
