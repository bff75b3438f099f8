package errors

import io.reactivex.functions.Consumer

/**
 * The error side of an Rx subscription whose failure goes on to a function.
 * 20: the article search's recommended-terms request (app.listeners.CallbackDispatcher kind 15):
 * the error goes to [target], a (Throwable) -> Unit.
 */
class ErrorConsumer(@JvmField val kind: Int, @JvmField val target: Any?) : Consumer<Throwable> {
    @Suppress("UNCHECKED_CAST")
    override fun accept(error: Throwable) {
        when (kind) {
            20 -> (target as (Throwable) -> Any?).invoke(error)
            else -> logging.Logger.e(error)
        }
    }
}
