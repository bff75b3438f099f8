package app.auth2

/**
 * Rx mapping function that hands each value on to the Kotlin function it wraps ([target]) and
 * returns its result; [kind] names the call site (8: OpenIdConnectProvider's sign-in address).
 */
class MapFunctionAdapter<T : Any, R : Any>(@JvmField val kind: Int, @JvmField val target: Any?) :
    io.reactivex.functions.Function<T, R> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(value: T): R = (target as (Any?) -> Any?).invoke(value) as R
}
