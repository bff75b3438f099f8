package app.ui2

import app.reader2.IssueLoader
import app.callbacks.ResultCallback
import android.util.Pair
import b10.SingleValue
import com.google.android.gms.internal.measurement.u_2
import com.google.android.gms.internal.play_billing.r1_2
import com.evsanor.pressreader.android.core.Service
import ei.Entry
import io.reactivex.functions.Function
import io.reactivex.functions.Consumer
import l10.CallableTask
import l10.ErrorFilteringTask
import app.events.SelectionChangedEvent
import app.data.ServiceAuthorizer
import app.bus.EventBus
import io.reactivex.internal.operators.single.SingleMap
import app.colorspace.KindFunction
import app.hotspot3.DataSource
import app.feed4.DeferredCall
import app.geo.Selection
import app.feed.xml.SelectionState
import publications.hub.ItemHandler
import zg.SyncCompletion
import app.personalization.SyncController
import zg.SyncStep

/** Forwards Rx callbacks to [target]; [kind] selects how the value is handled. */
internal class DelegatingConsumer(private val kind: Int, private val target: Any) : Function<Any?, Any?>,
    Consumer<Any?>, DataSource.Listener {
    override fun accept(t: Any?) {
        val receiver = target
        // Kinds 1, 2, 4 and 5 all forward to a ResultCallback. Unlisted kinds, including 0, are
        // handled as sync entries.
        when (kind) {
            1 -> {
                (receiver as ResultCallback).invoke(t)
                return
            }
            2 -> {
                (receiver as ResultCallback).invoke(t)
                return
            }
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
            4 -> {
                (receiver as ResultCallback).invoke(t)
                return
            }
            5 -> {
                (receiver as ResultCallback).invoke(t)
                return
            }
            6 -> {
                (receiver as ItemHandler).invoke(t)
                return
            }
            else -> {
                val entry = t as Entry
                val handler = (receiver as SyncController).handler
                val store = handler.store
                // Chain order is DeferredCall, then SyncStep, then SyncCompletion, wrapped in an
                // error filter. Subscribing starts it, and the subscription is not kept.
                val call = DeferredCall(1, store, entry)
                val task = CallableTask(call).then(SyncStep(handler, entry))
                    .then(SyncCompletion())
                    .onError(u_2(6))
                val errorFilter = r1_2(6)
                ErrorFilteringTask(task, errorFilter).subscribe()
                return
            }
        }
    }

    override fun apply(t: Any) =
        when (kind) {
            0 -> {
                val result = t as LoadResult
                val loader = target as IssueLoader
                val request = loader.request
                // The load result is stored on the request before it is emitted, so later steps
                // read it from there.
                request.loadResult = result
                var single: SingleValue<*> = SingleValue.of(request)
                val service: Service? = request.service
                // A service that auto-authorizes but is not yet authorized is authorized first,
                // and the loader maps that result. Otherwise the request is emitted unchanged.
                if (service != null && service.autoAuthorize && !service.isAuthorized) {
                    val source = ServiceAuthorizer.authorize(service)
                    val mapper = KindFunction(6, loader)
                    single = SingleMap<Any?, Any?>(source, mapper)
                }
                single
            }
            else ->
                (target as ResultCallback).invoke(t) as List<*>
        }
}
