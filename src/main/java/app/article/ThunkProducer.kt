/*
 * A zero-argument function chosen by kind; Link uses kind 0 for both lazyStart and lazyText, so
 * both yield the raw target string.
 */
package app.article

import com.evsanor.pressreader.android.core.MainHandler
import app.callbacks3.BookReaderFragment
import app.callbacks3.RunnableTask
import app.download3.DocumentInfo
import app.download3.LibraryDocument
import publications.ui.SearchFragment

class ThunkProducer(val kind: Int, val target: Any) : () -> Any? {
    override fun invoke(): Any? {
        // Kinds 2 and 5 and any other unlisted kind return Unit without acting.
        return when (kind) {
            0 -> {
                (target as Link)._target
            }
            1 -> {
                // init() runs before mainHandler is read, and only then is a RunnableTask for the
                // fragment posted.
                MainHandler.init()

                MainHandler.mainHandler.post(RunnableTask(0, target as BookReaderFragment))
                Unit
            }
            3 -> {
                DocumentInfo(target as LibraryDocument)
            }
            4 -> {
                (target as () -> Any?)()
                Unit
            }
            6 -> {
                (target as SearchFragment).viewModel.resetSearch()
                Unit
            }
            else -> Unit
        }
    }
}
