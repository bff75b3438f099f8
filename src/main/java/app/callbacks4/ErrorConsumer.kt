package app.callbacks4

/**
 * Error path of the collections dialog's load (kind 1): the progress dialog closes and the error
 * is shown, as FunctionDispatcher kind 0 does for the bookmark dialog's requests.
 */
class ErrorConsumer(@JvmField val kind: Int, @JvmField val target: Any?) : io.reactivex.functions.Consumer<Throwable> {

    override fun accept(error: Throwable) {
        val dialog = target as CollectionBookmarkDialog
        dialog.dismissProgress()
        dialog.showError(error)
    }
}
