/*
 * Renders one row of the catalog lazy list, choosing what to draw by the runtime type of
 * items[index]: a publication category section, a filter bar or a banner, and nothing for any
 * other type. A category section gets its publication list and paging state from the per-category
 * factory functions it was given. It wraps every event from the row as a CatalogAction for
 * onAction, and it asks for the category to be initialised when the list is empty. Callbacks are
 * remembered, so CategorySection receives the same lambda instances across recompositions until
 * their keys change.
 */
package app.catalog

import paging.PagingState
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import catalog.items.CatalogFilterSectionItem
import catalog.items.CatalogTopLevelFilterItem
import app.catalog.ui2.CategorySection
import app.catalog.ui2.DalraVanBannerView
import app.compose3.CatalogFilterSection
import items.ItemIdProvider
import app.catalog.ui2.DalraVanBanner
import app.library.items.PublicationCategorySectionItem
import app.theme.LocalSpacings
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * This class holds no state of its own. PublicationsContent builds a new instance for each row on
 * every composition, so anything that must survive recomposition lives in the remember calls
 * inside Content.
 */
internal class CategoryItemContent(
    private val items: List<ItemIdProvider>,
    private val getCategoryState: (PublicationCategoryType) -> Flow<List<PublicationCellListItem>>,
    private val getPagingState: (PublicationCategoryType) -> StateFlow<PagingState>,
    private val uiState: PublicationsCatalogUiState,
    private val onAction: (CatalogAction) -> Unit,
    private val getDownloadState: (String, CatalogDownloadState) -> Flow<PublicationDownloadState>,
) {
    @Composable
    fun Content(index: Int) {
        // index must lie within items; an index out of range makes the list lookup throw
        // IndexOutOfBoundsException.
        when (val item = items[index]) {
            is PublicationCategorySectionItem -> {
                // The row's flow is built once per category: a new flow on every composition would restart its
                // collection, whose fresh list recomposes the row again, without end.
                val publications = remember(item.type) { getCategoryState(item.type) }.collectAsStateWithLifecycle(initialValue = emptyList())
                // For example, with visibleItemCount 4, six publications make showMore true and
                // four make it false, and a CategoryButtons category is always false.
                val category = item.type
                // getPagingState runs on every composition, and collectAsStateWithLifecycle keys
                // its collection on the flow instance. A new StateFlow returned on each call would
                // therefore restart the collection every time.
                val pagingState = getPagingState(category).collectAsStateWithLifecycle()
                // "Show more" is offered only for non-button categories holding more items than the layout shows
                val showMore = category !is PublicationCategoryType.CategoryButtons &&
                    uiState.layout.visibleItemCount < publications.value.size
                val layout = uiState.layout
                val isRecommended = category is PublicationCategoryType.RecommendedCategory
                // The type and position come from CategorySection's call, so the only key needed
                // is onAction.
                val onLoadMore = remember(onAction) {
                    { type: PublicationCategoryType, position: Int -> onAction(CatalogAction.OnLoadMore(type, position)) }
                }
                val onReload = remember(onAction) {
                    { type: PublicationCategoryType, position: Int -> onAction(CatalogAction.OnReload(type, position)) }
                }
                // item is a key because the lambda captures item.type. Without it, a recomposition
                // that puts another category in this slot would keep reporting clicks under the
                // old category.
                val onPublicationClick = remember(onAction, item) {
                    { listItem: ItemIdProvider -> onAction(CatalogAction.OnPublicationClicked(listItem, item.type)) }
                }
                val onCategoryClick = remember(onAction) {
                    { entity: PublicationCategoryEntity -> onAction(CatalogAction.OnCategoryClicked(entity)) }
                }
                val onInitCategory = remember(onAction) {
                    { type: PublicationCategoryType -> onAction(CatalogAction.OnInitCategory(type)) }
                }
                // The remembered wrapper is rebuilt only when the getDownloadState function itself
                // changes.
                val downloadState = remember(getDownloadState) {
                    { cid: String, state: CatalogDownloadState -> getDownloadState(cid, state) }
                }
                CategorySection(
                    item = item,
                    layout = layout,
                    onLoadMore = onLoadMore,
                    onReload = onReload,
                    onPublicationClick = onPublicationClick,
                    onCategoryClick = onCategoryClick,
                    onInitCategory = onInitCategory,
                    getDownloadState = downloadState,
                    publications = publications,
                    pagingState = pagingState,
                    isRecommended = isRecommended,
                    showMore = showMore,
                )
                // publications is a remembered State holder, so this effect is keyed on the holder
                // and not on the list. It runs when the row enters composition and reads the list
                // at that moment. If the list is still the empty initial value, OnInitCategory is
                // sent.
                LaunchedEffect(publications) {
                    if (publications.value.isEmpty()) {
                        onAction(CatalogAction.OnInitCategory(item.type))
                    }
                }
            }
            is CatalogFilterSectionItem -> {
                // The filter and its offset come from CatalogFilterSection and are forwarded
                // unchanged.
                val onFilterClicked = remember(onAction) {
                    { filter: CatalogTopLevelFilterItem, offset: Offset -> onAction(CatalogAction.OnFilterClicked(filter, offset)) }
                }
                CatalogFilterSection(item, onFilterClicked)
            }
            is DalraVanBanner -> {
                // The banner spans the full width, inset by the theme's screen padding on both
                // sides.
                DalraVanBannerView(
                    Modifier.fillMaxWidth().padding(horizontal = LocalSpacings.current.screenPadding),
                    item
                )
            }
            else -> {}
        }
    }
}
