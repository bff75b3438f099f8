package app.repository

import app.books2.BookItem
import app.palette.BookReadingLocation
import bookdata.AddOrRemoveBookmarkResult
import bookdata.BookBookmarks
import bookdata.BookHighlights
import bookdata.BookSingleBookmark
import bookdata.BookSingleHighlight
import io.jalbetix.androidsdk.publication.Locator
import io.reactivex.Single as BookSingle

/**
 * Annotation repository that stores nothing: every call succeeds immediately with an empty or
 * constant value, so callers never see an error or a pending result.
 */
class EmptyAnnotationStore : AnnotationRepository {


    override fun fetchAnnotationList(
        book: BookItem?,
        highlight: BookSingleHighlight?
    ): BookSingle<BookHighlights> {

        return BookSingle.just(BookHighlights())
    }

    override fun removeBookmark(book: BookItem?, location: Locator?): BookSingle<Unit> {
        return BookSingle.just(Unit)
    }

    override fun getSubscription(book: BookItem?): BookSingle<BookReadingLocation> {
        // Unlike the other methods this returns a fixed location, not an empty one, and the same
        // value for every book, including null.
        return BookSingle.just(BookReadingLocation(12))
    }

    override fun hasBookmarks(book: BookItem?, locations: List<Locator>): BookSingle<Boolean> {
        return BookSingle.just(false)
    }

    override fun updateRecentPage(page: Int?, isPdf: Boolean): BookSingle<Unit> {
        return BookSingle.just(Unit)
    }

    override fun createAnnotation(
        book: BookItem?,
        locations: List<Locator>,
        locator: Locator?,
        text: String
    ): BookSingle<AddOrRemoveBookmarkResult> {
        // Reports an empty bookmark set with the flag false, whatever locations or text were
        // given.
        return BookSingle.just(AddOrRemoveBookmarkResult(BookBookmarks(), false))
    }

    override fun getAnnotations(book: BookItem?): BookSingle<BookHighlights> {
        return BookSingle.just(BookHighlights())
    }

    override fun syncAnnotations(
        book: BookItem?,
        singleHighlight: BookSingleHighlight
    ): BookSingle<BookHighlights> {
        return BookSingle.just(BookHighlights())
    }

    override fun exportAnnotations(
        book: BookItem?,
        singleBookmark: BookSingleBookmark
    ): BookSingle<BookBookmarks> {
        return BookSingle.just(BookBookmarks())
    }

    override fun getExportedAnnotations(
        book: BookItem?
    ): BookSingle<BookBookmarks> {
        return BookSingle.just(BookBookmarks())
    }


}
