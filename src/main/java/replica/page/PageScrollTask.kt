/*
 * Moves the pager straight to page without animating, suspending until the move completes.
 */
package replica.page

import androidx.compose.foundation.pager.PagerState

internal suspend fun PageScrollTask(pagerState: PagerState, page: Int) {
    pagerState.scrollToPage(page)
}
