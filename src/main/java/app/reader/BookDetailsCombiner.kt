package app.reader

import bookdata.BookBookmarks
import bookdata.BookHighlights
import app.bookstore.BookAction.OpenBookDetails
import app.palette.BookReadingLocation
import kotlin.jvm.functions.Function4

class BookDetailsCombiner : Function4<OpenBookDetails, BookReadingLocation, BookBookmarks, BookHighlights, Triple<OpenBookDetails, BookReadingLocation, BookReaderViewModel.BookContent>> {

    override fun invoke(
        openBookDetails: OpenBookDetails,
        bookReadingLocation: BookReadingLocation,
        bookBookmarks: BookBookmarks,
        bookHighlights: BookHighlights
    ): Triple<OpenBookDetails, BookReadingLocation, BookReaderViewModel.BookContent> {
        // Only the bookmarks are re-sorted, with BookmarkComparator; highlights keep their
        // incoming order. Both wrappers are rebuilt with fixed 0 and 5 arguments rather than the
        // inputs' own.
        return Triple(
            openBookDetails, bookReadingLocation,
            BookReaderViewModel.BookContent(
                BookBookmarks(0, 5, bookBookmarks.bookmarks.sortedWith(BookmarkComparator())),
                BookHighlights(0, 5, bookHighlights.highlights)
            )
        )
    }
}
