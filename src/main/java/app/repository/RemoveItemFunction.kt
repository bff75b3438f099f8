/*
 * Deletes one highlight from a book's highlight list by id and saves the shortened list locally.
 * It then sends the list to the remote store and maps the response through
 * AddOrRemoveBookmarkHandler.
 */
package app.repository

import bookdata.BookSingleHighlight as BookHighlight
import bookdata.BookHighlights as BookResult
import app.books2.BookItem
import app.handlers.AddOrRemoveBookmarkHandler
import app.network.mapHttpErrors
import io.reactivex.Single

class RemoveItemFunction(
    val loadedCount : Int,
    val manager: BookRepository,
    val currentItem : BookHighlight,
    val item: BookItem
) : Function1<BookResult, Single<*>>
{

    override fun invoke(result: BookResult): Single<*>
    {
        // Every highlight sharing currentItem's id is removed. If none matches, the unchanged list
        // is still saved both locally and remotely.
        val updatedHighlights = result.highlights.filterNot { it.id == currentItem.id }
        val bookmarks = BookResult(loadedCount, 4, updatedHighlights)
        manager.localStore.saveHighlights(item, bookmarks)
        return manager.remoteStore.saveHighlights(loadedCount, bookmarks)
            .mapHttpErrors()
            .map(AddOrRemoveBookmarkHandler(4, bookmarks))
    }
}
