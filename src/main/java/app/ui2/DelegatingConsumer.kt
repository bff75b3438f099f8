/*
 * Adapts one target object to RxJava's Consumer and Function interfaces, with kind picking the
 * behavior. As a Consumer only kind 3 is handled and any other kind throws, while apply casts the
 * target and its result the same way for every kind.
 */
package app.ui2

import app.callbacks.ResultCallback
import android.util.Pair
import io.reactivex.functions.Function
import io.reactivex.functions.Consumer
import app.events.SelectionChangedEvent
import app.bus.EventBus
import app.hotspot3.DataSource
import app.geo.StatusItem
import app.featured2.FeaturedPublicationsRepository

/** Forwards Rx callbacks to [target]; [kind] selects how the value is handled. */
internal class DelegatingConsumer(private val kind: Int, private val target: Any) : Function<Any?, Any?>,
    Consumer<Any?>, DataSource.Listener {
    override fun accept(t: Any?) {
        val receiver = target
        when (kind) {
            3 -> {
                val pair = t as Pair<*, *>
                val first = pair.first
                val state = receiver as FeaturedPublicationsRepository
                // Acts only when the pair's first value differs from the stored one: it stores
                // that value, clears the repository and posts a SelectionChangedEvent, and an
                // equal value is ignored.
                if (first != state.publicationsStore) {
                    state.publicationsStore = pair.first as StatusItem?
                    state.clear()
                    EventBus.shared.post(SelectionChangedEvent())
                }
                return
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }

    /**
     * Every kind takes this branch; a target that is not a ResultCallback, or a result that is not
     * a List, fails with ClassCastException.
     */
    override fun apply(t: Any) =
        when (kind) {
            else ->
                (target as ResultCallback).invoke(t) as List<*>
        }
}
