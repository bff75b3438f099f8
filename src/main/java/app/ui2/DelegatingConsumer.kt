package app.ui2

import app.callbacks.ResultCallback
import android.util.Pair
import io.reactivex.functions.Function
import io.reactivex.functions.Consumer
import app.events.SelectionChangedEvent
import app.bus.EventBus
import app.hotspot3.DataSource
import app.geo.Selection
import app.feed.xml.SelectionState

/** Forwards Rx callbacks to [target]; [kind] selects how the value is handled. */
internal class DelegatingConsumer(private val kind: Int, private val target: Any) : Function<Any?, Any?>,
    Consumer<Any?>, DataSource.Listener {
    override fun accept(t: Any?) {
        val receiver = target
        when (kind) {
            3 -> {
                val pair = t as Pair<*, *>
                val first = pair.first
                val state = receiver as SelectionState
                // The selection is replaced, refreshed and announced only when the pair's first
                // value differs, so a repeated value posts no event.
                if (first != state.current) {
                    state.current = pair.first as Selection?
                    state.refresh()
                    EventBus.shared.post(SelectionChangedEvent())
                }
                return
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }

    override fun apply(t: Any) =
        when (kind) {
            else ->
                (target as ResultCallback).invoke(t) as List<*>
        }
}
