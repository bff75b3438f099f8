package app.listeners

/**
 * A four-way zip step that hands the four values to the function it wraps (kind 2: the book
 * reader's licence, location, bookmarks and highlights to BookDataCombiner).
 */
class ZipAdapter(@JvmField val kind: Int, @JvmField val target: Any?) :
    io.reactivex.functions.Function4<Any, Any, Any, Any, Any> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(first: Any, second: Any, third: Any, fourth: Any): Any =
        (target as (Any?, Any?, Any?, Any?) -> Any).invoke(first, second, third, fourth)
}
