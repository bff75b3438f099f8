/*
 * Turns one catalog UI action into either a view-model state change or a CatalogEvent sent on the
 * view model's load-more channel. A handler is built for each action, and handle suspends because
 * sending on the channel can suspend. Filter actions update the hot-spot state that holds the
 * filter popup. Init, reload and load-more actions ask the view model to load a category page at
 * an index.
 */
package app.catalog

import catalog2.CatalogFilterType
import com.lanvinix.pressreader.android.domain.model.params.GeneralCategoryApiParams
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import app.common.categoryParams
import app.download.DownloadState
import catalog.items.CatalogTopLevelFilterItem as CatalogFilter
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.updateAndGet
import app.library.items.NamedCategoryItem
import app.library.items.PublicationItem

class HandleActionCoroutine(
    private val action: CatalogAction,
    private val viewModel: PublicationsCatalogViewModel,
) {
    /**
     * Dispatches on the action type and does one thing per branch. A clicked item that is neither
     * a publication nor a named category fails with an IllegalStateException from error().
     */
    suspend fun handle() {
        val hotSpotState = viewModel.hotSpotState
        val loadMoreChannel = viewModel.loadMoreChannel

        when (action) {
            is CatalogAction.OnInitCategory -> {
                // The first load of a category always starts at index 0.
                viewModel.readyToLoadMore(action.categoryType, 0)
            }
            is CatalogAction.OnCategoryClicked -> {
                // The hot-spot state is updated through copyHidden before the open event is sent.
                hotSpotState.update { it.copyHidden() }
                val entity = action.categoryEntity
                // A BooksCategory entity yields OnBooksCatalogOpen. Any other type wraps the
                // entity in OnCategoryOpen.
                val event = when (entity.type) {
                    is PublicationCategoryType.BooksCategory -> CatalogEvent.OnBooksCatalogOpen
                    else -> CatalogEvent.OnCategoryOpen(entity)
                }
                loadMoreChannel.send(event)
            }
            is CatalogAction.OnPublicationClicked -> {
                val item = action.catalogListItem
                when (item) {
                    is PublicationItem -> {
                        val cid = item.cid
                        val date = item.latestIssueDate
                        // A publication click becomes a download click only inside a
                        // NorviRenCategory. Anywhere else it opens the publication using the
                        // item's cid and latest issue date.
                        val coroutine = if (action.categoryType is PublicationCategoryType.NorviRenCategory) {
                            // The download state's value is read once here, so later changes to
                            // that state do not alter the action chosen for this click.
                            val getPublicationState = viewModel.getCatalogState(cid, date)
                            // 0 when the issue is already downloaded, 2 otherwise
                            val downloadAction = when (getPublicationState.value) {
                                is DownloadState.ReadyState -> {
                                    0
                                }
                                else -> {
                                    2
                                }
                            }
                            val service = viewModel.serviceManager.activeService
                            CatalogEvent.OnPublicationDownloadClick(cid, date, service, downloadAction)
                        } else {
                            CatalogEvent.OnPublicationOpen(cid, date)
                        }
                        loadMoreChannel.send(coroutine)
                    }
                    is NamedCategoryItem -> {
                        // Named category items open as books, with their id converted to a String.
                        loadMoreChannel.send(CatalogEvent.OnBookOpen(item.id.toString()))
                    }
                    else -> {
                        error("Not supported.")
                    }
                }
            }
            is CatalogAction.OnReload -> {
                val categoryType = action.category
                // Reload and load-more both call readyToLoadMore with the action's category and
                // index; they differ only in the action type.
                viewModel.readyToLoadMore(categoryType, action.index)
            }
            is CatalogAction.OnFiltersClosed -> {
                hotSpotState.update { it.copyHidden() }
            }
            is CatalogAction.OnFilterClicked -> {
                val topLevelFilter = action.topLevelFilter
                // Top-level filters navigate at once through a CatalogEvent. Other filters show
                // the filter popup at the action's offset instead.
                if (topLevelFilter.isTopLevel) {
                    val event = getEventSpecialCategory(action.topLevelFilter)
                    loadMoreChannel.send(event)
                } else {
                    // The previous state is discarded and replaced by a new visible
                    // CatalogFilterState that holds the clicked filter and its offset.
                    hotSpotState.updateAndGet {
                        CatalogFilterState(
                            isVisible = true,
                            topLevelFilter = topLevelFilter,
                            offset = action.offset
                        )
                    }
                }
            }
            is CatalogAction.OnLoadMore -> {
                viewModel.readyToLoadMore(action.category, action.index)
            }
            CatalogAction.OnSearchClicked -> loadMoreChannel.send(CatalogEvent.OpenTabbedSearch)
            is CatalogAction.OnPublicationDownloadClicked -> {
                val cid = action.cid
                val date = action.date
                // The download action is chosen the same way as in the NorviRenCategory click
                // branch above, but this action carries no category, so the choice does not depend
                // on one.
                val getPublicationState = viewModel.getCatalogState(cid, date)
                // 0 when the issue is already downloaded, 2 otherwise
                val downloadAction = when (getPublicationState.value) {
                    is DownloadState.ReadyState -> {
                        0
                    }
                    else -> {
                        2
                    }
                }
                val service = viewModel.serviceManager.activeService
                val event = CatalogEvent.OnPublicationDownloadClick(cid, date, service, downloadAction)
                loadMoreChannel.send(event)
            }
        }
    }

    /**
     * Maps a top-level filter to the event that opens it. Books open the books catalog. Free,
     * magazine, newspaper and country filters become a GeneralCategory built from API params, and
     * any other filter type throws NoWhenBranchMatchedException.
     */
    private fun getEventSpecialCategory(topLevelFilter: CatalogFilter): CatalogEvent {
        val type = topLevelFilter.type
        return when (type) {
            CatalogFilterType.BooksType -> CatalogEvent.OnBooksCatalogOpen
            else -> {
                val filterType = topLevelFilter.type
                val params = when (filterType) {
                    CatalogFilterType.BooksType -> throw NoWhenBranchMatchedException()
                    CatalogFilterType.FreeType -> {
                        GeneralCategoryApiParams(free = 1)
                    }
                    is CatalogFilterType.MagazinesType -> {
                        filterType.id.toLong().categoryParams()
                    }
                    is CatalogFilterType.NewspapersType -> {
                        filterType.id.toLong().categoryParams()
                    }
                    is CatalogFilterType.CountryType -> {
                        // Country filters take their number from categoryId, while magazine and
                        // newspaper filters use id.
                        filterType.categoryId.toLong().categoryParams()
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
                val categoryId = params.categoryId
                // A null categoryId on the params gives category id 0. For example, params with
                // categoryId 42 give 42L, and params with a null categoryId give 0L.
                val id = if (categoryId != null) categoryId.toLong() else 0L
                // The filter's title and the built GeneralCategory together form the entity sent
                // in OnCategoryOpen.
                CatalogEvent.OnCategoryOpen(
                    PublicationCategoryEntity(
                        topLevelFilter.title,
                        PublicationCategoryType.GeneralCategory(
                            id = id,
                            params = params
                        )
                    )
                )
            }
        }
    }
}
