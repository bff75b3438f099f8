/*
 * Decides whether the first visible row's section needs a pinned header, returning a
 * ZoomableBitmapView with that section name and a dp shift, or null when nothing is visible, the
 * name is empty, or the section's first row is at or below the viewport top.
 */
package replica.page

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.IntState
import androidx.compose.ui.unit.Density
import app.reading.geometry.PageSliderItem
import kotlinx.collections.immutable.ImmutableList

class SearchScrollTarget(
    private val listState: LazyListState,
    private val highlights: ImmutableList<PageSliderItem>,
    private val density: Density,
    private val pagerState: IntState
) : () -> Any? {

    override fun invoke(): Any? {
        val visibleItems = listState.layoutInfo.visibleItemsInfo
        val firstItem = visibleItems.firstOrNull() ?: return null
        val firstVisibleSection = highlights.getOrNull(firstItem.index)?.sectionName ?: ""
        if (firstVisibleSection.isEmpty()) return null

        with(density) { SECTION_SCROLL_OFFSET.roundToPx() }
        var startOffset = 0

        val stickyHeaderItem = visibleItems.firstOrNull { item ->
            val currentItem = highlights.getOrNull(item.index)
            currentItem?.isFirstInSection == true && currentItem.sectionName == firstVisibleSection
        }

        // A first row that is not visible counts as above the top, like a negative offset.
        val stickyHeaderStart = stickyHeaderItem?.offset ?: Int.MIN_VALUE
        if (stickyHeaderStart < 0) {
            val nextSectionItem = visibleItems.firstOrNull { item ->
                val node = highlights.getOrNull(item.index)
                node?.isFirstInSection == true && node.sectionName != firstVisibleSection
            }
            // Pull the target up when the next section's header is already under the top bar
            if (nextSectionItem != null && pagerState.intValue > 0) {
                // Example: with pagerState at 100 and the next header at 60 px, startOffset
                // becomes −40, shifting the pinned header up by 40 px, converted to dp below.
                if (nextSectionItem.offset < pagerState.intValue) {
                    startOffset = nextSectionItem.offset - pagerState.intValue
                }
            }

            val offset = with(density) { startOffset.toDp() }
            return ZoomableBitmapView(firstVisibleSection, offset)
        }

        return null
    }
}
