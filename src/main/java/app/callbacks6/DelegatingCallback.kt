package app.callbacks6

import app.ui2.Resource
import com.evsanor.pressreader.android.core.Service

/**
 * Does the same as AccountCallback kind 0, holding its arguments as typed fields.
 */
class DelegatingCallback(
    val owner: HubFlowAdapter,
    val items: List<*>,
    val callback: io.reactivex.ObservableEmitter<Any?>,
    val service: Service,
) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        val resource = value as Resource<*>
        owner.onNewspapersLoaded(
            items,
            callback,
            resource,
            service,
        )
        return Unit
    }
}
