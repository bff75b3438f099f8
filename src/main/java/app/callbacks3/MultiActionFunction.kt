package app.callbacks3

import app.factory3.StartupViewModel
import app.subscription.PurchaseAction
import com.evsanor.pressreader.android.core.Service
import kotlinx.coroutines.channels.ProducerScope

/**
 * One function for many callers: kind chooses the body and the type target is cast to. 2 recomputes
 * whether the start screen may go on (as the other StartupViewModel observers do), 13 hands the
 * service picked in the service picker to the purchase action, 21 forwards a bus event into a
 * callback flow's channel. Any other kind wraps a plain function and passes the value on to it.
 */
class MultiActionFunction(@JvmField val kind: Int, @JvmField val target: Any?) : Function1<Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? = when (kind) {
        2 -> {
            (target as StartupViewModel).ready.setValue(StartupViewModel.canStart())
            Unit
        }
        13 -> {
            (target as PurchaseAction.SelectService).callback(p1 as Service)
            Unit
        }
        21 -> (target as ProducerScope<Any?>).trySend(p1)
        else -> (target as (Any?) -> Any?).invoke(p1)
    }
}
