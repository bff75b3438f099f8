package adapters

import io.reactivex.functions.Consumer

/**
 * Hands each value of the stream it subscribes to on to [target] (a Consumer). [kind] is the index
 * the callers pass to pick this adapter.
 */
class ConsumerAdapter(val kind: Int, val target: Any?) : Consumer<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun accept(value: Any?) {
        (target as? Consumer<Any?>)?.accept(value)
    }
}
