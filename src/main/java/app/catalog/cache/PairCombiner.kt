package app.catalog.cache

/**
 * Pairs both arguments as given; neither is copied (the no-argument form).
 *
 * The (kind, fn) form is the zip combiner the hub's latest-issues load hands Single.zip
 * (publications/hub/HubViewModel2.kt, kind 28): apply passes both results to fn and returns what fn
 * returns.
 */
class PairCombiner(
    private val kind: Int,
    private val fn: Function2<*, *, *>?
) : (List<*>, String) -> Pair<List<*>, String>, io.reactivex.functions.BiFunction<Any, Any, Any> {

    constructor() : this(-1, null)

    override fun invoke(t1: List<*>, t2: String): Pair<List<*>, String> = Pair(t1, t2)

    @Suppress("UNCHECKED_CAST")
    override fun apply(t1: Any, t2: Any): Any = when (kind) {
        28 -> (fn as Function2<Any?, Any?, Any?>).invoke(t1, t2) as Any
        else -> Pair(t1, t2)
    }
}
