package app.combine

/**
 * The zipper of an rx zip over several sources: hands the array of their values, in source order,
 * to [combiner] and returns its result; [kind] names the call site (2: TranslatedArticlesSource's
 * article pages, joined by ResponsesCombiner kind 11).
 */
class ZipFunctionAdapter(@JvmField val kind: Int, @JvmField val combiner: (Any?) -> Any?) :
    io.reactivex.functions.Function<Array<Any?>, Any?> {

    override fun apply(values: Array<Any?>): Any? = combiner(values)
}
