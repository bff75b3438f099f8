/*
 * Shows the bitmaps in a horizontal pager and keeps its position in step with currentPage both
 * ways. User swipes reach onPageChanged through a snapshotFlow collector, and outside changes to
 * currentPage are applied with scrollToPage. One zoomedPage holder is shared by every page cell
 * and cleared on each page change.
 */
package replica.page

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.unit.dp
import app.reading.geometry.PageHighlight
import app.text.util.DeviceInfo
import kotlinx.collections.immutable.ImmutableList

@Composable
fun Page(
    pages: ImmutableList<android.graphics.Bitmap>,
    onZoomIn: (Int, Float) -> Unit,
    onZoomOut: (Int) -> Unit,
    modifier: Modifier? = Modifier,
    highlights: ImmutableList<ImmutableList<PageHighlight>>,
    underlines: ImmutableList<PageHighlight>,
    currentPage: Int,
    onPageChanged: (Int) -> Unit,
    onTap: (Int, Float, Float) -> Unit,
    onLongPress: (Int, Float, Float) -> Unit,
    onDoubleTap: (Int, Float, Float) -> android.graphics.PointF?,
    onSelection: (Int, Float, Float, Float, Float) -> Float?,
) {
    val isTablet = DeviceInfo.isTablet()
    // Index of the zoomed page, or null when none is zoomed.
    val zoomedPage = remember { mutableStateOf<Int?>(null) }
    // Lets the long-running collector below call the newest onPageChanged without restarting.
    val latestOnPageChanged = rememberUpdatedState(onPageChanged)
    Column(modifier = (modifier ?: Modifier).fillMaxSize()) {
        // Width of the window container, used to lay out each page.
        val containerWidth = LocalWindowInfo.current.containerSize.width.toFloat()
        // Starts at the requested page; the currentPage effect below follows later changes. The
        // count lambda follows pages.size.
        val pagerState = rememberPagerState(initialPage = currentPage, initialPageOffsetFraction = 0f) { pages.size }

        LaunchedEffect(Unit) {
            // snapshotFlow emits the current value first and then only distinct changes, so
            // onPageChanged also fires once for the initial page and never twice in a row for the
            // same index.
            snapshotFlow { pagerState.currentPage }.collect { page ->
                zoomedPage.value = null
                latestOnPageChanged.value(page)
            }
        }
        LaunchedEffect(currentPage) {
            // Skips the scroll when the pager is already there, such as when the caller echoes
            // back a page the user just swiped to.
            if (pagerState.currentPage != currentPage) {
                pagerState.scrollToPage(currentPage)
            }
        }

        HorizontalPager(
            state = pagerState,
            modifier = Modifier.weight(1f).fillMaxSize(),
            pageSpacing = 16.dp,
        ) { index ->
            Page(
                page = index, pages = pages,
                isTablet = isTablet,
                highlights = highlights,
                containerWidth = containerWidth,
                underlines = underlines,
                onZoomIn = onZoomIn,
                onZoomOut = onZoomOut,
                onTap = onTap,
                onLongPress = onLongPress,
                onDoubleTap = onDoubleTap,
                onSelection = onSelection,
                zoomedPage = zoomedPage,
            )
        }
    }
}

/**
 * The size of the window's container in pixels (WindowInfo.containerSize of newer Compose UI
 * releases; 1.7 has only the configuration's screen size in dp).
 */
internal val androidx.compose.ui.platform.WindowInfo.containerSize: androidx.compose.ui.unit.IntSize
    @Composable get() {
        val configuration = androidx.compose.ui.platform.LocalConfiguration.current
        return with(androidx.compose.ui.platform.LocalDensity.current) {
            // Ignores the receiver and reads the configuration's screen size in dp, rounding each
            // side to whole pixels: 411 dp at density 2.625 is 1078.875 px, which becomes 1079.
            androidx.compose.ui.unit.IntSize(configuration.screenWidthDp.dp.roundToPx(), configuration.screenHeightDp.dp.roundToPx())
        }
    }
