/*
 * Maintains the recently-read catalog section by pulling its items and publication pages from the
 * remote source into the local store, and exposes that stored data as flows. Fetch and
 * page-loading methods only write to local storage and return no data of their own, so callers
 * observe changes through the flows. NorviRenFlow wraps the stored item list and, through its
 * nested collector, turns each emitted list into one optional category entity whose params carry
 * the item cids. observePublications then reads the stored publications for those cids.
 */
package app.catalog8

import kotlinx.coroutines.flow.distinctUntilChanged
import app.catalog.data.CatalogLocalDataSource
import app.catalog.data.CatalogRemoteDataSource
import app.categories.NorviRenCategoryRepository
import entity.RecentlyReadItem as NorviRenItem
import catalog.publications.PublicationItemLocalDtoMapper
import app.localdto.ServiceCacheFactory
import app.mapping.BookDetailsMapper
import app.ui2.ResourceStrings
import com.evsanor.pressreader.android.R
import com.lanvinix.pressreader.android.domain.model.params.GeneralCategoryApiParams
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CatalogNorviRenDataRepository(
    private val remoteDataSource: CatalogRemoteDataSource,
    private val publicationEntityMapper: BookDetailsMapper,
    private val localDataSource: CatalogLocalDataSource,
    private val resourceManager: ResourceStrings,
    val publicationItemLocalDtoMapper: PublicationItemLocalDtoMapper,
    private val norviRenLocalDtoMapper: ServiceCacheFactory
) : NorviRenCategoryRepository {
    
    /**
     * Built once per repository from the local item flow, so every caller of observeSection shares
     * the same cold flow; each collection starts its own upstream collection.
     */
    private val norviRenFlow = NorviRenFlow(
        localDataSource.getNorviRen(), this
    )
    
    /**
     * The remote result is mapped to models and saved only on success; a failed result leaves the
     * local store untouched and is not reported to the caller.
     */
    override suspend fun fetchNorviRen() {
        remoteDataSource.getNorviRen().map { items ->
            items.map { it.toModel() }
        }.onSuccess {
            localDataSource.saveNorviRen(norviRenLocalDtoMapper.toLocalItems(it))
        }
    }
    
    /**
     * The offset is written into the category's own params object before the request, and the
     * result is true when the loaded page held at least one item, with those items already saved
     * locally.
     */
    override suspend fun loadNorviRenPage(
        category: PublicationCategoryType.NorviRenCategory,
        page: Int
    ): Result<Boolean> =
        category.params.apply {
            offset = if (page == 0) 0 else page + 1
        }.let {
            remoteDataSource.loadCategory(it)
        }.map {
            publicationEntityMapper.mapItems(it.items)
        }.onSuccess {
            localDataSource.savePublications(publicationItemLocalDtoMapper.toLocalItems(it))
        }.map {
            it.isNotEmpty()
        }
    
    override fun observeSection(): NorviRenFlow = norviRenFlow
    
    /**
     * A category without cids queries with an empty id list, and distinctUntilChanged drops
     * repeated identical lists from the local store.
     */
    override fun observePublications(
        categoryType: PublicationCategoryType.NorviRenCategory
    ): NorviRenPublicationsFlow =
        categoryType.params.cids.orEmpty().let {
            localDataSource.getPublicationsByIds(it).distinctUntilChanged()
        }.let {
            NorviRenPublicationsFlow(it, this)
        }
    
    class NorviRenFlow(
        private val upstream: Flow<List<NorviRenItem>>,
        private val repository: CatalogNorviRenDataRepository
    ) : Flow<PublicationCategoryEntity?> {
        override suspend fun collect(collector: FlowCollector<PublicationCategoryEntity?>) {
            upstream.collect(NorviRenMapper(collector, repository))
            
        }
        
        class NorviRenMapper(
            private val downstream: FlowCollector<PublicationCategoryEntity?>,
            private val repository: CatalogNorviRenDataRepository
        ) : FlowCollector<List<NorviRenItem>> {
            /**
             * An empty list becomes null, so downstream sees no section; a non-empty list yields
             * one entity whose cids keep the items' order, e.g. items with cids a, b give cids [a,
             * b].
             */
            override suspend fun emit(value: List<NorviRenItem>) {
                value.let {
                    if (it.isNotEmpty()) {
                        PublicationCategoryEntity(
                            title = repository.resourceManager.getString(R.string.recently_read),
                            type = PublicationCategoryType.NorviRenCategory(
                                GeneralCategoryApiParams(cids = it.map { it.cid })
                            )
                        )
                    } else {
                        null
                    }
                }.let {
                    downstream.emit(it)
                }
            }
        }
        
    }
    
}
