package app.article3

/**
 * Hands an Rx chain's value to a Kotlin function ([target]) and returns its result; [kind] tells
 * the call sites apart.
 */
class FunctionWrapper(val kind: Int, val target: Any) : io.reactivex.functions.Function<Any, Any> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(t: Any): Any = (target as (Any?) -> Any).invoke(t)
}
