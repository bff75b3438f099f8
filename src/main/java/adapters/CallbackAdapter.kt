package adapters

import io.reactivex.functions.BiConsumer

/**
 * Hands a single's result and error on to [target] (an Rx BiConsumer or a Kotlin function of two
 * arguments). [kind] is the index the callers pass to pick this adapter.
 */
class CallbackAdapter(val kind: Int, val target: Any?) : BiConsumer<Any?, Throwable?> {
    @Suppress("UNCHECKED_CAST")
    override fun accept(value: Any?, error: Throwable?) {
        if (target is BiConsumer<*, *>) (target as BiConsumer<Any?, Throwable?>).accept(value, error)
        else (target as (Any?, Any?) -> Any?).invoke(value, error)
    }
}
