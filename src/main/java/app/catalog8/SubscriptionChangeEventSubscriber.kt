package app.catalog8

import app.article.ThunkAction
import app.article2.StyleChangeConsumer as EventConsumerAdapter
import app.callback.CallbackDispatcher
import app.bus.EventBus
import app.events.ServiceEvent
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

class SubscriptionChangeEventSubscriber {
    // Forwards bus events to the producer and releases the subscription once the producer closes.
    suspend fun subscribe(scope: ProducerScope<*>) {
        // The bus subscription starts before awaitClose suspends, so it stays live for the whole
        // producer lifetime.
        val disposable = EventBus.observe(ServiceEvent::class.java).subscribe(EventConsumerAdapter(0, CallbackDispatcher(15, scope)))
        scope.awaitClose { ThunkAction(8, disposable)() }
    }
}
