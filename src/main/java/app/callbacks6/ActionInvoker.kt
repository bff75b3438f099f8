/*
 * A function object whose type 0 wraps the adapter's newspaper loading over the captured list in
 * an Observable; any other type returns Unit.
 */
package app.callbacks6


class ActionInvoker(
    private val actionType: Int,
    private val receiver: Any,
    private val arg: Any,
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? = when (actionType) {
        0 -> {
            val adapter = receiver as HubFlowAdapter
            val items = arg as List<*>
            io.reactivex.Observable.create<Any?> { emitter -> adapter.loadNewspapers(items as MutableList<app.feed.item.DisplayItem>, emitter) }
        }
        else -> Unit
    }
}
