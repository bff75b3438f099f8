package app.callbacks

/**
 * Compiler-made rx Function: maps each value to the source the function it wraps gives for it (kind tells the call sites
 * apart).
 */
class BooksSourceFunction(val kind: Int, val target: Any) : io.reactivex.functions.Function<Any, io.reactivex.SingleSource<Any>> {
    override fun apply(value: Any): io.reactivex.SingleSource<Any> {
        @Suppress("UNCHECKED_CAST")
        return (target as (Any?) -> Any?).invoke(value) as io.reactivex.SingleSource<Any>
    }
}
