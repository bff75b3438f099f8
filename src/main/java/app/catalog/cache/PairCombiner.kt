package app.catalog.cache

/**
 * Pairs both arguments as given; neither is copied.
 */
class PairCombiner : (List<*>, String) -> Pair<List<*>, String> {
    override fun invoke(t1: List<*>, t2: String): Pair<List<*>, String> = Pair(t1, t2)
}
