package sr

/**
 * Compiler-made rx Consumer: hands each value it receives on to the function it wraps (kind tells
 * the call sites apart).
 */
class FunctionConsumer(val kind: Int, val target: Any) : io.reactivex.functions.Consumer<Any?> {
    override fun accept(value: Any?) {
        @Suppress("UNCHECKED_CAST")
        (target as (Any?) -> Any?).invoke(value)
    }
}
