package app.callbacks4

/**
 * Error path of a collection dialog request: the progress dialog closes and the error is shown
 * (kind 0: delete, 1: the collections load).
 */
class ErrorConsumer(@JvmField val kind: Int, @JvmField val target: Any?) : io.reactivex.functions.Consumer<Throwable> {

    override fun accept(error: Throwable) {
        val dialog = target as CollectionBookmarkDialog
        dialog.dismissProgress()
        dialog.showError(error)
    }
}
