package app.dialogs

import app.callbacks4.CollectionBookmarkDialog
import io.reactivex.functions.Consumer

/**
 * The success side of a dialog's save (kind 0: a label saved in the bookmark-collection dialog, which then goes
 * back to its label list and reloads it so the saved label shows).
 */
class DialogResultConsumer(private val kind: Int, private val target: Any) : Consumer<Any?> {
    override fun accept(result: Any?) {
        when (kind) {
            0 -> {
                val dialog = target as CollectionBookmarkDialog
                dialog.showLabelList()
                dialog.refreshCollections()
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
