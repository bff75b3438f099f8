package app.pending

/**
 * Keeps a popup's pending requests: values keyed by class in [state], and the actions queued
 * while the user is sent away (to the store), to run again on return.
 */
class RequestCache {
    var state: HashMap<Any, Any> = HashMap()

    val pending = ArrayList<Runnable>()

    fun enqueue(action: Runnable) {
        pending.add(action)
    }
}
