package app.catalog8

import app.bus.EventBus
import app.events.IssueSnapshot
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

// Forwards download events into the producer until it is closed.
suspend fun ProducerScope<IssueSnapshot>.IssueAccessSubscription() {
    val subscription = EventBus.observe(IssueSnapshot::class.java)
        .subscribe { trySend(it) }
    // Keeps the producer alive until it closes, then disposes the subscription.
    awaitClose { subscription.dispose() }
}
