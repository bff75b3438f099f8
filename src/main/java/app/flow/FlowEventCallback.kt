package app.flow

import app.bookmarks.BookmarksFragment
import app.reading.collections.PageSetSelection

/**
 * A compiler-made event function; [kind] names the call site. Kind 17: a page set was saved into
 * collections (app.collection.NotifySelectionTask posts a PageSetSelection): the bookmarks list
 * goes to the top and is loaded again, so the saved page set shows in the collections that hold it.
 */
class FlowEventCallback(@JvmField val kind: Int, @JvmField val target: Any?) : (Any?) -> Any? {
    override fun invoke(event: Any?): Any? {
        event as PageSetSelection
        val fragment = target as BookmarksFragment
        if (fragment.isViewReady) {
            fragment.recyclerView?.scrollToPosition(0)
            fragment.getBookmarksAdapter().refresh()
        }
        return Unit
    }
}
