package transforms

/**
 * Compiler-made adapter that hands each value to its Kotlin function [target] as an rx consumer
 * ([kind] names the call site; 6: the grouped books page handed to the books repository).
 */
class NextMapper(@JvmField val kind: Int, @JvmField val target: Any?) : io.reactivex.functions.Consumer<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun accept(arg: Any?) {
        (target as (Any?) -> Any?).invoke(arg)
    }
}
