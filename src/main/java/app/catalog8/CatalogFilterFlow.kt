/*
 * Turns each upstream list of stored top-level filters into a list built by the repository's
 * mappers. Collecting this flow collects the base flow through a private collector, so no mapping
 * runs until a caller collects.
 */
package app.catalog8

import catalog2.CatalogTopLevelFilterEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CatalogFilterFlow(
    private val baseFlow: Flow<List<CatalogTopLevelFilterEntity>>,
    private val repository: CatalogRootDataRepository2
) : Flow<List<CatalogTopLevelFilterEntity>> {
    override suspend fun collect(collector: FlowCollector<List<CatalogTopLevelFilterEntity>>) {
        baseFlow.collect(CatalogFilterCollector(collector, repository))
    }

    private class CatalogFilterCollector(
        private val collector: FlowCollector<List<CatalogTopLevelFilterEntity>>,
        private val repository: CatalogRootDataRepository2
    ) : FlowCollector<List<CatalogTopLevelFilterEntity>> {
        /**
         * Maps the local items first, then builds filter items from them; each upstream emission
         * yields exactly one downstream emission.
         */
        override suspend fun emit(value: List<CatalogTopLevelFilterEntity>) {
            collector.emit(
                repository.headerMapper.buildFilterItems(
                    from = repository.localItemMapper.mapToItems(value)
                )
            )
        }
    }
}
