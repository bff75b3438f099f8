package app.relay

import java.lang.ref.ReferenceQueue
import java.lang.ref.WeakReference

/**
 * A weak reference to a shared value that keeps the value's id, so that the relay can still name
 * the value after it has been collected.
 */
class KeyedReference<T : Function<*>?>(value: SharedValue<T>, queue: ReferenceQueue<SharedValue<*>>) :
    WeakReference<SharedValue<T>>(value, queue) {
    val id: String = value.id
}

typealias RelayCallbacks = KeyedReference<*>
