/*
 * Drives a publications catalog screen: attach starts the catalog load, and readyToLoadMore pages
 * individual category sections through PublicationsCatalogUseCase. Per-category PagingState flows
 * and per-item DownloadState flows are created on first request and cached in maps, so repeated
 * lookups share one flow. The item-state cache is emptied whenever the access version flow emits.
 * uiState merges the placeholder count, the hot-spot status stream and statusState into one
 * PublicationsCatalogUiState.
 */
package app.catalog

import androidx.datastore.preferences.protobuf.j1_2
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.categories.CategoryFlows
import app.catalog2.CatalogRepositoryHolder
import app.catalog2.HotzoneHolder
import app.catalog2.PublicationsCatalogUseCase
import app.catalog3.CatalogSettings
import catalog5.CatalogSettingsItem
import app.dalravan.DalraVanProvider
import app.config.LibraryItemStatusResolver
import app.download.DownloadState
import app.geo.StatusItem
import items.ItemIdProvider
import app.providers2.PublicationListMapper
import app.providers2.PublicationMapper
import com.evsanor.pressreader.android.core.ServicesCache
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import paging.PagingState
import java.util.Date

class PublicationsCatalogViewModel(
    val getPublicationsCatalogUseCase: PublicationsCatalogUseCase,
    val getPublicationCategoriesUseCase: CatalogRepositoryHolder,
    val dalraVanConfigurationRepository: DalraVanProvider,
    val catalogItemMapper: PublicationMapper,
    val publicationFilterMapper: PublicationListMapper,
    val myLibraryHelper: LibraryItemStatusResolver,
    val accessRepository: CategoryFlows,
    val serviceManager: ServicesCache,
    getHotSpotStatusUseCase: HotzoneHolder,
    catalogSettingsUseCase: j1_2,
) : ViewModel() {

    /**
     * Filled lazily by getCategoryState, giving each category type its own paging flow so sections
     * paginate independently.
     */
    private val categoryStates: MutableMap<PublicationCategoryType, MutableStateFlow<PagingState>> =
        hashMapOf()
    /**
     * Keyed by category uri followed by the formatted issue date; an entry's status is computed
     * once and reused until the init collector clears the whole map.
     */
    private val catalogCache: MutableMap<String, MutableStateFlow<DownloadState>> = hashMapOf()

    /**
     * Conflated, so only the latest event is kept if several are sent before a collector reads
     * them.
     */
    val loadMoreChannel: Channel<CatalogEvent> = Channel(Channel.CONFLATED)


    val loadMoreFlow: Flow<CatalogEvent> = loadMoreChannel.receiveAsFlow()
    val statusState = MutableStateFlow<List<ItemIdProvider>>(emptyList())
    val hotSpotState = MutableStateFlow(
        CatalogFilterState()
    )
    /**
     * Exposes hotSpotState read-only so collectors cannot write to it.
     */
    val state: StateFlow<CatalogFilterState> = hotSpotState

    init {
        // Access changes invalidate the cached item states
        accessRepository.accessVersionChangedFlowValue
            .onEach { catalogCache.clear() }
            .launchIn(viewModelScope)
    }

    /**
     * Starts the catalog load (sections, their filters and the co-branding), collected while the
     * view model lives.
     */
    fun attach() {
        viewModelScope.launch { CatalogInitCoroutine(this@PublicationsCatalogViewModel).invoke() }
    }

    /**
     * combine emits only after each source has emitted once; statusState starts with an empty
     * list, so the hot-spot stream decides when the first state appears.
     */
    val uiState = combine(
        flowOf(if (app.text.util.DeviceInfo.isTablet()) CatalogSettings(7) else CatalogSettings(3))
            .map { entity ->
                CatalogSettingsItem(
                    entity.placeholderItemCount,
                )
            },
        getHotSpotStatusUseCase(Unit).asFlow(),
        statusState
    ) { catalogConfig, hotSpotState, statusState ->
        PublicationsCatalogUiState(
            catalogSettings = catalogConfig,
            hotSpotStatus = hotSpotState,
            categories = statusState
        )
    }

    /**
     * For a non-null uri and date, the key is the uri followed by dateFormat's output. Equal keys
     * return the same flow instance, so getItemStatus runs only on the first call after each
     * clear.
     */
    fun getCatalogState(categoryUri: String?, issueDate: Date?) =
        StringBuilder()
            .apply {
                categoryUri?.let { append(it) }
                issueDate?.let { append(myLibraryHelper.dateFormat.format(it)) }
            }
            .toString()
            .let { id ->
                catalogCache.getOrPut(id) {
                    MutableStateFlow(
                        myLibraryHelper.getItemStatus(
                            categoryUri,
                            issueDate
                        )
                    )
                }
            }

    /**
     * On first use for a type, creates a default PagingState that later calls and collectors
     * share.
     */
    fun getCategoryState(type: PublicationCategoryType) =
        categoryStates.getOrPut(type) { MutableStateFlow(PagingState()) }

    fun readyToLoadMore(publicationsCategoryType: PublicationCategoryType, offset: Int) {
        val atomicPagination = getCategoryState(publicationsCategoryType)
        // Button rows never paginate, though their state flow is still created by the line above.
        if (publicationsCategoryType is PublicationCategoryType.CategoryButtons) return
        viewModelScope.launch {
            // Skips the load while one is already running or after the use case has reported that
            // the section has no more items.
            if (atomicPagination.value.isLoading || !atomicPagination.value.canLoadMore) {
                return@launch
            }

            // Marked before the suspending call, so a call arriving during the load sees isLoading
            // and returns.
            atomicPagination.update { it.copy(isLoading = true) }

            getPublicationsCatalogUseCase.tryToLoadMore(publicationsCategoryType, offset).let { data ->
                if (data?.isSuccess == true) {
                    // The success value is the use case's canLoadMore flag; false stops further
                    // loads for this category.
                    val canLoadMore = data.getOrThrow()
                    atomicPagination.update {
                        it.copy(isLoading = false, canLoadMore = canLoadMore, isError = false)
                    }
                }
                if (data?.isFailure == true) {
                    // A failure keeps canLoadMore unchanged, so a later call for this category can
                    // retry.
                    atomicPagination.update { it.copy(isLoading = false, isError = true) }
                }
            }
        }
    }
}
