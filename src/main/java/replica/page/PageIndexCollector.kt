/*
 * Copies every page change that snapshotFlow observes on the pager into pageIndex, then passes it
 * to onIndexChanged; collect never returns normally.
 */
package replica.page

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.foundation.pager.PagerState

internal suspend fun PageIndexCollector(
    pagerState: PagerState,
    onIndexChanged: (Int) -> Unit,
    pageIndex: MutableState<Int>
) = snapshotFlow { pagerState.currentPage }.collect { idx ->
    pageIndex.value = idx
    onIndexChanged(idx)
}
