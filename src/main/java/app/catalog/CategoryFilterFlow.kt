/*
 * Wraps a raw list flow so that each list it collects is first recorded as empty or not on the
 * view model's per-category state. The list is then mapped to catalog items and passed downstream.
 * The flow is cold: each collect call starts a new collection of the source with a fresh
 * collector, and nothing runs until something collects.
 */
package app.catalog

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import items.ItemIdProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.updateAndGet

class CategoryFilterFlow(
    private val source: Flow<List<Any>>,
    private val viewModel: PublicationsCatalogViewModel,
    private val categoryType: PublicationCategoryType
) : Flow<List<ItemIdProvider>> {
    override suspend fun collect(collector: FlowCollector<List<ItemIdProvider>>) {
        source.collect(
            CategoryFilterCollector(
                collector = collector,
                viewModel,
                categoryType
            )
        )
    }

    private class CategoryFilterCollector(
        private val collector: FlowCollector<List<ItemIdProvider>>,
        private val viewModel: PublicationsCatalogViewModel,
        private val categoryType: PublicationCategoryType
    ) :
        FlowCollector<List<Any>> {

        override suspend fun emit(value: List<Any>) {
            // The isEmpty flag is set before the mapped list is emitted, so a downstream collector
            // that reads the category state already sees the flag for the list it receives. An
            // empty list sets isEmpty to true and is still mapped and emitted.
            viewModel.getCategoryState(categoryType).apply {
                updateAndGet { prevVal -> prevVal.copy(isEmpty = value.isEmpty()) }
            }
            collector.emit(viewModel.catalogItemMapper.map(value))
        }
    }
}
