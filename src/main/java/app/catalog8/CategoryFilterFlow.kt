/*
 * Derives top-level filter lists from a stream of fetched catalog root results. Collecting this
 * flow wraps the caller's collector, so each result is converted and re-emitted as it arrives.
 */
package app.catalog8

import app.catalog.dto.CatalogRootDto
import catalog2.CatalogTopLevelFilterEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CategoryFilterFlow(
    private val baseFlow: Flow<Result<CatalogRootDto>>,
    private val repository: CatalogRootDataRepository2
) : Flow<List<CatalogTopLevelFilterEntity>> {
    override suspend fun collect(collector: FlowCollector<List<CatalogTopLevelFilterEntity>>) {
        baseFlow.collect(CategoryFilterCollector(collector, repository))
    }

    private class CategoryFilterCollector(
        private val collector: FlowCollector<List<CatalogTopLevelFilterEntity>>,
        private val repository: CatalogRootDataRepository2
    ) : FlowCollector<Result<CatalogRootDto>> {
        /**
         * A failed result still produces an emission, an empty list, rather than being skipped. A
         * successful result maps the DTO items and then builds filter items from them.
         */
        override suspend fun emit(value: Result<CatalogRootDto>) {
            collector.emit(
                value.getOrNull()?.let { dto ->
                    repository.headerMapper.buildFilterItems(
                        from = repository.itemMapper.transform(dto.items)
                    )
                } ?: emptyList()
            )
        }
    }
}
