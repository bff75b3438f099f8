package app.rxbridge

/**
 * A flatMap step that hands each value to the function it wraps and continues with the Single it
 * returns (kind 6: the book reader's combined book data to BookStateFunction).
 */
class FunctionBridge(@JvmField val kind: Int, @JvmField val target: Any?) :
    io.reactivex.functions.Function<Any, io.reactivex.SingleSource<Any?>> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(value: Any): io.reactivex.SingleSource<Any?> =
        (target as (Any?) -> Any?).invoke(value) as io.reactivex.SingleSource<Any?>
}
