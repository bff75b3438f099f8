package app.highlights

import app.reader.BookReaderViewModel
import bookdata.BookHighlights

/**
 * The success step of the book reader's highlight removal (kind 2, BookReaderFragment.onHighlightRemoved):
 * the store answers with the book's remaining highlights, which become the reader's content.
 */
class HighlightRemovedFunction(private val kind: Int, private val target: Any) : (Any?) -> Any? {

    override fun invoke(p: Any?): Any? {
        val viewModel = target as BookReaderViewModel
        viewModel.content = viewModel.content.copy(highlights = p as BookHighlights)
        return Unit
    }
}
