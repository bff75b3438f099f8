package bv

/**
 * Compiler-made rx Function: maps each value by the function it wraps (kind tells the call sites
 * apart).
 */
class DelegatingMapFunction(val kind: Int, val target: Any) : io.reactivex.functions.Function<Any, Any> {
    override fun apply(value: Any): Any {
        @Suppress("UNCHECKED_CAST")
        return (target as (Any?) -> Any?).invoke(value)!!
    }
}
