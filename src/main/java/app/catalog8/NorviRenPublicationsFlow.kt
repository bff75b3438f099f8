package app.catalog8

import entity.Publication2
import items.ContentItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * The recently-read category's publications: each stored list of the category's cids is mapped to
 * catalog items with the repository's mapper, one output per input, in source order.
 */
class NorviRenPublicationsFlow(
    private val sourceFlow: Flow<List<Publication2>>,
    private val repository: CatalogNorviRenDataRepository,
) : Flow<List<ContentItem>> {
    override suspend fun collect(collector: FlowCollector<List<ContentItem>>) {
        sourceFlow.collect(NorviRenPublicationsCollector(collector, repository))
    }

    private class NorviRenPublicationsCollector(
        private val collector: FlowCollector<List<ContentItem>>,
        private val repository: CatalogNorviRenDataRepository,
    ) : FlowCollector<List<Publication2>> {
        override suspend fun emit(value: List<Publication2>) {
            collector.emit(repository.publicationItemLocalDtoMapper.toDtos(value))
        }
    }
}
