package app.catalog.ui

import app.catalog8.mapItems
import kotlinx.coroutines.flow.FlowCollector

/** Maps each emitted list of books through the view model's mapper before passing it downstream. */
class MapFlowCollector<T>(@JvmField val downstream: FlowCollector<Any?>, @JvmField val mapper: BooksViewModel) : FlowCollector<Any?> {
    /**
     * Each emission must be a List; any other value throws ClassCastException before anything
     * reaches downstream.
     */
    override suspend fun emit(p1: Any?): Unit {
        val mapper2 = mapper.catalogItemMapper
        val list = mapper2.mapItems(p1 as List<*>)
        downstream.emit(list)
    }
}
