/*
 * Computes the pixel span in the list viewport covered by visible rows whose section name equals
 * searchQuery, returning an OffsetUpdateAction, or null when there are no page indices or no such
 * row is visible.
 */
package replica.page

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.unit.Density
import app.reading.geometry.PageSliderItem
import kotlinx.collections.immutable.ImmutableList
import kotlin.math.max

class SearchRangeTarget(
    private val pageIndices: List<Int>,
    private val listState: LazyListState,
    private val density: Density,
    private val highlights: ImmutableList<PageSliderItem>,
    private val searchQuery: String
) : () -> Any? {

    override fun invoke(): Any? {
        if (pageIndices.isEmpty()) return null

        val layoutInfo = listState.layoutInfo
        val visibleItems = layoutInfo.visibleItemsInfo
        val filteredItems = visibleItems.filter { item ->
            val node = highlights.getOrNull(item.index)
            node?.sectionName == searchQuery
        }

        if (filteredItems.isEmpty()) return null

        val fsInfo = with(density) { SECTION_SCROLL_OFFSET.roundToPx() }
        val minQueryIndex = pageIndices.first()
        val minHighlightIndex = filteredItems.first().index

        // pageIndices is read as ascending. When the matches start at or after the first visible
        // match, the span starts there plus SECTION_SCROLL_OFFSET, clamped at 0 (offset −40 with
        // 56 px gives 16); otherwise it starts at 0.
        val start = if (minQueryIndex >= minHighlightIndex) {
            max(0, filteredItems.first().offset + fsInfo)
        } else {
            0
        }

        val maxQueryIndex = pageIndices.last()
        val maxHighlightIndex = filteredItems.last().index

        // Matches past the last visible match stretch the span to the viewport end.
        val end = if (maxQueryIndex > maxHighlightIndex) {
            layoutInfo.viewportEndOffset + fsInfo
        } else {
            filteredItems.last().offset + filteredItems.last().size + fsInfo
        }

        return OffsetUpdateAction(start, end)
    }
}
