/*
 * Composable body for a category section in a lazy list, showing a skeleton, a placeholder or a
 * retry error depending on the items and the paging state. The checks run in order. An empty list
 * with no error shows the skeleton, and a non-empty list while loading shows the placeholder. An
 * error shows RetryError with a remembered CategoryCountAction, and loaded items with neither
 * loading nor error draw nothing here. Each branch opens its own replaceable group key, so Compose
 * keeps the branches' slots apart when the state switches.
 */
package app.catalog.ui2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import app.library.items.PublicationCategorySectionItem
import catalog5.CatalogSettingsItem
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import paging.PagingState

class CategorySectionContent(
    val itemsState: MutableState<List<*>>,
    val placeholder: CatalogSettingsItem,
    val compact: Boolean,
    val loadingState: MutableState<PagingState>,
    val onCategoryClick: (PublicationCategoryType, Int) -> Unit,
    val category: PublicationCategorySectionItem
) : (LazyItemScope, Composer, Int) -> Unit {

    override fun invoke(item: LazyItemScope, composer: Composer, changed: Int) {
        // When the composer is skipping and the changed bits equal 16 under mask 0x11, the body is
        // not re-run and the earlier output is kept.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        val items = itemsState.value
        // An empty list shows the skeleton unless paging reports an error, which falls through to
        // the error branch.
        val isLoading = items.isEmpty() && !loadingState.value.isError
        if (isLoading) {
            composer.startReplaceableGroup(-967535400)
            // The skeleton shows as many rows as the settings item's placeholder count.
            PublicationSkeletonList(placeholder.placeholderItemCount, null, compact, composer, 0)
            composer.endReplaceableGroup()
            return
        }
        if (loadingState.value.isLoading) {
            composer.startReplaceableGroup(-967309875)
            PublicationPlaceholder.PlaceholderContent(null, compact, composer, 0, 1)
            composer.endReplaceableGroup()
            return
        }
        if (loadingState.value.isError) {
            composer.startReplaceableGroup(-967183488)
            composer.startReplaceableGroup(-1746271574)
            val changedOnCounts = composer.changed(onCategoryClick)
            val changedCategory = composer.changed(category)
            // Kotlin's infix or does not short-circuit, so every changed call runs and the
            // composer's change tracking stays in step.
            val invalid = changedOnCounts or changedCategory or composer.changed(itemsState)
            // The retry action is remembered until one of its inputs changes
            var remembered = composer.rememberedValue()
            // A new action is created and stored when any input changed or nothing has been
            // remembered yet. Otherwise the same instance is reused, so RetryError does not
            // receive a new lambda on each pass.
            if (invalid || remembered === Composer.Empty) {
                remembered = CategoryCountAction(
                    onCountsChanged = onCategoryClick,
                    category = category,
                    items = itemsState
                )
                composer.updateRememberedValue(remembered)
            }
            @Suppress("UNCHECKED_CAST")
            val retryAction = remembered as () -> Unit
            composer.endReplaceableGroup()
            RetryError(null, retryAction, composer, 0)
            composer.endReplaceableGroup()
            return
        }
        // Loaded items draw nothing here, but an empty group is still opened and closed like in
        // the other branches.
        composer.startReplaceableGroup(-975336891)
        composer.endReplaceableGroup()
    }
}
