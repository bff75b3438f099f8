/*
 * Copies catalog data from remote sources into a local store and exposes that stored data as flows
 * shaped for catalog sections. The fetch methods, fetchGeneral and loadGeneralPage, write to the
 * local source. The observe methods return hand-written Flow classes that collect a local upstream
 * and reshape each emitted list through a nested collector. Most of these nested classes hold the
 * repository so they can reach its category mapper and createCategoryEntity. None of the flows
 * here load anything remotely, so new data reaches them only after a fetch method has saved it.
 */
package app.catalog8

import androidx.lifecycle.asFlow
import items.ContentItem
import catalog.CatalogResourcesMapper
import app.catalog3.RootCategoryItem
import app.categories.GeneralCategoryRepository
import com.lanvinix.pressreader.android.domain.model.params.GeneralCategoryApiParams
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import com.evsanor.pressreader.android.R
import app.catalog.data.CatalogLocalDataSource
import app.catalog.data.CatalogRemoteDataSource
import app.catalog.data.CatalogResourcesRemoteDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import catalog.categories.CatalogRootItemCategoryLocalDtoMapper
import catalog.publications.PublicationItemLocalDtoMapper
import app.mapping.BookDetailsMapper
import app.network.dto.PublicationsResponseDto
import app.ui2.ResourceStrings

/**
 * Implements GeneralCategoryRepository over one remote catalog source, a source for service URLs
 * and a local source, with mappers converting between network, domain and local shapes.
 */
