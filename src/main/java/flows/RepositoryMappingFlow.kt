package flows

import app.catalog8.CatalogRootDataRepository
import items.ContentItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A general category's stored publications as content items: each list the source emits goes
 * through the repository's publication mapper (stored rows become domain publications) before it
 * is emitted. Each collection collects the source again. [kind] tells the call sites apart (1: the
 * root catalog repository's observePublications).
 */
class RepositoryMappingFlow(
    private val source: Flow<List<*>>,
    private val repository: CatalogRootDataRepository,
    @JvmField val kind: Int
) : Flow<List<ContentItem>> {
    override suspend fun collect(collector: FlowCollector<List<ContentItem>>) {
        source.collect { publications ->
            collector.emit(repository.publicationItemLocalDtoMapper.toDtos(publications))
        }
    }
}
