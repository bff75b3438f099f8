package adapters

import io.reactivex.functions.Consumer

/**
 * Hands each error on to [target] (an Rx Consumer or a Kotlin function of one argument). [kind] is
 * the index the callers pass to pick this adapter.
 */
class ErrorConsumerAdapter(val kind: Int, val target: Any?) : Consumer<Throwable> {
    @Suppress("UNCHECKED_CAST")
    override fun accept(error: Throwable) {
        if (target is Consumer<*>) (target as Consumer<Any?>).accept(error)
        else (target as (Any?) -> Any?).invoke(error)
    }
}
