package replica.page

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import l0.b_2

/**
 * Sets pageIndex before calling onIndexChanged; snapshotFlow skips repeated values, so an
 * unchanged index fires once.
 */
internal suspend fun PageIndexCollector(
    pagerState: b_2,
    onIndexChanged: (Int) -> Unit,
    pageIndex: MutableState<Int>
) = snapshotFlow { pagerState.currentPage }.collect { idx ->
    pageIndex.value = idx
    onIndexChanged(idx)
}
