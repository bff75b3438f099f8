/*
 * Looks up items at the Number index, then returns null.
 */
package app.compose3

class IndexedItemLambda(
    val owner: NoOpLambda,
    val items: List<*>,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? { val idx = (p1 as Number).toInt(); items[idx]; owner.javaClass; return null }
}
