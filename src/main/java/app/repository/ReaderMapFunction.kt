/*
 * Takes the bookmarks loaded for a book, checks whether the visible locators are already
 * bookmarked, and hands the answer to BookmarkFilterFunction, which toggles and saves the
 * bookmarks.
 */
package app.repository

import bookdata.BookBookmarks
import app.books2.BookItem
import io.reactivex.Single
import io.jalbetix.androidsdk.publication.Locator

class ReaderMapFunction(
    val repository: BookRepository,
    val book: BookItem,
    val locators: List<Locator?>,
    val loadedCount: Int,
    val start: Locator?,
    val locatorKey: String
) : Function1<BookBookmarks, Single<Any>>
{
    override fun invoke(result: BookBookmarks): Single<Any>
    {
        val localResult = result.bookmarks
        // The cast only tells the compiler the list holds no nulls; it checks no elements, so a
        // null locator reaches hasBookmarks as it is.
        @Suppress("UNCHECKED_CAST")
        val hasBookmarks = repository.hasBookmarks(book, locators as List<Locator>)
        return hasBookmarks.flatMap(
            BookmarkFilterFunction(
                locators = locators,
                bookmarks = localResult,
                bitmapSize = loadedCount,
                manager = repository,
                book = book,
                presentationAlgorithmicEffectId = start,
                locatorKey = locatorKey
            )
        )
    }
}