class CatalogRootDataRepository(
    private val remoteDataSource: CatalogRemoteDataSource,
    private val localDataSource: CatalogLocalDataSource,
    private val catalogResourcesRemoteDataSource: CatalogResourcesRemoteDataSource,
    private val catalogRootItemMapper: CatalogResourcesMapper,
    private val publicationEntityMapper: BookDetailsMapper,
    val publicationItemLocalDtoMapper: PublicationItemLocalDtoMapper,
    private val catalogRootItemCategoryLocalDtoMapper: CatalogRootItemCategoryLocalDtoMapper,
    private val resourceManager: ResourceStrings,
) : GeneralCategoryRepository {
    /**
     * Emits one marker entity while any category is stored, and null when the stored list is
     * empty.
     */
    override fun observeCategoryButtonsSection(): Flow<PublicationCategoryEntity?> {
        return categoryButtonsFlow
    }

    /**
     * Rows appear here only after loadGeneralPage has saved publications under the same category
     * ids.
     */
    override fun observePublications(categoryType: PublicationCategoryType.GeneralCategory): RepositoryMappingFlow {
        // Flow over the locally stored publications of this category
        return RepositoryMappingFlow(localDataSource.getFilteredPublications(categoryType.params), this)
    }

    /**
     * Emits the stored categories as RootCategoryItem lists, converting each upstream emission
     * with the local DTO mapper.
     */
    override fun observeCategoryButtons(): Flow<List<RootCategoryItem>> {
        return categoryRecordsFlow
    }

    /**
     * Each stored category becomes a GeneralCategory entity whose params are built from its id as
     * a string; no slug is set on these entities, unlike those built by createCategoryEntity.
     */
    override fun observeCategoriesSection(): Flow<List<PublicationCategoryEntity>> {
        return categoryEntitiesFlow
    }

    /**
     * Emits null while no stored publication type has the slug "magazines".
     */
    override fun observeTopMagazinesSection(): Flow<PublicationCategoryEntity?> {
        return magazinesFlow
    }

    /**
     * Emits null while no stored publication type has the slug "newspapers".
     */
    override fun observeTopNewspapersSection(): Flow<PublicationCategoryEntity?> {
        return newspapersFlow
    }

    override suspend fun loadGeneralPage(
        category: PublicationCategoryType.GeneralCategory,
        interval: Int
    ): Result<Boolean> {
        // The first page starts at 0, later pages skip one past the given position
        category.params.offset = if (interval == 0) 0 else interval + 1
        // The offset is written into category.params itself, so it stays on that object after the
        // call; for example interval 20 gives offset 21, and interval 0 gives 0.
        val publicationsResponse = loadPublications(category)
        // True means the page had at least one item and false means it was empty; a failed request
        // stays a failure, and in that case nothing was saved.
        return publicationsResponse.map { it.items.isNotEmpty() }
    }

    /**
     * Service URLs are loaded before the navigation groups are requested. A failed navigation
     * result is dropped: nothing is saved and the method returns without signalling it.
     */
    override suspend fun fetchGeneral() {
        catalogResourcesRemoteDataSource.loadServiceUrls()
        val rootCatalogItemsResponse = remoteDataSource.getNavigationGroups()
        // The mapper runs only on a successful result; a failure passes through unchanged.
        val resources = rootCatalogItemsResponse.map { catalogRootItemMapper.transform(it.items) }
        resources.onSuccess {
            val entities = catalogRootItemCategoryLocalDtoMapper.toLocalDtos(it)
            // The category flows below read the stored categories from this local source.
            localDataSource.saveCategories(entities)
        }
    }

    /**
     * Publications are saved before the response is returned, so observers of the local source may
     * see the new rows before the caller gets the result. They are stored under the category's
     * ids, so they show up in observePublications for the same params.
     */
    private suspend fun loadPublications(category: PublicationCategoryType.GeneralCategory): Result<PublicationsResponseDto> {
        val publicationsResponse = remoteDataSource.loadCategory(category.params)
        publicationsResponse.onSuccess {
            val entities = publicationEntityMapper.mapItems(it.items)
            val localDtos = publicationItemLocalDtoMapper.toLocalDtos(entities)
            // The category ids are Longs and are stored as strings to serve as filter keys.
            localDataSource.savePublicationsWithFilters(localDtos, category.params.getCategoryIds().map(Long::toString))
        }
        return publicationsResponse
    }

    /**
     * These fields are initialised once, during construction, after the constructor properties
     * they use. Each one makes its own call to the local source, so categories are requested three
     * separate times and publication types twice.
     */
    private val magazinesFlow: MagazinesFlow =
        MagazinesFlow(localDataSource.getPublicationTypes(), this)
    private val newspapersFlow: NewspapersFlow =
        NewspapersFlow(localDataSource.getPublicationTypes(), this)
    private val categoryButtonsFlow: CategoryButtonsFlow =
        CategoryButtonsFlow(localDataSource.getCategories())
    private val categoryEntitiesFlow: CategoryEntitiesFlow =
        CategoryEntitiesFlow(upstream= CategoriesFlow(localDataSource.getCategories(), this))
    private val categoryRecordsFlow: CategoryRecordsFlow =
        CategoryRecordsFlow(localDataSource.getCategories(), this)

    /**
     * Returns null when no item's slug equals categoryType; if several items match, find takes the
     * first. Only "newspapers" gets the top_newspapers title, and any other slug gets
     * top_magazines. Example: a "magazines" item with id 7 gives a GeneralCategory with id 7, slug
     * "magazines" and params built from "7".
     */
    private fun createCategoryEntity(
        categoryItems: ArrayList<RootCategoryItem>,
        categoryType: String
    ): PublicationCategoryEntity? {
        val item = categoryItems.find { it.slug == categoryType }
        var entity: PublicationCategoryEntity? = null
        if (item != null) {
            entity = PublicationCategoryEntity(
                title = resourceManager.getString(if (categoryType == "newspapers") R.string.top_newspapers else R.string.top_magazines),
                type = PublicationCategoryType.GeneralCategory(
                    id = item.id,
                    slug = item.slug,
                    params = GeneralCategoryApiParams(item.id.toString())
                )
            )
        }
        return entity
    }

    /**
     * Each collect starts a new collection of the upstream and wraps the downstream collector.
     * Every upstream list produces exactly one emission, null included.
     */
    class MagazinesFlow(
        private val upstream: Flow<List<ContentItem>>,
        private val repo: CatalogRootDataRepository,
    ) : Flow<PublicationCategoryEntity?> {
        override suspend fun collect(collector: FlowCollector<PublicationCategoryEntity?>) {
            return upstream.collect(
                MagazinesFlowCollector(
                    collector = collector,
                    repo = repo
                )
            )
        }
    }

    /**
     * Converts the list to category items on every emission and looks for the "magazines" slug
     * among them.
     */
    class MagazinesFlowCollector(
        private val collector: FlowCollector<PublicationCategoryEntity?>,
        private val repo: CatalogRootDataRepository
    ) : FlowCollector<List<ContentItem>> {
        override suspend fun emit(value: List<ContentItem>) {
            val categoryItems =
                repo.catalogRootItemCategoryLocalDtoMapper.toRootCategoryItems(value)
            collector.emit(repo.createCategoryEntity(categoryItems, "magazines"))
        }
    }

    /**
     * Works the same way as MagazinesFlow but selects the newspapers entry.
     */
    class NewspapersFlow(
        private val upstream: Flow<List<ContentItem>>,
        private val repo: CatalogRootDataRepository,
    ) : Flow<PublicationCategoryEntity?> {
        override suspend fun collect(collector: FlowCollector<PublicationCategoryEntity?>) {
            return upstream.collect(
                NewspapersFlowCollector(
                    collector = collector,
                    repo = repo
                )
            )
        }
    }

    /**
     * A null is emitted whenever the converted list has no "newspapers" item, so a section can
     * disappear after an update.
     */
    class NewspapersFlowCollector(
        private val collector: FlowCollector<PublicationCategoryEntity?>,
        private val repo: CatalogRootDataRepository
    ) : FlowCollector<List<ContentItem>> {
        override suspend fun emit(value: List<ContentItem>) {
            val categoryItems =
                repo.catalogRootItemCategoryLocalDtoMapper.toRootCategoryItems(value)
            collector.emit(repo.createCategoryEntity(categoryItems, "newspapers"))
        }
    }

    /**
     * Needs no repository, because it only tests whether the upstream list is empty.
     */
    class CategoryButtonsFlow(
        private val upstream: Flow<List<ContentItem>>,
    ) : Flow<PublicationCategoryEntity?> {
        override suspend fun collect(collector: FlowCollector<PublicationCategoryEntity?>) {
            return upstream.collect(
                CategoryButtonsFlowCollector(
                    collector = collector,
                )
            )
        }
    }

    class CategoryButtonsFlowCollector(
        private val collector: FlowCollector<PublicationCategoryEntity?>,
    ) : FlowCollector<List<ContentItem>> {
        override suspend fun emit(value: List<ContentItem>) {
            // The items' contents are ignored. An empty list gives null, and a list of any size
            // gives the same entity, with a null title and the CategoryButtons type.
            val entity = if (value.isNotEmpty()){
                PublicationCategoryEntity(
                    title = null,
                    type = PublicationCategoryType.CategoryButtons
                )
            } else null
            collector.emit(entity)
        }
    }

    /**
     * Applies the same conversion as CategoryRecordsFlow; here it serves as the upstream of
     * CategoryEntitiesFlow.
     */
    class CategoriesFlow(
        private val upstream: Flow<List<ContentItem>>,
        private val repo: CatalogRootDataRepository,
    ) : Flow<List<RootCategoryItem>> {
        override suspend fun collect(collector: FlowCollector<List<RootCategoryItem>>) {
            return upstream.collect(
                CategoriesFlowCollector(
                    collector = collector,
                    repo = repo
                )
            )
        }
    }

    class CategoriesFlowCollector(
        private val collector: FlowCollector<List<RootCategoryItem>>,
        private val repo: CatalogRootDataRepository,
    ) : FlowCollector<List<ContentItem>> {
        override suspend fun emit(value: List<ContentItem>) {
            val categoryItems =
                repo.catalogRootItemCategoryLocalDtoMapper.toRootCategoryItems(value)
            collector.emit(categoryItems)
        }
    }

    /**
     * Takes a CategoriesFlow rather than any Flow, so it receives lists that are already converted
     * to RootCategoryItem.
     */
    class CategoryEntitiesFlow(
        private val upstream: CategoriesFlow,
    ) : Flow<List<PublicationCategoryEntity>> {
        override suspend fun collect(collector: FlowCollector<List<PublicationCategoryEntity>>) {
            return upstream.collect(
                CategoryEntitiesFlowCollector(
                    collector = collector,
                )
            )
        }
    }

    class CategoryEntitiesFlowCollector(
        private val collector: FlowCollector<List<PublicationCategoryEntity>>,
    ) : FlowCollector<List<RootCategoryItem>> {
        override suspend fun emit(value: List<RootCategoryItem>) {
            // Makes one entity per item, keeping the order, with the title taken from displayName;
            // an empty list emits an empty list.
            collector.emit(value.map {
                PublicationCategoryEntity(
                    title = it.displayName,
                    type = PublicationCategoryType.GeneralCategory(
                        id = it.id,
                        params = GeneralCategoryApiParams(it.id.toString())
                    )
                )
            })
        }
    }

    /**
     * Backs observeCategoryButtons and emits the converted list on every upstream change,
     * including empty lists.
     */
    class CategoryRecordsFlow(
        private val upstream: Flow<List<ContentItem>>,
        private val repo: CatalogRootDataRepository,
    ) : Flow<List<RootCategoryItem>> {
        override suspend fun collect(collector: FlowCollector<List<RootCategoryItem>>) {
            return upstream.collect(
                CategoryRecordsFlowCollector(
                    collector = collector,
                    repo = repo
                )
            )
        }
    }

    class CategoryRecordsFlowCollector(
        private val collector: FlowCollector<List<RootCategoryItem>>,
        private val repo: CatalogRootDataRepository,
    ) : FlowCollector<List<ContentItem>> {
        override suspend fun emit(value: List<ContentItem>) {
            val categoryItems =
                repo.catalogRootItemCategoryLocalDtoMapper.toRootCategoryItems(value)
            collector.emit(categoryItems)
        }
    }
}
