/*
 * Turns a flow of publication entity lists into a flow of content item lists. It collects the
 * source only when its own collector collects, and it converts each emitted list with the featured
 * repository's publicationItemLocalDtoMapper.
 */
package app.catalog8

import entity.Publication2 as PublicationEntity
import items.ContentItem as PublicationItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class RecommendedCategoryFlow(private val sourceFlow: Flow<List<PublicationEntity>>, private val categoryMapper: CatalogFeaturedDataRepository) : Flow<List<PublicationItem>> {
    override suspend fun collect(collector: FlowCollector<List<PublicationItem>>) {
        sourceFlow.collect(RecommendedCategoryCollector(collector, categoryMapper))
    }

    private class RecommendedCategoryCollector(private val collector: FlowCollector<List<PublicationItem>>, private val categoryMapper: CatalogFeaturedDataRepository) : FlowCollector<List<PublicationEntity>> {
        override suspend fun emit(value: List<PublicationEntity>) {
            // Each source list is converted as a whole and emitted as one list.
            collector.emit(categoryMapper.publicationItemLocalDtoMapper.toDtos(value))
        }
    }
}
