/*
 * Replaces one highlight in a book's list with an edited copy matched by id. The result is saved
 * locally, then remotely, and the response is mapped through SavedHighlightsFunction.
 */
package app.repository

import bookdata.BookSingleHighlight as BookHighlight
import bookdata.BookHighlights as BookResult
import app.books2.BookItem
import app.network.mapHttpErrors
import io.reactivex.Single

class ReplaceItemFunction(
    val loadedCount: Int,
    val manager: BookRepository,
    val newBookmark: BookHighlight,
    val book: BookItem
) : Function1<BookResult, Single<*>>
{

    override fun invoke(item: BookResult): Single<*>
    {
        val mutableBookmarks = item.highlights.toMutableList()
        val oldBookmark = item.highlights.find { it.id == newBookmark.id }
        // Only the first highlight with that id is removed, and the new one goes to the end, so
        // the order changes. When none matches, removing null does nothing and the highlight is
        // simply added.
        mutableBookmarks.remove(oldBookmark)
        mutableBookmarks.add(newBookmark)
        val bookmark = BookResult(loadedCount, 4, mutableBookmarks)
        manager.localStore.saveHighlights(book, bookmark)
        return manager.remoteStore.saveHighlights(loadedCount, bookmark)
            .mapHttpErrors()
            .map(SavedHighlightsFunction(1, bookmark))
    }
}
