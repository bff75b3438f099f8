/*
 * Drives a publications category screen. It keeps the screen's CategoryUiState and PagingState in
 * state flows, copies both into Compose states, and turns each CategoryAction into a state update
 * or a one-shot CategoryEvent sent on a conflated channel. SetCurrentCategory stores the entity,
 * calls onCategoryLoaded to fetch filters and the first page, and starts a collection that
 * replaces the item list on every emission. Changes to the selected filter or to the access
 * version run onCategoryLoaded again. Paging goes through loadMore, which uses the paging flags to
 * skip a load while one is running or when nothing is left.
 */
package app.category

import items.ItemIdProvider
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import catalog2.CatalogFilterType
import catalog.items.LanguageCatalogFilterItem
import catalog.items.toEntity
import app.catalog2.CatalogRepositories
import app.catalog2.CatalogRepositoryHolder
import app.catalog2.HotzoneHolder
import app.catalog2.PublicationsCatalogUseCase
import app.categories.CategoryFlows
import app.dalravan.DalraVanProvider
import app.config.LibraryItemStatusResolver
import app.catalog.ui2.DalraVanBanner as DalraVanItem
import app.library.items.NamedCategoryItem
import app.library.items.PublicationItem
import app.providers2.PublicationListMapper
import app.providers2.PublicationMapper
import app.download.DownloadState
import com.lanvinix.pressreader.android.domain.model.params.BooksCategoryApiParams
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import com.evsanor.pressreader.android.core.ServicesCache
import config.DalraVanConfiguration
import app.catalog8.mapItems
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import paging.PagingState

