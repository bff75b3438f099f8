/*
 * Supplies the home catalog's data: a books header, a free-titles header, a flow of locally stored
 * filter and category entries, and remote resource lists for one category. The free-titles header
 * appears only after fetchHome runs and its one-item category request returns at least one item.
 * getHomeRefreshFlow hands out that state as the same StateFlow object, so it holds null until
 * then, and again after a failed or empty response. Header titles are read from string resources
 * through resourceManager.
 */
package app.catalog8

import app.catalog.data.CatalogLocalDataSource
import app.catalog.data.CatalogRemoteDataSource
import app.catalog.data.CatalogResourcesRemoteDataSource
import catalog.categories.CatalogRootItemCategoryLocalDtoMapper
import app.categories.HomeCategoryRepository
import app.landalix.ProfileRepository
import app.filter.FilterItemsMapper
import app.hotspot3.HotspotManager
import app.ui2.ResourceStrings
import app.ui2.ServiceReachabilityManager
import catalog.CatalogResourcesMapper
import catalog2.CatalogFilterType
import catalog2.CatalogTopLevelFilterEntity
import com.lanvinix.pressreader.android.domain.model.params.GeneralCategoryApiParams
import com.evsanor.pressreader.android.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.onEach

internal class CatalogRootDataRepository2(
    remoteDataSource: CatalogRemoteDataSource,
    catalogResourcesRemoteDataSource: CatalogResourcesRemoteDataSource,
    userProfileRepository: ProfileRepository,
    serviceReachability: ServiceReachabilityManager,
    hotzoneController: HotspotManager,
    resourceManager: ResourceStrings,
    localDataSource: CatalogLocalDataSource,
    catalogRootLocalItemMapper: CatalogRootItemCategoryLocalDtoMapper,
    catalogRootItemMapper: CatalogResourcesMapper
) : HomeCategoryRepository {

    val remoteSource = remoteDataSource
    val catalogResourcesSource = catalogResourcesRemoteDataSource
    val userProfileRepository = userProfileRepository
    val serviceReachability = serviceReachability
    val hotzoneController = hotzoneController
    val resourceManager = resourceManager
    val localSource = localDataSource
    val localItemMapper = catalogRootLocalItemMapper
    val itemMapper = catalogRootItemMapper
    val headerMapper = FilterItemsMapper(resourceManager)

    /**
     * Null means no free-titles header should be shown; fetchHome is the only shown writer.
     */
    val freeTitlesState = MutableStateFlow<CatalogTopLevelFilterEntity?>(null)
    val bannerState = MutableStateFlow<Any?>(null)

    /**
     * These are aliases, not copies: each is the same MutableStateFlow instance as the state above
     * it.
     */
    val freeTitlesFlow = freeTitlesState
    val bannerFlow = bannerState

    override suspend fun fetchHome() {
        // One item is enough to know whether any free titles exist
        val params = GeneralCategoryApiParams(limit = 1)

        // getOrNull turns a failed load into null, so a network error clears the header just as an
        // empty result does.
        val response = remoteSource.loadCategory(params).getOrNull()
        // isNullOrEmpty covers a null response, a null items list and an empty list alike; for
        // example, a null response gives hasItems false.
        val hasItems = !response?.items.isNullOrEmpty()

        if (hasItems) {
            val freeTitlesHeader = CatalogTopLevelFilterEntity(
                title = resourceManager.getString(R.string.free_titles_20char_max),
                type = CatalogFilterType.FreeType,
                isTopLevel = true
            )
            freeTitlesState.value = freeTitlesHeader
        } else {
            freeTitlesState.value = null
        }
    }

    /**
     * Filter entries come before category entries, and a null filter list becomes empty. combine
     * waits until both local flows have emitted once, then re-emits whenever either one changes.
     */
    override fun getHomeFlow() =
        CatalogIndex(kotlinx.coroutines.flow.combine(localSource.getFilterCategories(), localSource.getCategories()) { filters, categories -> filters.orEmpty() + categories }, this)
            .onEach(GetCatalogFiltersLambda(this)::invoke)

    /**
     * Builds a new header object on every call, with the title re-read from resources each time.
     */
    override fun getHomeSource(): CatalogTopLevelFilterEntity {
        return CatalogTopLevelFilterEntity(
            title = resourceManager.getString(R.string.books),
            type = CatalogFilterType.BooksType,
            isTopLevel = true
        )
    }

    override fun getFilters(
        categoryId: String,
        categoryPath: List<String>
    ): CatalogResourcesList {
        // Pairs the remote resource source for categoryId and its categoryPath with this
        // repository.
        return CatalogResourcesList(
            remoteSource.getCategoryResources(categoryId, categoryPath),
            this
        )
    }

    /**
     * Returns the mutable banner state itself, so callers receive the writable instance.
     */
    override fun getHomePagingFlow(): MutableStateFlow<Any?> {
        return bannerFlow
    }

    override fun getHomeRefreshFlow() = freeTitlesFlow
}
