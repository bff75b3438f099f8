package app.actions

import app.collection.CollectionLoader
import io.reactivex.functions.Consumer

/**
 * Success side-effects of saves; kind 2: a collection was created or renamed, so the loader's
 * cached collection list is dropped and the next load asks its source again.
 */
class DispatchConsumer(@JvmField val kind: Int, @JvmField val target: Any) : Consumer<Any?> {

    override fun accept(value: Any?) {
        when (kind) {
            2 -> (target as CollectionLoader).cachedJson = null
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
