/*
 * Runs a deferred action chosen by kind; only kind 1 acts, scrolling a popup's list by a shared
 * offset.
 */
package app.measurement

import app.recycler.BookSearchPopup
import kotlin.jvm.internal.Ref

class ActionRunnable(
    val kind: Int,
    val first: Any,
    val second: Any
) : Runnable {
    override fun run() {
        when (kind) {
            1 -> {
                // Applies the pending scroll offset and resets it.
                val recyclerView = (first as BookSearchPopup).recyclerView
                val amountToScroll = (second as Ref.IntRef).element
                recyclerView.scrollBy(0, amountToScroll)
                // Clearing the ref stops a later run from repeating the same scroll.
                second.element = 0
            }
        }
    }
}
