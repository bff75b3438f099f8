/*
 * Draws one pager slot as a ZoomablePage. It skips indexes beyond the bitmap list, picks the
 * page's bitmap and highlight list, and sizes the slot to a pixel width. The page-level callbacks
 * are wrapped in remembered adapter objects bound to this page index, which fill ZoomablePage's
 * gesture slots. Only the page matching the selection is enabled. Page forwards its arguments in
 * the same order to PagerPageContent.
 */
package replica.page

import android.graphics.Bitmap
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import kotlinx.collections.immutable.ImmutableList
import androidx.compose.foundation.layout.width
import androidx.compose.ui.platform.LocalDensity
import app.reading.geometry.PageHighlight
import kotlinx.collections.immutable.persistentListOf

/**
 * Renders the actual page composable for each page in the pager.
 */
@Composable
internal fun PagerScope.PagerPageContent(
    page: Int,
    pages: ImmutableList<Bitmap>,
    isTwoPage: Boolean,
    thumbnails: ImmutableList<ImmutableList<PageHighlight>>,
    pageWidth: Float,
    links: ImmutableList<PageHighlight>,
    onPageScrollTo: (Int, Float) -> Unit,
    onPageMove: (Int) -> Unit,
    onScrollTo: (Int, Float, Float) -> Unit,
    onMove: (Int, Float, Float) -> Unit,
    onPageInteraction: (Int, Float, Float) -> android.graphics.PointF?,
    onScroll: (Int, Float, Float, Float, Float) -> Float?,
    selectedPage: MutableState<Int?>,
) {
    // With pages.size 4, a request for page 4 emits nothing rather than indexing past the list.
    if (page >= pages.size) return

    // Outside two-page mode a null selection stays null, so no page is enabled. A selection of 0
    // stays 0 in both modes, and a selection of 3 stays 3.
    val currentSelected = selectedPage.value
    // In two-page mode an unset selection counts as page 1
    val actualSelected = if (isTwoPage && currentSelected != 0) currentSelected ?: 1 else currentSelected

    val gridBitmap = pages[page]
    // thumbnails can be shorter than pages; with 2 highlight lists and 4 pages, pages 2 and 3 get
    // an empty list.
    val pageThumbnails = if (page in 0..<thumbnails.size) thumbnails[page] else persistentListOf()

    // pageWidth is in pixels and is converted with the current density, so 1080 px at density
    // 2.625 gives about 411.4 dp.
    val modifier = Modifier.width(with(LocalDensity.current) { pageWidth.toDp() })
    // Keying remember on the callbacks and page keeps the same adapter across recompositions and
    // rebuilds it only when one of them changes. This one and selectionCallback both carry
    // onPageScrollTo and onPageMove, and become onDoubleTapZoomStart and onZoomEnd.
    val scrollCallback = remember(onPageScrollTo, page, onPageMove) {
        BoolSwitchAction(onPageScrollTo, page, onPageMove)
    }
    // Remembered without keys, so one instance lasts while this page stays in composition; it
    // fills onDoubleTapZoomEnd.
    val visibilityCallback = remember { NoOpAction() }
    val selectionCallback = remember(onPageScrollTo, page, onPageMove) {
        FloatThresholdAction(onPageScrollTo, page, onPageMove)
    }
    // onScrollTo reaches ZoomablePage as onPageLongClick, and on the next adapter onMove reaches
    // it as onPageClick.
    val selectCallback = remember(onScrollTo, page) {
        FloatPairAction(onScrollTo, page)
    }
    val scaleCallback = remember(onMove, page) {
        FloatPairAltAction(onMove, page)
    }
    // onPageInteraction becomes onPageDoubleClick and keeps its nullable PointF result; below,
    // onScroll becomes onZoomTransform with its nullable Float result.
    val touchCallback = remember(onPageInteraction, page) {
        PointFTransformAction(onPageInteraction, page)
    }
    val doubleTapCallback = remember(onScroll, page) {
        FloatQuadAction(onScroll, page)
    }

    // Only the page equal to actualSelected is shown with enabled set.
    ZoomablePage(
        enabled = actualSelected == page,
        page = gridBitmap,
        modifier = modifier,
        highlights = pageThumbnails,
        selectedRegions = links,
        onDoubleTapZoomStart = scrollCallback as (Boolean) -> Unit,
        onDoubleTapZoomEnd = visibilityCallback as () -> Unit,
        onZoomEnd = selectionCallback as (Float) -> Unit,
        onPageLongClick = selectCallback as (Float, Float) -> Unit,
        onPageClick = scaleCallback as (Float, Float) -> Unit,
        onPageDoubleClick = touchCallback as (Float, Float) -> android.graphics.PointF?,
        onZoomTransform = doubleTapCallback as (Float, Float, Float, Float) -> Float?,
    )
}

/**
 * The pager's page [page] of [pages] (Page's HorizontalPager content): the arguments in the
 * order of [PagerPageContent], under the names the pager passes them.
 */
@Composable
internal fun PagerScope.Page(
    page: Int,
    pages: ImmutableList<Bitmap>,
    isTablet: Boolean,
    highlights: ImmutableList<ImmutableList<PageHighlight>>,
    containerWidth: Float,
    underlines: ImmutableList<PageHighlight>,
    onZoomIn: (Int, Float) -> Unit,
    onZoomOut: (Int) -> Unit,
    onTap: (Int, Float, Float) -> Unit,
    onLongPress: (Int, Float, Float) -> Unit,
    onDoubleTap: (Int, Float, Float) -> android.graphics.PointF?,
    onSelection: (Int, Float, Float, Float, Float) -> Float?,
    zoomedPage: MutableState<Int?>,
) = PagerPageContent(
    page, pages, isTablet, highlights, containerWidth, underlines,
    onZoomIn, onZoomOut, onTap, onLongPress, onDoubleTap, onSelection, zoomedPage,
)

