/*
 * Adapts a flow of NorviRenEntity lists into publication entity lists. Each upstream list is
 * converted by the repository's publicationItemLocalDtoMapper and emitted right away, giving one
 * output per input with no state kept between emissions.
 */
package app.catalog8

import app.db.entity.PublicationEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NorviRenCategoryFlow(
    private val source: Flow<List<NorviRenEntity>>,
    private val mapper: CatalogNorviRenDataRepository,
) : Flow<List<PublicationEntity>> {

    override suspend fun collect(collector: FlowCollector<List<PublicationEntity>>) {
        source.collect(
            NorviRenCategoryCollector(
                collector,
                mapper
            )
        )
    }

    internal class NorviRenCategoryCollector(
        private val downstream: FlowCollector<List<PublicationEntity>>,
        private val mapper: CatalogNorviRenDataRepository,
    ) : FlowCollector<List<NorviRenEntity>> {

        override suspend fun emit(value: List<NorviRenEntity>) {
            downstream.emit(mapper.publicationItemLocalDtoMapper.mapList(value))
        }
    }
}
