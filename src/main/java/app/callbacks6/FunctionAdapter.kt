package app.callbacks6

/** Rx mapping function that hands each value on to the function it wraps and returns its result. */
class FunctionAdapter(@JvmField val kind: Int, @JvmField val target: Any?) : io.reactivex.functions.Function<Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(t: Any): Any? = (target as (Any?) -> Any?).invoke(t)
}
