/*
 * Keeps the book catalog screen's state: a paging state per category, a conflated event channel,
 * and one combined UI state flow. readyToLoadMore works on the paging flow that stateFor creates
 * on first use and blocks overlapping loads of a category. uiState merges placeholder settings,
 * hot-spot status, categories and filters into a new UiState whenever any of them emits. Events
 * sent to actionChannel reach collectors through actionFlow.
 */
package app.catalog.ui

import androidx.datastore.preferences.protobuf.j1_2
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.catalog2.GetCatalogBooksUseCase
import app.catalog2.HotzoneHolder
import app.catalog3.CatalogSettings
import app.library.items.PublicationCategorySectionItem
import app.providers2.PublicationListMapper
import app.providers2.PublicationMapper
import app.text.util.DeviceInfo
import catalog5.CatalogSettingsItem
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import paging.PagingState

class BooksViewModel(
    private val getBooksCatalogUseCase: GetCatalogBooksUseCase,
    val catalogItemMapper: PublicationMapper,
    private val publicationTopLevelFilterMapper: PublicationListMapper,
    getCatalogSettingsUseCase: j1_2,
    getHotSpotStatusUseCase: HotzoneHolder,
) : ViewModel() {
    /** The books use case, for the per-category book flows of the screen's callbacks. */
    internal val booksInteractor get() = getBooksCatalogUseCase


// Храним отдельное состояние загрузки для каждой категории
private val loadStates = HashMap<PublicationCategoryType, MutableStateFlow<PagingState>>()

    /**
     * CONFLATED keeps only the latest unreceived event, so send never suspends and an event that
     * is still unread when the next one arrives is dropped.
     */
    internal val actionChannel = Channel<CatalogEvent>(Channel.CONFLATED)
    /**
     * receiveAsFlow takes events out of the channel, so with several collectors each event goes to
     * only one of them.
     */
    val actionFlow: Flow<CatalogEvent> = actionChannel.receiveAsFlow()

    /** Возвращает или создаёт StateFlow для нужной категории */
    fun stateFor(type: PublicationCategoryType): MutableStateFlow<PagingState> =
        loadStates.getOrPut(type) { MutableStateFlow(PagingState()) }

    /** Загружает следующую порцию книг категории, если загрузка не идёт и есть что грузить */
    fun readyToLoadMore(category: PublicationCategoryType) {
        // Runs in viewModelScope, so a load still running when the ViewModel is cleared is
        // cancelled.
        viewModelScope.launch {
            val state = stateFor(category)
            // viewModelScope runs on the main thread, and nothing suspends between this check and
            // the isLoading update below, so a second call during a load returns here.
            if (state.value.isLoading || !state.value.canLoadMore) return@launch

            // isLoading stays true until onSuccess or onFailure clears it.
            state.update { it.copy(isLoading = true) }


            // The cast requires a BooksCategory. A loaded page keeps canLoadMore, so an empty page
            // stops further loads.
            getBooksCatalogUseCase
                .loadBooks(category as PublicationCategoryType.BooksCategory)
                .onSuccess { hasNext ->
                    state.update { it.copy(isLoading = false, isError = false, canLoadMore = hasNext.isNotEmpty()) }
                }
                .onFailure {
                    // Failure leaves canLoadMore unchanged, so a later call tries the same
                    // category again.
                    state.update { it.copy(isLoading = false, isError = true) }
                }
        }
    }

    /**
     * combine emits nothing until all four sources have emitted once. The settings flow emits only
     * once, with 7 placeholders on tablets and 3 otherwise.
     */
    val uiState: Flow<UiState> =
        combine(
            flowOf(if (DeviceInfo.isTablet()) CatalogSettings(7) else CatalogSettings(3))
                .map { settings ->
                    CatalogSettingsItem(settings.placeholderItemCount)
                },

            getHotSpotStatusUseCase()
                .map { it.toPresentation() }
                .asFlow(),

            getBooksCatalogUseCase.repository
                .getCategories(),

            getBooksCatalogUseCase.repository
                .getFilters()
        )
        { settings, onlineStatus, booksCategory, filters ->

            UiState(
                availableFilters = PublicationListMapper.mapToUiModels(filters),
                categories = booksCategory.map { entity ->
                    PublicationCategorySectionItem(
                        title = entity.title,
                        type = entity.type
                    )
                },
                hotSpotStatus = onlineStatus,
                catalogSettings = settings
            )
        }
}
