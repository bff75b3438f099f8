package app.bookmarks

import bookdata.BookHighlights
import bookdata.BookSingleLocation

/** A bookmark or highlight end built from a reader locator (BookSingleLocation.Factory.fromLocator). */
typealias BookLocation = BookSingleLocation.Factory

/** A book's stored highlights, as the repository loads and saves them. */
typealias BookResult = BookHighlights
