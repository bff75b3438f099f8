package app.reader

import bookdata.BookBookmarks
import bookdata.BookHighlights
import app.reader2.BookLicenseController.OpenBookDetails
import app.palette.BookReadingLocation
import kotlin.jvm.functions.Function4

class BookDetailsCombiner : Function4<OpenBookDetails, BookReadingLocation, BookBookmarks, BookHighlights, Triple<OpenBookDetails, BookReadingLocation, BookReaderViewModel.BookContent>> {

    override fun invoke(
        openBookDetails: OpenBookDetails,
        bookReadingLocation: BookReadingLocation,
        bookBookmarks: BookBookmarks,
        bookHighlights: BookHighlights
    ): Triple<OpenBookDetails, BookReadingLocation, BookReaderViewModel.BookContent> {
        // Only the bookmarks are re-sorted, by start position; highlights keep their incoming
        // order. Both wrappers are rebuilt with book id 0 rather than the inputs' own.
        return Triple(
            openBookDetails, bookReadingLocation,
            BookReaderViewModel.BookContent(
                BookBookmarks(0, bookBookmarks.bookmarks.sortedWith(ItemComparator())),
                BookHighlights(0, bookHighlights.highlights)
            )
        )
    }
}
