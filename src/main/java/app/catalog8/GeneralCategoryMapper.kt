/*
 * Collector that maps each publication list through the root repository's mapper and emits the
 * converted entities; a non-List value throws ClassCastException.
 */
package app.catalog8

import app.db.entity.PublicationEntity
import kotlinx.coroutines.flow.FlowCollector

class GeneralCategoryMapper(
    private val downstream: FlowCollector<Any?>,
    private val repository: CatalogRootDataRepository
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        repository.publicationItemLocalDtoMapper.toEntities(value as List<PublicationEntity>).let {
            downstream.emit(it)
        }
    }
}
