package app.reader

import app.palette.BookReadingLocation
import app.reader2.BookLicenseController
import bookdata.BookBookmarks
import bookdata.BookHighlights

/**
 * Joins the four parts the book reader loads at once: the book's licence, the reading location,
 * the bookmarks and the highlights. The annotations become the reader's content; BookStateFunction
 * then resolves the library copy for the licence.
 */
class BookDataCombiner :
    (BookLicenseController.LicenseWithMessage, BookReadingLocation, BookBookmarks, BookHighlights) ->
    Triple<BookLicenseController.LicenseWithMessage, BookReadingLocation, BookReaderViewModel.BookContent> {

    override fun invoke(
        license: BookLicenseController.LicenseWithMessage,
        location: BookReadingLocation,
        bookmarks: BookBookmarks,
        highlights: BookHighlights
    ) = Triple(license, location, BookReaderViewModel.BookContent(bookmarks, highlights))
}
