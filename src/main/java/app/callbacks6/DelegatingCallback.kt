/*
 * Forwards a `Resource` emission to `HubFlowAdapter.onNewspapersLoaded` with the items, emitter
 * and service captured at construction, doing the same work as `AccountCallback` kind 0 but with
 * typed fields.
 */
package app.callbacks6

import app.feed.item.DisplayItem
import app.ui2.Resource
import com.evsanor.pressreader.android.core.Service

class DelegatingCallback(
    val owner: HubFlowAdapter,
    val items: List<*>,
    val callback: io.reactivex.ObservableEmitter<Any?>,
    val service: Service,
) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        val resource = value as Resource<*>
        @Suppress("UNCHECKED_CAST")
        owner.onNewspapersLoaded(
            items as MutableList<DisplayItem>,
            callback,
            resource,
            service,
        )
        // The result is always `Unit`; the adapter call does all the work.
        return Unit
    }
}
