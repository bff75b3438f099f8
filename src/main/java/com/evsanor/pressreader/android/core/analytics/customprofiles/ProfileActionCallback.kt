package com.evsanor.pressreader.android.core.analytics.customprofiles

import app.bookmarks.BookmarksFragment
import app.reading.collections.PageSetHolder

/**
 * A compiler-made event function; [kind] names the call site. Kind 11: a page set was saved with no
 * collection chosen (app.collection.NotifySelectionTask posts a PageSetHolder): the bookmarks list is
 * loaded again from its start.
 */
class ProfileActionCallback(@JvmField val kind: Int, @JvmField val target: Any?) : (Any?) -> Any? {
    override fun invoke(event: Any?): Any? {
        event as PageSetHolder
        val fragment = target as BookmarksFragment
        if (fragment.isViewReady) {
            fragment.getBookmarksAdapter().refresh()
        }
        return Unit
    }
}
