package app.bookmarks

import app.reader.BookReaderViewModel
import bookdata.BookBookmarks

/**
 * The success step of the book reader's bookmark removal (kind 1, BookReaderFragment.onBookmarkRemoved):
 * the store answers with the book's remaining bookmarks, which become the reader's content.
 */
class BookmarkRemovedFunction(private val kind: Int, private val target: Any) : (Any?) -> Any? {

    override fun invoke(p: Any?): Any? {
        val viewModel = target as BookReaderViewModel
        viewModel.content = viewModel.content.copy(bookmarks = p as BookBookmarks)
        return Unit
    }
}
