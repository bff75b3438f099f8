package replica.page

import android.graphics.Bitmap
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

/**
 * Renders the actual page composable for each page in the pager.
 */
@Composable
internal fun PagerScope.PagerPageContent(
    page: Int,
    pages: ImmutableList<Bitmap>,
    isTwoPage: Boolean,
    thumbnails: ImmutableList<ImmutableList<Any>>,
    pageWidth: Float,
    links: ImmutableList<Any>,
    onPageScrollTo: (Int, Float) -> Unit,
    onPageMove: (Int) -> Unit,
    onScrollTo: (Int, Float, Float) -> Unit,
    onMove: (Int, Float, Float) -> Unit,
    onPageInteraction: (Int, Float, Float) -> Unit,
    onScroll: (Int, Offset?, Offset?, Float, Float) -> Unit,
    selectedPage: MutableState<Int?>,
) {
    // An index past the bitmap list renders nothing.
    if (page >= pages.size) return

    // Example in two-page mode: null becomes 1, while 0 and 3 stay as they are. In single-page
    // mode null stays null, so no page matches.
    val currentSelected = selectedPage.value
    // In two-page mode an unset selection counts as page 1
    val actualSelected = if (isTwoPage && currentSelected != 0) currentSelected ?: 1 else currentSelected

    val gridBitmap = pages[page]
    // When thumbnails is shorter than pages, this page gets an empty list.
    val pageThumbnails = if (page in 0..<thumbnails.size) thumbnails[page] else persistentListOf()

    val modifier = androidx.compose.foundation.layout.e_2.k(Modifier, pageWidth)
    // Keyed remember reuses each callback across recompositions and rebuilds it only when its
    // lambda or page changes.
    val scrollCallback = remember(onPageScrollTo, page, onPageMove) {
        BoolSwitchAction(onPageScrollTo, page, onPageMove)
    }
    // Unkeyed, so one instance lasts as long as this composable stays in the composition.
    val visibilityCallback = remember { NoOpAction() }
    val selectionCallback = remember(onPageScrollTo, page, onPageMove) {
        FloatThresholdAction(onPageScrollTo, page, onPageMove)
    }
    val selectCallback = remember(onScrollTo, page) {
        FloatPairAction(onScrollTo, page)
    }
    val scaleCallback = remember(onMove, page) {
        FloatPairAltAction(onMove, page)
    }
    val touchCallback = remember(onPageInteraction, page) {
        PointFTransformAction(onPageInteraction, page)
    }
    val doubleTapCallback = remember(onScroll, page) {
        FloatQuadAction(onScroll, page)
    }

    // Only the page equal to actualSelected is shown with showOriginal set.
    ZoomablePage(
        showOriginal = actualSelected == page,
        page = gridBitmap,
        modifier = modifier,
        thumbnails = pageThumbnails,
        links = links,
        onTap = scrollCallback,
        onDoubleTap = visibilityCallback,
        onLongTap = selectionCallback,
        onSelect = selectCallback,
        onScale = scaleCallback,
        onTextSelect = touchCallback,
        onZoom = doubleTapCallback,
    )
}
