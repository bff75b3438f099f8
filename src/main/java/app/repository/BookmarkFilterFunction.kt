/*
 * Toggles a bookmark over a visible range given by two locators. When the range is already
 * bookmarked, it removes the overlapping bookmarks; otherwise it adds one that spans the range.
 * The new list is saved locally first, then sent to the remote store, and DispatchFunction kind 0
 * turns the response into an add-or-remove result.
 */
package app.repository

import bookdata.BookBookmarks
import bookdata.BookLocation
import bookdata.BookSingleBookmark
import app.books2.BookItem
import app.network.mapHttpErrors
import io.reactivex.Single
import io.jalbetix.androidsdk.publication.Locator
import java.util.Date

class BookmarkFilterFunction(
    val locators: List<Locator?>,
    val bookmarks: List<BookSingleBookmark>,
    val bitmapSize: Int,
    val manager: BookRepository,
    val book: BookItem,
    val presentationAlgorithmicEffectId: Locator?,
    val locatorKey: String
) : Function1<Boolean, Single<Any>> {
    override fun invoke(isBookmarked: Boolean): Single<Any> {
        val newBookmarks = if (isBookmarked) {
            // Drop the bookmarks that cover either end of the visible range
            val start = locators.getOrNull(0)?.locations?.position ?: 0
            // A missing locator counts as position 0, which then matches any bookmark whose range
            // includes 0.
            val end = locators.getOrNull(1)?.locations?.position ?: 0
            bookmarks.filterNot {
                // Ranges are inclusive at both ends: a bookmark from 10 to 20 is dropped when
                // start is 15 or end is 20.
                val range = it.startLocation.position..it.endLocation.position
                (start in range) || (end in range)
            }
        } else {
            val mutableBookmarkList = bookmarks.toMutableList()
            // This branch indexes locators[0] and locators[1] directly, so the list needs at least
            // two entries here.
            mutableBookmarkList.add(
                BookSingleBookmark(
                    presentationAlgorithmicEffectId?.title ?: "Bookmark",
                    locatorKey, Date(),
                    BookLocation.fromLocator(locators[0]),
                    BookLocation.fromLocator(locators[1])
                )
            )
            mutableBookmarkList
        }

        val updated = BookBookmarks(bitmapSize, 4, newBookmarks)
        manager.localStore.saveBookmarks(book, updated)

        return manager.remoteStore.saveBookmarks(bitmapSize, updated).mapHttpErrors()
            .map(DispatchFunction(0, updated, isBookmarked))
    }
}
