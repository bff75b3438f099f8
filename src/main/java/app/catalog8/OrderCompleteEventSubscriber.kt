package app.catalog8

import app.callbacks3.MultiActionFunction
import app.bus.EventBus
import app.reader2.FunctionAdapter
import app.ui.dispatch.FragmentArgumentProvider
import app.ui2.OrderHelper
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

class OrderCompleteEventSubscriber {
    // Forwards bus events to the producer and releases the subscription once the producer closes.
    suspend fun subscribe(scope: ProducerScope<*>) {
        // The bus subscription starts before awaitClose suspends, so events are forwarded for the
        // whole producer lifetime.
        val disposable = EventBus.observe(OrderHelper.IssueKey::class.java).subscribe(FunctionAdapter(11, MultiActionFunction(21, scope)))
        // awaitClose suspends until the producer channel closes or is cancelled, then runs the
        // given block once.
        scope.awaitClose { FragmentArgumentProvider(5, disposable)() }
    }
}
