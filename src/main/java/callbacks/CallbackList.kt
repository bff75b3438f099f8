package callbacks

/**
 * Registered callbacks, fired in the order they were added.
 */
class CallbackList<T> {
    private val items = java.util.concurrent.CopyOnWriteArrayList<T>()

    fun add(item: T) {
        items.add(item)
    }

    fun remove(item: T) {
        items.remove(item)
    }

    /**
     * Calls invoker with each added item.
     */
    fun fire(invoker: (Any) -> Unit) {
        for (item in items) {
            invoker(item as Any)
        }
    }
}
