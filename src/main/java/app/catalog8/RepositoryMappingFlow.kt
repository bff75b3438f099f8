package app.catalog8

import entity.Publication2
import items.ContentItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A general category's publications as stored locally: each stored list is mapped to catalog items
 * with the repository's mapper, one output per input, in source order.
 */
class RepositoryMappingFlow(
    private val sourceFlow: Flow<List<Publication2>>,
    private val repository: CatalogRootDataRepository,
) : Flow<List<ContentItem>> {
    override suspend fun collect(collector: FlowCollector<List<ContentItem>>) {
        sourceFlow.collect(RepositoryMappingCollector(collector, repository))
    }

    private class RepositoryMappingCollector(
        private val collector: FlowCollector<List<ContentItem>>,
        private val repository: CatalogRootDataRepository,
    ) : FlowCollector<List<Publication2>> {
        override suspend fun emit(value: List<Publication2>) {
            collector.emit(repository.publicationItemLocalDtoMapper.toDtos(value))
        }
    }
}
