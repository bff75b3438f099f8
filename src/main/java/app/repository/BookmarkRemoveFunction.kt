package app.repository

import app.books2.BookItem
import bookdata.BookBookmarks
import bookdata.BookSingleBookmark
import io.reactivex.Single

/**
 * Drops one bookmark from the book's stored bookmarks (exportAnnotations, the reader's
 * deleteBookmark): the bookmarks equal to [bookmark] go, the rest is saved locally and then on the
 * server, and the saved list is the result.
 */
class BookmarkRemoveFunction(
    val bookId: Int,
    val manager: BookRepository,
    val book: BookItem,
    val bookmark: BookSingleBookmark
) : Function1<BookBookmarks, Single<*>> {

    override fun invoke(stored: BookBookmarks): Single<*> {
        val updated = BookBookmarks(bookId, stored.bookmarks.filterNot { it == bookmark })
        // The local copy is written before the remote call, so the removal stays locally if the
        // remote save fails.
        manager.localStore.saveBookmarks(book, updated)
        return manager.remoteStore.saveBookmarks(bookId, updated).map { updated }
    }
}
