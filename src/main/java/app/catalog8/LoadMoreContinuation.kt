package app.catalog8

import kotlinx.coroutines.flow.FlowCollector

// Emits an empty list when loading more fails.
suspend fun <T> LoadMoreContinuation(
    collector: FlowCollector<List<T>>,
    error: Throwable
) {
    // The error is ignored, and the collector receives an empty list instead.
    collector.emit(emptyList())
}
