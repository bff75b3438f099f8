package app.flatmap

/**
 * A flatMap step that hands each value to the function it wraps and continues with the Single that
 * function returns (kind 14: the book reader's remote book load).
 */
class FlatMapFunction(@JvmField val kind: Int, @JvmField val target: Any?) :
    io.reactivex.functions.Function<Any?, io.reactivex.SingleSource<Any?>> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(value: Any): io.reactivex.SingleSource<Any?> =
        (target as (Any?) -> Any?).invoke(value) as io.reactivex.SingleSource<Any?>
}
