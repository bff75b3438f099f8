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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.download.DownloadState
import app.library.items.PublicationCategorySectionItem
import catalog5.CatalogSettingsItem
import com.evsanor.pressreader.android.R
import kotlinx.coroutines.flow.StateFlow

/**
 * Section composable that renders a single category with its horizontal publication list.
 *
 * - Displays the category name (when present) with an optional "See All" link
 * - Renders a horizontal list of publications for this category
 * - Requests more publications once the end of the list becomes visible
 *
 * @param category Category data model
 * @param catalogSettings Configuration passed to the publication items
 * @param modifier Layout modifier applied to section container
 * @param onReadyToLoadMore Callback for loading more publications
 * @param onRetryClick Callback when retry is tapped
 * @param onPageChange Callback for page navigation events
 * @param onSeeAll Callback passed to the publication items
 * @param onCategoryClicked Callback for category selection/navigation
 * @param getOrCreatePublicationDownloadState Factory for download monitoring
 * @param publicationState Current publications of the category
 * @param pagingState Paging state of the category
 * @param isFeatured Whether this category is the featured one
 * @param showSeeAll Whether to display the "See All" link
 */
@Composable
fun CategorySection(
    category: PublicationCategorySectionItem,
    catalogSettings: CatalogSettingsItem,
    modifier: Modifier = Modifier,
    onReadyToLoadMore: (category: PublicationCategorySectionItem, publicationState: PublicationState<PublicationItem>) -> Unit,
    onRetryClick: (category: PublicationCategorySectionItem, pagingState: PagingState?) -> Unit,
    onPageChange: ((Page?) -> Unit)?,
    onSeeAll: ((currentPublicationState: PublicationState<PublicationItem>) -> Unit)? = {},
    onCategoryClicked: (category: PublicationCategorySectionItem) -> Unit,
    getOrCreatePublicationDownloadState: (String, String) -> StateFlow<DownloadState>,
    publicationState: MutableState<PublicationState<PublicationItem>>,
    pagingState: MutableState<PagingState?>,
    isFeatured: Boolean = false,
    showSeeAll: Boolean,
) {
    // Remembered so the scroll position and layout info survive recomposition; the end-of-list
    // check below reads from it.
    val listState = rememberLazyListState()

    // True once the last item of the list is visible
    val isReadyToLoadMore by remember {
        // derivedStateOf makes readers recompose only when the boolean flips, not on every scroll
        // frame.
        derivedStateOf {
            // With nothing laid out the index falls back to 0. For an empty list totalItemsCount
            // is 0, so 0 >= -1 holds and a load is requested right away.
            val lastVisibleIndex = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0

            // Reading publicationState.value here makes paging changes recompute the flag. While a
            // page is loading the flag is false, so no second request is sent.
            !publicationState.value.isPaging && lastVisibleIndex >= listState.layoutInfo.totalItemsCount - 1
        }
    }

    // Keyed on the boolean, so the effect runs only when the flag changes, not on every
    // recomposition. If the end is still visible after a page arrives, isPaging going true then
    // false flips the flag false then true, which requests the next page.
    LaunchedEffect(isReadyToLoadMore) {
        if (isReadyToLoadMore) {
            // Passes the state as it is when the effect runs, not as it was when the flag was
            // computed.
            onReadyToLoadMore(category, publicationState.value)
        }
    }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = spacing.medium),
    ) {
        // Copied to a local so the null check smart-casts. "See All" is only reachable when a name
        // exists.
        val name = category.name
        if (name != null) {
            Box(
                modifier = Modifier
                    .padding(horizontal = spacing.medium)
                    .padding(bottom = spacing.extraSmall)
                    .fillMaxWidth(),
            ) {
                Text(
                    modifier = Modifier.align(Alignment.CenterStart),
                    text = name,
                    style = typography.labelLargeB,
                    color = MaterialTheme.colorScheme.onSecondary,
                )

                if (showSeeAll) {
                    Text(
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .clickable {
                                // "See All" goes through onCategoryClicked. onSeeAll is only
                                // handed down to the items.
                                onCategoryClicked(category)
                            },
                        text = stringResource(id = R.string.see_all),
                        style = MaterialTheme.typography.titleSmall,
                        color = MaterialTheme.colorScheme.onSecondary,
                    )
                }
            }
        }

        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            state = listState,
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Compose requires keys to be unique within the row. The suffix keeps these keys apart
            // from the "buttonRetryItem" key.
            items(items = publicationState.value.items, key = { it.documentId + it.orderKey + "hor" }) { item ->
                PublicationPowerView(
                    downloadStateFlow = remember {
                        // remember has no keys, so the factory runs once per item slot, not on
                        // every recomposition.
                        getOrCreatePublicationDownloadState(category.id, item.documentId)
                    },
                    publicationItem = item,
                    catalogSettings = catalogSettings,
                    leadInfoEnabled = isFeatured,
                    categoryAction = { onCategoryClicked(category) },
                    onPageChange = onPageChange,
                    onSeeAll = onSeeAll,
                    isCategoryDarkIcon = false,
                    isStaticArticle = false,
                    mode = PowerModeWidget2x3,
                )
            }

            // The retry item counts toward totalItemsCount, so in this state it is the last item
            // the end-of-list check waits for.
            if (publicationState.value is PublicationState.Placeholder) {
                item("buttonRetryItem") {
                    RetryItem(
                        onClick = {
                            onRetryClick(category, pagingState.value)
                        }
                    )
                }
            }
        }
    }
}
