package transforms

/**
 * Compiler-made adapter that hands a value to its Kotlin function [target] as an rx flat-map step
 * ([kind] names the call site; 8: the highlights merge's upload, whose function answers a single).
 */
class ResultMapper(@JvmField val kind: Int, @JvmField val target: Any?) :
    io.reactivex.functions.Function<Any?, io.reactivex.SingleSource<Any?>> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(arg: Any): io.reactivex.SingleSource<Any?> =
        (target as (Any?) -> Any?).invoke(arg) as io.reactivex.SingleSource<Any?>
}
