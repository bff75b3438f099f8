/*
 * Collector that converts each stored publication list into entities through the favorite
 * repository's mapper and forwards the result downstream.
 */
package app.catalog8

import app.db.entity.PublicationEntity
import kotlinx.coroutines.flow.FlowCollector

class FavoriteCategoryMapper(
    private val downstream: FlowCollector<Any?>,
    private val mapper: CatalogFavoriteDataRepository
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Throws ClassCastException unless the value is a List; element types go unchecked.
        value as List<PublicationEntity>
        mapper.publicationItemLocalDtoMapper.toEntities(value).let {
            downstream.emit(it)
        }
    }
}
