package app.handlers

import io.reactivex.functions.Function

/**
 * The answer of a highlights save after an item was added or removed: the saved list itself
 * ([bookmarks], the highlights as they were sent), whatever the server's body holds. [kind] names
 * the call site (4: the removal of app.repository.RemoveItemFunction).
 */
class AddOrRemoveBookmarkHandler(private val kind: Int, private val bookmarks: Any?) : Function<Any, Any?> {
    override fun apply(response: Any): Any? = bookmarks
}
