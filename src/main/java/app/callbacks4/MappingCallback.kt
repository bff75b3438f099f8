package app.callbacks4

/** Rx mapping function that hands each value on to the function it wraps and returns its result. */
class MappingCallback(@JvmField val kind: Int, @JvmField val target: Any?) : io.reactivex.functions.Function<Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(t: Any): Any? = (target as (Any?) -> Any?).invoke(t)
}
