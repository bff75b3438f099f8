package app.download2

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A flow that maps the value of each successful result of the upstream using an async function.
 * Failed results are emitted unchanged.
 *
 * @param mapper A suspend function that transforms each successful value of the upstream.
 * @param upstream The original flow.
 */
class MappedFlow2<T, R>(
    private val mapper: suspend (T) -> R,
    private val upstream: Flow<Result<T>>
) : Flow<Result<R>> {
    override suspend fun collect(collector: FlowCollector<Result<R>>) {
        // Each value is mapped and emitted before the next one is taken, so output order matches
        // upstream order.
        upstream.collect { value ->
            // Apply the async mapping function to a successful value and emit the new result.
            val mappedValue = value.map { mapper(it) }
            collector.emit(mappedValue)
        }
    }
}
