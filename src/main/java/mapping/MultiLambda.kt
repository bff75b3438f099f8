package mapping

/**
 * Maps each value of an Rx chain through [target] (a function of one argument) and returns its
 * result. [kind] tells the call sites apart.
 */
class MultiLambda(@JvmField val kind: Int, @JvmField val target: Any) : io.reactivex.functions.Function<Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(t: Any): Any? = (target as (Any?) -> Any?).invoke(t)
}
