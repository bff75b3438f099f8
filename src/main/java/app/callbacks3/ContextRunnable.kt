/*
 * Runs a deferred UI step against the listener it was built with. For kinds 0 and 2 that listener
 * is a BookReaderFragment that shows a highlight popup, and for every other kind it is a
 * PopupsDialog that opens an advanced search. The payload's type depends on kind and is cast
 * without checks.
 */
package app.callbacks3

import android.view.View
import app.background.PopupsDialog
import bookdata.BookSingleHighlight as BookHighlight
import app.palette.HighlightColor
import app.recycler.HighlightPopup
import io.jalbetix.androidsdk.navigator.Highlight
import io.jalbetix.androidsdk.navigator.SelectedHighlightInfo
import io.jalbetix.androidsdk.navigator.SelectionInfo

class ContextRunnable(
    val listener: View.OnCreateContextMenuListener,
    val payload: Any?,
    val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val fragment = listener as BookReaderFragment
                // Only the first of the selected highlights is used; an empty list leaves nothing
                // to show.
                val highlight: Highlight? = ((payload as SelectedHighlightInfo).highlights).firstOrNull()
                if (highlight != null) {
                    val highlights = fragment.viewModel.content.highlights.highlights as Iterable<*>
                    // The navigator's highlight is matched by id to the book's stored highlight.
                    // That stored highlight supplies the popup's text, range and color, while the
                    // navigator's rects still place the popup. With no match nothing is shown.
                    val bookHighlight = highlights
                        .firstOrNull { (it as BookHighlight).id == highlight.id } as BookHighlight?
                    if (bookHighlight != null) {
                        fragment.showHighlightPopup(
                            HighlightPopup.HighlightData(
                                bookHighlight.id,
                                bookHighlight.text,
                                bookHighlight.start.toLocator(),
                                bookHighlight.end.toLocator(),
                                HighlightColor(bookHighlight.color)
                            ),
                            highlight.rects
                        )
                    }
                }
            }
            2 -> {
                // A changed text selection: the popup offers the colors for a new highlight
                // (no color chosen yet) over the selected rects.
                val fragment = listener as BookReaderFragment
                val info = payload as SelectionInfo
                if (info.rects.isNotEmpty()) {
                    // A fresh random UUID serves as the new highlight's id, and the range is taken
                    // as the selection gives it.
                    fragment.showHighlightPopup(
                        HighlightPopup.HighlightData(
                            java.util.UUID.randomUUID().toString(),
                            info.content,
                            info.start,
                            info.end,
                            null
                        ),
                        info.rects
                    )
                }
            }
            else -> {
                val dialog = listener as PopupsDialog
                // A dialog that was dismissed before this runnable ran is left alone.
                if (!dialog.dismissed) {
                    dialog.showAdvSearch(payload as String)
                }
            }
        }
    }
}
