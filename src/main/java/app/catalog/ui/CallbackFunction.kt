/*
 * Turns a one-argument function call into a text-selection notification on the scroller held by
 * the target adapter, and every kind takes the same branch.
 */
package app.catalog.ui

import app.bookreader.adapters.BookContentAdapter
import bookdata.BookSingleBookmark
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType

/** One callback whose behaviour is selected by [kind] and applied to [target]. */
class CallbackFunction(@JvmField val kind: Int, @JvmField val target: Any?) : (Any?) -> Any? {

    override fun invoke(input: Any?): Any? {
        return when (kind) {
            else -> {
                val bookmark = input as BookSingleBookmark
                (target as BookContentAdapter).bookTocLinks.scroller.listener?.onTextSelected(bookmark)
                // Unit is returned whether or not a listener was set.
                Unit
            }
        }
    }
}
