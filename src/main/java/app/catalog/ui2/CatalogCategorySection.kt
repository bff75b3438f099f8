package app.catalog.ui2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.download.DownloadState
import app.library.items.CategoryButtonItem
import app.library.items.NamedCategoryItem
import app.library.items.PublicationCategorySectionItem
import app.library.items.PublicationItem
import catalog5.CatalogSettingsItem
import com.evsanor.pressreader.android.R
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import items.ItemIdProvider
import java.util.Date
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import paging.PagingState

/**
 * One category row of the catalog: its title (with "See all" when [showMore]), then a horizontal
 * list of its cells. Publications and books report [onPublicationClick], category buttons
 * [onCategoryClick]; reaching the end of the list asks for the next page while one can be loaded,
 * and a failed page shows a retry cell. Until the first cells arrive, [layout]'s count of
 * placeholder cells stands in (or a retry cell that asks for the category again).
 */
@Composable
fun CategorySection(
    item: PublicationCategorySectionItem,
    layout: CatalogSettingsItem,
    onLoadMore: (PublicationCategoryType, Int) -> Unit,
    onReload: (PublicationCategoryType, Int) -> Unit,
    onPublicationClick: (ItemIdProvider) -> Unit,
    onCategoryClick: (PublicationCategoryEntity) -> Unit,
    onInitCategory: (PublicationCategoryType) -> Unit,
    getDownloadState: (String, Date?) -> Flow<DownloadState>,
    publications: State<List<ItemIdProvider>>,
    pagingState: State<PagingState>,
    isRecommended: Boolean,
    showMore: Boolean,
) {
    val listState = rememberLazyListState()
    val isAtEnd by remember {
        derivedStateOf {
            val last = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
            last >= 0 && last >= listState.layoutInfo.totalItemsCount - 1
        }
    }
    LaunchedEffect(isAtEnd) {
        val paging = pagingState.value
        if (isAtEnd && paging.canLoadMore && !paging.isLoading && !paging.isError) {
            onLoadMore(item.type, publications.value.size)
        }
    }
    // The view model hands out state flows (getCatalogState), which the cells collect.
    @Suppress("UNCHECKED_CAST")
    val downloadState = remember(getDownloadState) {
        { cid: String, date: Date? -> getDownloadState(cid, date) as StateFlow<DownloadState> }
    }
    Column(modifier = Modifier.fillMaxWidth()) {
        val title = item.title
        if (title != null) {
            Box(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).padding(bottom = 4.dp)) {
                Text(
                    text = title,
                    modifier = Modifier.align(Alignment.CenterStart),
                    style = MaterialTheme.typography.titleMedium,
                    color = MaterialTheme.colorScheme.onSecondary,
                )
                if (showMore) {
                    Text(
                        text = stringResource(R.string.see_all),
                        modifier = Modifier.align(Alignment.CenterEnd)
                            .clickable { onCategoryClick(PublicationCategoryEntity(item.title, item.type)) },
                        style = MaterialTheme.typography.titleSmall,
                        color = MaterialTheme.colorScheme.onSecondary,
                    )
                }
            }
        }
        val cells = publications.value
        if (cells.isEmpty() && !pagingState.value.isError) {
            PublicationSkeletonList(count = layout.visibleItemCount, showShimmer = true)
            return@Column
        }
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            state = listState,
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            items(cells) { cell ->
                when (cell) {
                    is PublicationItem -> PublicationCellContent(
                        onPublicationClicked = { onPublicationClick(cell) },
                        onPublicationDownloadClicked = { onPublicationClick(cell) },
                        getOrCreatePublicationDownloadState = downloadState,
                        imageUrl = cell.imageUrl,
                        title = cell.displayName ?: cell.name,
                        subtitle = cell.latestIssueDateFormatted,
                        id = cell.cid,
                        issueDate = cell.latestIssueDate,
                        isFeatured = isRecommended,
                    )
                    is NamedCategoryItem -> PublicationCellContent(
                        onPublicationClicked = { onPublicationClick(cell) },
                        onPublicationDownloadClicked = { onPublicationClick(cell) },
                        getOrCreatePublicationDownloadState = downloadState,
                        imageUrl = cell.logoUrl,
                        title = cell.name,
                        subtitle = cell.subtitle,
                        isFeatured = isRecommended,
                    )
                    is CategoryButtonItem -> CategoryButton(
                        item = cell,
                        onCategoryClicked = { onCategoryClick(PublicationCategoryEntity(it.title, item.type)) },
                    )
                }
            }
            val paging = pagingState.value
            if (paging.isLoading) {
                item { PublicationPlaceholder(isFeatured = isRecommended) }
            } else if (paging.isError) {
                item {
                    RetryError(onRetryClick = {
                        if (cells.isEmpty()) onInitCategory(item.type) else onReload(item.type, cells.size)
                    })
                }
            }
        }
    }
}
