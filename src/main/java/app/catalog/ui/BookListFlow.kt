package app.catalog.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A cold flow over one category's books: each collection subscribes to [source] again, and every
 * list passes through the view model's catalogItemMapper (via [MapFlowCollector]) before it is
 * emitted.
 */
class BookListFlow(
    @JvmField val source: Flow<*>,
    @JvmField val viewModel: BooksViewModel,
    @JvmField val kind: Int,
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        source.collect(MapFlowCollector<Any?>(collector, viewModel))
    }
}
