package handlers

import app.callbacks4.CollectionBookmarkDialog
import auth.AuthProvider

/**
 * The error side of an Rx subscription; [kind] says what [target] is: 1 a collections dialog
 * (shows the error), 8 a sign-in callback (gets the error's message). Other kinds log it.
 */
class ErrorConsumer(@JvmField val kind: Int, @JvmField val target: Any?) : io.reactivex.functions.Consumer<Throwable> {
    /** A consumer that only logs the error. */
    constructor(kind: Int) : this(kind, null)

    override fun accept(error: Throwable) {
        when (kind) {
            1 -> (target as CollectionBookmarkDialog).showError(error)
            8 -> (target as AuthProvider.ProviderCallback).onError(error.message ?: "")
            else -> logging.Logger.e(error)
        }
    }
}
