package replica.page

import l0.b1_2
import l0.b_2

/**
 * Suspends, so it must be called from a coroutine such as a LaunchedEffect.
 */
internal suspend fun PageScrollTask(pagerState: b_2, page: Int) {
    b1_2.g(pagerState, page)
}
