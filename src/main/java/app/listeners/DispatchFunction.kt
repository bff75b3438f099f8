@file:JvmName("DispatchFunctions")

package app.listeners

import app.callbacks3.MultiActionFunction
import app.feed.item.DisplayItem
import app.feed4.ArticleLayoutTask
import app.feed4.CollectionFeed2

/**
 * Compiler-made mapper of a loaded feed page (kind tells the call sites apart). Its callers hand it to
 * app.reader2.FunctionAdapter kind 20, which calls its delegate as an app.callbacks3.MultiActionFunction,
 * so the mapper is that function wrapping the body of [kind] (MultiActionFunction passes the value on to
 * a wrapped function for every kind it does not handle itself).
 *
 * Kind 13 (onboarding.SwitchFunction kind 14, the bookmarks collection feed): each loaded article without
 * a layout gets its best-fit layout from the feed's layout manager (app.feed4.ArticleLayoutTask), and the
 * page's items are passed on.
 */
@Suppress("FunctionName", "UNCHECKED_CAST")
fun DispatchFunction(kind: Int, target: Any?): MultiActionFunction {
    val body: (Any?) -> Any? = when (kind) {
        13 -> { items ->
            val page = items as List<DisplayItem>
            ArticleLayoutTask(page, target as CollectionFeed2, page).call()
        }
        else -> throw IllegalArgumentException("DispatchFunction has no kind $kind")
    }
    return MultiActionFunction(WRAPPED_FUNCTION, body)
}

/** A MultiActionFunction kind that none of its own branches takes: the value goes to the wrapped function. */
private const val WRAPPED_FUNCTION = -1
