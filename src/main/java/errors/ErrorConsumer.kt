package errors

import io.reactivex.functions.Consumer

/**
 * Compiler-made rx error consumer; [kind] names the call site. Kind 20: the article search's failed
 * recommended-terms request (app.listeners.CallbackDispatcher kind 15) hands the error on to its
 * target function (reader.ErrorCallbacks).
 */
class ErrorConsumer(@JvmField val kind: Int, @JvmField val target: Any?) : Consumer<Throwable> {
    @Suppress("UNCHECKED_CAST")
    override fun accept(error: Throwable) {
        when (val f = target) {
            is Function1<*, *> -> (f as (Throwable) -> Any?).invoke(error)
            is Consumer<*> -> (f as Consumer<Throwable>).accept(error)
        }
    }
}
