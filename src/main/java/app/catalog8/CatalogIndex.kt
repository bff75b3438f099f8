package app.catalog8

import app.catalog6.CatalogCategoryItem
import catalog2.CatalogTopLevelFilterEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * The catalog home's top-level filters: each stored list of root items (publication types,
 * countries, languages, categories) is turned into root category items and then into the filter
 * entries (magazines, newspapers, countries, languages, categories), one output per input.
 */
internal class CatalogIndex(
    private val source: Flow<List<CatalogCategoryItem>>,
    private val repository: CatalogRootDataRepository2,
) : Flow<List<CatalogTopLevelFilterEntity>> {
    override suspend fun collect(collector: FlowCollector<List<CatalogTopLevelFilterEntity>>) {
        source.collect(CatalogIndexCollector(collector, repository))
    }

    private class CatalogIndexCollector(
        private val collector: FlowCollector<List<CatalogTopLevelFilterEntity>>,
        private val repository: CatalogRootDataRepository2,
    ) : FlowCollector<List<CatalogCategoryItem>> {
        override suspend fun emit(value: List<CatalogCategoryItem>) {
            val rootItems = repository.localItemMapper.toRootCategoryItems(value)
            collector.emit(repository.headerMapper.buildFilterItems(rootItems))
        }
    }
}
