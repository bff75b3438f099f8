package app.callbacks

/**
 * Compiler-made rx Consumer: hands each value it receives on to the function it wraps (kind tells
 * the call sites apart).
 */
class BookListConsumer(val kind: Int, val target: Any) : io.reactivex.functions.Consumer<Any?> {
    override fun accept(value: Any?) {
        @Suppress("UNCHECKED_CAST")
        (target as (Any?) -> Any?).invoke(value)
    }
}
