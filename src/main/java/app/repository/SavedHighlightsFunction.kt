package app.repository

import io.reactivex.functions.Function

/**
 * Compiler-made mapper of a book-annotation save: once the server has taken the highlights
 * (kind 1, ReplaceItemFunction), the saved highlights themselves are the result, whatever the
 * reply was.
 */
class SavedHighlightsFunction(@JvmField val kind: Int, @JvmField val saved: Any?) : Function<Any, Any?> {
    override fun apply(reply: Any): Any? = saved
}