class PublicationsCategoryViewModel(
    private val getPublicationsCatalogUseCase: PublicationsCatalogUseCase,
    private val getPublicationsCategoryUseCase: CatalogRepositories,
    private val getCategoriesFiltersUseCase: CatalogRepositoryHolder,
    val myLibraryHelper: LibraryItemStatusResolver,
    private val accessRepository: CategoryFlows,
    private val catalogItemMapper: PublicationMapper,
    private val publicationTopLevelFilterMapper: PublicationListMapper,
    private val dalraVanConfigurationRepository: DalraVanProvider,
    getHotSpotStatusUseCase: HotzoneHolder,
    private val serviceManager: ServicesCache
) : ViewModel() {

    /**
     * Holds the loading, more-available and error flags that loadMoreCoroutine checks before a
     * load and sets after it; callers only get the read-only view below.
     */
    private val paginationState: MutableStateFlow<PagingState> = MutableStateFlow(PagingState())
    val paginationFlow: StateFlow<PagingState> = paginationState

    /**
     * Calls the use case once, when sharing starts; Eagerly starts at construction, so the value
     * is null until that call returns.
     */
    val hotSpotStatus = flow { emit(getHotSpotStatusUseCase()) }
        .distinctUntilChanged()
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    private val categoryState: MutableStateFlow<CategoryUiState> = MutableStateFlow(
        CategoryUiState(
            isFiltersViewVisible = false,
            filterOffset = androidx.compose.ui.geometry.Offset.Zero,
            categoryEntity = null,
            selectedFilter = null,
            availableFilters = null,
            dalraVan = null,
            items = emptyList()
        )
    )
    val categoryStateFlow: StateFlow<CategoryUiState> = categoryState

    /**
     * Conflated, so while nobody collects only the newest event is kept and a later send replaces
     * an earlier one; receiveAsFlow hands each event to a single collector.
     */
    private val actionChannel = Channel<CategoryEvent>(Channel.CONFLATED)

    /**
     * Keeps the current category's item collection so the next SetCurrentCategory can cancel it;
     * without that, two collections would overwrite items in turn.
     */
    private var categoryItemsJob: Job? = null
    val actionFlow = actionChannel.receiveAsFlow()

    init {
        // Each emission fetches the filters again and loads the first page if the list is still
        // empty.
        accessRepository.accessVersionChangedFlowValue
            .onEach { onCategoryLoaded(categoryStateFlow.value.items.isEmpty()) }
            .launchIn(viewModelScope)

        // Only a real change of selectedFilter passes; the StateFlow also emits its first value at
        // start, but categoryEntity is still null then, so onCategoryLoaded does nothing.
        categoryStateFlow.map { it.selectedFilter }.distinctUntilChanged().onEach {
            onCategoryLoaded(categoryStateFlow.value.items.isEmpty())
        }.launchIn(viewModelScope)

        viewModelScope.launch {
            // A failed result is skipped and the previous banner stays; collectLatest drops
            // unfinished handling when a newer result arrives; null colors become an empty list.
            dalraVanConfigurationRepository.fetchLogo()
                .collectLatest { result ->
                    val brandingEntity = result.getOrNull() ?: return@collectLatest
                    categoryState.update { state ->
                        state.copy(
                            dalraVan = DalraVanItem(
                                DalraVanConfiguration(
                                    colors = brandingEntity.colors ?: listOf(),
                                    colorAngle = brandingEntity.colorAngle,
                                    textColor = brandingEntity.textColor,
                                    logoSvg = brandingEntity.logoSvg,
                                    bannerText = brandingEntity.bannerText
                                )
                            )
                        )
                    }
                }
        }
    }

    // The category screen reads these: its compose states (kept in step with the flows above),
    // its events and its action entry.
    val categoryUiState: androidx.compose.runtime.MutableState<CategoryUiState> =
        androidx.compose.runtime.mutableStateOf(categoryState.value)
    val filterState: androidx.compose.runtime.MutableState<PagingState> =
        androidx.compose.runtime.mutableStateOf(paginationState.value)
    val events get() = actionFlow
    /** The hotzone status the screen shows (not available until HotspotManager reports one). */
    val sortByState: androidx.compose.runtime.MutableState<app.geo.StatusItem> =
        androidx.compose.runtime.mutableStateOf(app.geo.StatusItem.createDefault(app.geo.StatusItem.Status.NOT_AVAILABLE))
    /**
     * The subscription is made at construction and stays open until onCleared disposes it.
     */
    private val hotSpotStatusDisposable = getHotSpotStatusUseCase().subscribe { sortByState.value = it }

    /**
     * Coroutines started in viewModelScope are cancelled by the ViewModel itself, so only this
     * subscription needs explicit disposal.
     */
    override fun onCleared() {
        hotSpotStatusDisposable.dispose()
    }

    init {
        // StateFlow collection is conflated, so the Compose state always ends up with the latest
        // value, though it can skip values in between.
        viewModelScope.launch { categoryState.collect { categoryUiState.value = it } }
        viewModelScope.launch { paginationState.collect { filterState.value = it } }
    }

    /**
     * Each call launches its own coroutine, so actions are not queued and may overlap.
     */
    fun dispatch(action: CategoryAction) = handleAction(action)

    /** An item picked in the popup of the selected top-level filter. */
    fun sendClick(selected: catalog.items.CatalogTopLevelFilterItem, item: Any?) =
        handleAction(CategoryAction.FilterCategoryClicked(selected, item as catalog.items.CatalogCategoryItem))

    /** Reloads the category the screen shows (its retry). */
    fun dispatch(state: CategoryUiState) = handleAction(CategoryAction.SetCurrentCategory(state.categoryEntity))

    fun handleAction(action: CategoryAction) {
        viewModelScope.launch { handleActionCoroutine(action) }
    }

    /**
     * Does nothing until a category is set; the offset is passed through unchanged.
     */
    fun loadMore(offset: Int) {
        val categoryEntity = categoryStateFlow.value.categoryEntity ?: return
        viewModelScope.launch { loadMoreCoroutine(categoryEntity, offset) }
    }

    private suspend fun handleActionCoroutine(action: CategoryAction) {
        when (action) {
            is CategoryAction.FilterCategoryClicked -> {
                // The popup is closed first, even when no category is set and the branch returns
                // right after.
                categoryState.update {
                    it.copy(
                        isFiltersViewVisible = false
                    )
                }
                val categoryEntity = categoryStateFlow.value.categoryEntity ?: return

                var newCategoryType: PublicationCategoryEntity
                val categoryType = categoryEntity.type
                // For books categories a new entity is built with the same title and type; a
                // GenresType selection replaces limit with the filter id as an Int, a
                // LanguagesType selection replaces language, and any other filter keeps both
                // params.
                if (categoryType is PublicationCategoryType.BooksCategory) {
                    categoryType.apply {
                        newCategoryType = PublicationCategoryEntity(
                            categoryEntity.title,
                            PublicationCategoryType.BooksCategory(
                                BooksCategoryApiParams(
                                    type = params.type,
                                    limit = if (action.selected.filter == CatalogFilterType.GenresType) action.filter.id.toInt() else params.limit,
                                    language = if (action.selected.filter == CatalogFilterType.LanguagesType) (action.filter as LanguageCatalogFilterItem).language else params.language
                                )
                            )
                        )
                    }
                } else {
                    // Any other category turns the filter into an entity, passing the current cids
                    // only if the category is a GeneralCategory, otherwise null.
                    newCategoryType = action.filter.toEntity(
                        (categoryType as? PublicationCategoryType.GeneralCategory)?.params?.cids
                    )
                    val id = action.filter.id
                    // the selected filter id is added to the categories of the new entity
                    (newCategoryType.type as? PublicationCategoryType.GeneralCategory)?.let {
                        // Builds a set from the existing categories plus the id, so picking an id
                        // that is already present leaves the set unchanged.
                        it.params.categories = buildSet {
                            it.params.categories?.let { categories -> addAll(categories) }
                            add(id)
                        }
                    }
                }

                // State does not change here; the new category is opened by whoever receives the
                // event.
                actionChannel.send(CategoryEvent.CategoryOpen(newCategoryType))
            }

            CategoryAction.FiltersClosed -> categoryState.update {
                it.copy(
                    isFiltersViewVisible = false
                )
            }

            is CategoryAction.FilterClicked -> categoryState.update {
                it.copy(
                    isFiltersViewVisible = true,
                    filterOffset = action.offset,
                    selectedFilter = action.topLevelFilterItem
                )
            }

            is CategoryAction.PublicationClicked -> {
                // Items that are neither PublicationItem nor NamedCategoryItem send no event.
                when (val item = action.publicationItem) {
                    is PublicationItem -> {
                        // NorviRenCategory items open the issue directly; the mode is 0 when the
                        // library status is ReadyState and 2 otherwise, so an issue that is not
                        // ready gives 2.
                        val event = if (action.category is PublicationCategoryType.NorviRenCategory) {
                            val mode = if (myLibraryHelper.getItemStatus(item.cid, item.latestIssueDate) !is DownloadState.ReadyState) 2 else 0
                            CategoryEvent.IssueOpen(item.cid, item.latestIssueDate, serviceManager.getActiveService(), mode)
                        } else {
                            CategoryEvent.PublicationOpen(item.cid, item.latestIssueDate)
                        }
                        actionChannel.send(event)
                    }

                    is NamedCategoryItem -> actionChannel.send(
                        CategoryEvent.BookOpen(
                            item.id.toString()
                        )
                    )
                }

            }

            is CategoryAction.PublicationDownloadClicked -> {
                // Uses the same rule as the NorviRenCategory case: ReadyState gives 0, anything
                // else gives 2.
                val mode = if (myLibraryHelper.getItemStatus(action.cid, action.date) is DownloadState.ReadyState) 0 else 2
                actionChannel.send(
                    CategoryEvent.IssueOpen(action.cid, action.date, serviceManager.getActiveService(), mode)
                )
            }

            is CategoryAction.SetCurrentCategory -> {
                // The entity has to be stored first, because onCategoryLoaded reads categoryEntity
                // from the state, not from the action.
                categoryState.update {
                    it.copy(
                        categoryEntity = action.category
                    )
                }
                // Emptiness is checked on the list the previous category left, so a non-empty old
                // list skips the first-page load here.
                onCategoryLoaded(categoryStateFlow.value.items.isEmpty())
                // The old collection is cancelled before the null check, so a null category stops
                // updates but leaves the previous items in place.
                categoryItemsJob?.cancel()
                val categoryEntity = action.category ?: return

                // Every emission is mapped again: publication items get their current download
                // status, other items pass through unchanged, and the result replaces the whole
                // list.
                categoryItemsJob = getPublicationsCategoryUseCase(categoryEntity.type)
                    .map { publications ->
                        catalogItemMapper.mapItems(publications).map { item ->
                            val publicationItem = item as? PublicationItem
                            val status = myLibraryHelper.getItemStatus(publicationItem?.cid, publicationItem?.latestIssueDate)
                            if (publicationItem != null) publicationItem.copy(downloadState = status) else item
                        }
                    }
                    .onEach { items -> categoryState.update { it.copy(items = items as List<ItemIdProvider>) } }
                    .launchIn(viewModelScope)
            }
        }
    }

    /**
     * Filters are fetched in their own coroutine, while loadMore is called right after that
     * launch, so the two requests are not ordered against each other.
     */
    private fun onCategoryLoaded(itemsEmpty: Boolean) {
        categoryStateFlow.value.categoryEntity?.let { entity ->
            viewModelScope.launch {
                val filters = getCategoriesFiltersUseCase(entity.type)
                categoryState.update { it.copy(availableFilters = publicationTopLevelFilterMapper.H(filters) as catalog.items.CatalogFilterSectionItem) }
            }
            if (itemsEmpty) this.loadMore(offset = 0)
        }
    }

    private suspend fun loadMoreCoroutine(entity: PublicationCategoryEntity, offset: Int) {
        // Calls made while a load runs, or after a load reported no more, return without touching
        // the state.
        if (paginationFlow.value.isLoading || !paginationFlow.value.canLoadMore) return

        paginationState.update { it.copy(isLoading = true) }

        // On success hasMore becomes canLoadMore and the error clears; on failure the error is set
        // but canLoadMore is kept, so a later loadMore can try again.
        getPublicationsCatalogUseCase.tryToLoadMore(
            categoryType = entity.type,
            offset = offset
        )?.apply {
            onSuccess { hasMore ->
                paginationState.update { it.copy(isLoading = false, canLoadMore = hasMore, isError = false) }
            }
            onFailure {
                paginationState.update { it.copy(isLoading = false, isError = true) }
            }
        }
    }
}
