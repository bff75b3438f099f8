package ar

/**
 * Compiler-made rx Function and BiFunction: applies the function it wraps to one value (kind 23:
 * the fallback of a failed source) or to two (kind 28: the zip of two sources).
 */
class BookListFunction(val kind: Int, val target: Any) : io.reactivex.functions.Function<Any, io.reactivex.SingleSource<Any>>,
    io.reactivex.functions.BiFunction<Any, Any, Any> {
    override fun apply(value: Any): io.reactivex.SingleSource<Any> {
        @Suppress("UNCHECKED_CAST")
        return (target as (Any?) -> Any?).invoke(value) as io.reactivex.SingleSource<Any>
    }

    override fun apply(first: Any, second: Any): Any {
        @Suppress("UNCHECKED_CAST")
        return (target as (Any?, Any?) -> Any?).invoke(first, second)!!
    }
}
