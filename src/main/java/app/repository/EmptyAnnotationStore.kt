/*
 * Implements AnnotationRepository without storing anything: every method returns an
 * already-completed Single and ignores its arguments. Reads give empty highlight or bookmark
 * collections, the bookmark check gives false, and writes complete with Unit or an empty result.
 */
package app.repository

import app.books2.BookItem
import app.palette.BookReadingLocation
import bookdata.AddOrRemoveBookmarkResult
import bookdata.BookBookmarks
import bookdata.BookHighlights
import bookdata.BookSingleBookmark
import bookdata.BookSingleHighlight
import io.jalbetix.androidsdk.publication.Locator
import io.reactivex.Single

/**
 * Results never depend on the book, so null books behave the same as real ones.
 */
class EmptyAnnotationStore : AnnotationRepository {


    override fun fetchAnnotationList(
        book: BookItem?,
        highlight: BookSingleHighlight?
    ): Single<BookHighlights> {

        // A fresh empty BookHighlights is built on each call.
        return Single.just(BookHighlights())
    }

    override fun removeBookmark(book: BookItem?, location: Locator?): Single<Unit> {
        return Single.just(Unit)
    }

    override fun getSubscription(book: BookItem?): Single<BookReadingLocation> {
        // No local or remote location (deviceName and timestamp keep their defaults), the same
        // value for every book, including null.
        return Single.just(BookReadingLocation(null, null))
    }

    override fun hasBookmarks(book: BookItem?, locations: List<Locator>): Single<Boolean> {
        // The answer is always false, so no selection is ever reported as touching a bookmark.
        return Single.just(false)
    }

    override fun updateRecentPage(page: Int?, isPdf: Boolean): Single<Unit> {
        return Single.just(Unit)
    }

    override fun createAnnotation(
        book: BookItem?,
        locations: List<Locator>,
        locator: Locator?,
        text: String
    ): Single<AddOrRemoveBookmarkResult> {
        // The result is an empty bookmark set paired with false, whatever the locations or text.
        return Single.just(AddOrRemoveBookmarkResult(BookBookmarks(), false))
    }

    override fun getAnnotations(book: BookItem?): Single<BookHighlights> {
        return Single.just(BookHighlights())
    }

    override fun syncAnnotations(
        book: BookItem?,
        singleHighlight: BookSingleHighlight
    ): Single<BookHighlights> {
        // Syncing sends and merges nothing; the caller receives an empty highlight collection.
        return Single.just(BookHighlights())
    }

    override fun exportAnnotations(
        book: BookItem?,
        singleBookmark: BookSingleBookmark
    ): Single<BookBookmarks> {
        return Single.just(BookBookmarks())
    }

    override fun getExportedAnnotations(
        book: BookItem?
    ): Single<BookBookmarks> {
        return Single.just(BookBookmarks())
    }


}
