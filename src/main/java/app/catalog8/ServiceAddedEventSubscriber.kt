package app.catalog8

import app.accounts.registration.DelegatingCallback
import app.callbacks3.DispatchingCallback
import app.catalog.ui.SupplierDispatcher
import app.bus.EventBus
import app.events.ServicePair
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

class ServiceAddedEventSubscriber {
    // Forwards bus events to the producer and releases the subscription once the producer closes.
    suspend fun subscribe(scope: ProducerScope<*>) {
        val disposable = EventBus.observe(ServicePair::class.java).subscribe(DelegatingCallback(7, DispatchingCallback(18, scope)))
        // Suspends here until the channel is closed or the producer scope is cancelled; only then
        // does the handler run.
        scope.awaitClose { SupplierDispatcher(8, disposable)() }
    }
}
