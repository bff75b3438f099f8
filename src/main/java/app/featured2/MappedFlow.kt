/*
 * Adapts any flow to Flow<Result<Unit>> by collecting the upstream through a collector that drops
 * each value and emits a success in its place, one for one.
 */
package app.featured2

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappedFlow(@JvmField val upstream: Flow<Any?>) : Flow<Result<Unit>> {
    override suspend fun collect(collector: FlowCollector<Result<Unit>>) {
        val mapper = MappingCollector<Any?>(collector)
        // The upstream runs only while this collect runs, and its exceptions propagate to the
        // caller.
        upstream.collect(mapper)
    }

    // Reports every upstream value as a successful Unit result.
    class MappingCollector<T>(@JvmField val downstream: FlowCollector<Result<Unit>>) : FlowCollector<Any?> {
        override suspend fun emit(value: Any?) {
            downstream.emit(Result.success(Unit))
        }
    }
}
