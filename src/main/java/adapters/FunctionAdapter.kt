package adapters

import io.reactivex.functions.Function

/**
 * Maps each value through [target] (an Rx Function or a Kotlin function of one argument). [kind] is
 * the index the callers pass to pick this adapter.
 */
class FunctionAdapter(val kind: Int, val target: Any?) : Function<Any, Any> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(value: Any): Any =
        if (target is Function<*, *>) (target as Function<Any, Any>).apply(value)
        else (target as (Any?) -> Any).invoke(value)
}
