/*
 * Shows one page bitmap in a zoomable image and, while there are highlights or a selection to
 * show, draws them on a canvas laid over it. The page is fitted inside the container and centred,
 * both for the zoom state's content location and in fitPageFrame, so page-relative highlight
 * bounds and tap positions refer to the same rectangle. toPagePosition turns a touch into page
 * fractions by undoing the zoom, and highlightBoundsOnScreen does the reverse for a highlight.
 * Listeners and the zoom tracking effect read the page, container size and callbacks through State
 * holders, so they see current values.
 */
package replica.page

import android.graphics.Bitmap
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.toSize
import app.reading.geometry.HighlightType
import app.reading.geometry.PageHighlight
import kotlinx.collections.immutable.ImmutableList
import me.saket.telephoto.zoomable.ZoomSpec
import me.saket.telephoto.zoomable.ZoomableContentLocation
import me.saket.telephoto.zoomable.ZoomableState
import me.saket.telephoto.zoomable.rememberZoomableState
import me.saket.telephoto.zoomable.zoomable

const val NO_INDEX = 0
val ACCENT_COLOR = Color(0.16862746f, 0.76862746f, 0.54901963f, 1f)
val SCRIM_COLOR = Color(0x25000000)

@Composable
fun ZoomablePage(
    enabled: Boolean,
    page: Bitmap,
    modifier: Modifier,
    highlights: ImmutableList<PageHighlight>,
    selectedRegions: ImmutableList<PageHighlight>,
    onDoubleTapZoomStart: (Boolean) -> Unit,
    onDoubleTapZoomEnd: () -> Unit,
    onZoomEnd: (Float) -> Unit,
    onPageLongClick: (Float, Float) -> Unit,
    onPageClick: (Float, Float) -> Unit,
    onPageDoubleClick: (Float, Float) -> android.graphics.PointF?,
    onZoomTransform: (Float, Float, Float, Float) -> Float?
) {
    val painter = BitmapPainter(page.asImageBitmap())
    val zoomState = rememberZoomableState(
        zoomSpec = ZoomSpec(maxZoomFactor = 5f)
    )
    // Reruns only when the page changes, giving the bitmap's intrinsic size scaled inside and
    // centred, which is the same fit fitPageFrame computes.
    LaunchedEffect(page) { zoomState.setContentLocation(ZoomableContentLocation.scaledInsideAndCenterAligned(painter.intrinsicSize)) }

    val highlightAnimation = remember { Animatable(0f) }
    val selectionAnimation = remember { Animatable(0f) }
    val hasNonLinkHighlights = highlights.any { it.type != HighlightType.Link }
    LaunchedEffect(enabled, hasNonLinkHighlights, HighlightAnimationEffect(enabled, hasNonLinkHighlights, highlightAnimation))

    // Keeps the last selection around so it can still be drawn while it animates out
    val shownSelection = remember { mutableStateOf(selectedRegions) }
    // Keyed on selectedRegions, so each new selection restarts the animation, which gets
    // shownSelection to update.
    LaunchedEffect(selectedRegions, SelectionAnimationEffect(selectedRegions, selectionAnimation, shownSelection))

    // These holders let the effect started once with Unit and the listeners use the newest page
    // and callbacks without being restarted.
    val currentPage = rememberUpdatedState(page)
    val currentOnPageLongClick = rememberUpdatedState(onPageLongClick)
    val currentOnPageClick = rememberUpdatedState(onPageClick)
    val currentOnPageDoubleClick = rememberUpdatedState(onPageDoubleClick)
    val currentOnZoomTransform = rememberUpdatedState(onZoomTransform)
    val currentOnDoubleTapZoomEnd = rememberUpdatedState(onDoubleTapZoomEnd)
    val currentOnZoomEnd = rememberUpdatedState(onZoomEnd)
    // Stays Size.Zero until the first layout; fitPageFrame then gives a zero frame, so page
    // positions computed before that are not finite.
    val containerSize = remember { mutableStateOf(Size.Zero) }
    val isZooming = remember { mutableStateOf(false) }
    val isDoubleTapZooming = remember { mutableStateOf(false) }
    val lastZoomFactor = remember { mutableFloatStateOf(1f) }
    val lastZoomOffset = remember { mutableFloatStateOf(0f) }

    // Keyed on Unit so zoom tracking runs for the composable's whole life; it shares
    // isDoubleTapZooming with the double-click listener.
    LaunchedEffect(
        Unit,
        ZoomTrackingEffect(
            zoomState,
            { currentOnDoubleTapZoomEnd.value() },
            { currentOnZoomEnd.value(it) },
            isZooming,
            lastZoomOffset,
            isDoubleTapZooming,
            lastZoomFactor,
            containerSize,
            currentPage,
            currentOnZoomTransform
        )
    )
    LaunchedEffect(enabled, ActivePageZoomEffect(enabled, zoomState))

    Box(modifier = Modifier.fillMaxSize().onSizeChanged { containerSize.value = it.toSize() }) {
        Image(
            painter = painter,
            contentDescription = null,
            modifier = modifier.fillMaxSize().zoomable(
                state = zoomState,
                onClick = PageClickListener(zoomState, containerSize, currentPage, currentOnPageClick),
                onLongClick = PageLongClickListener(zoomState, containerSize, currentPage, currentOnPageLongClick),
                onDoubleClick = PageDoubleClickListener(
                    onDoubleTapZoomStart,
                    zoomState,
                    isDoubleTapZooming,
                    containerSize,
                    currentPage,
                    currentOnPageDoubleClick
                )
            )
        )
        // Composed only while there is a highlight or a selection still shown, including one
        // animating out after selectedRegions became empty.
        if (!(highlights.isEmpty() && shownSelection.value.isEmpty())) {
            Canvas(
                modifier = Modifier.fillMaxSize(),
                onDraw = HighlightOverlayDrawer(zoomState, page, highlightAnimation, highlights, selectionAnimation, shownSelection)
            )
        }
    }
}

/**
 * Returns left, top, right, bottom in screen pixels; scale and panX sit between the two pivots.
 * Example: left 0.2 in a frame 500 wide at left 250 gives 350; pivot 500, scale 2, no pan gives
 * (350 − 500) × 2 + 500 = 200.
 */
fun highlightBoundsOnScreen(
    frame: PageFrame,
    pivotX: Float,
    scale: Float,
    panX: Float,
    pivotY: Float,
    panY: Float,
    highlight: PageHighlight
): List<Float> {
    val bounds = highlight.bounds
    val right = bounds.right * frame.width + frame.left
    val bottom = bounds.bottom * frame.height + frame.top
    // Page-relative bounds are placed in the frame, then scaled around the pivot and panned
    return listOf(
        (bounds.left * frame.width + frame.left - pivotX) * scale + pivotX + panX,
        (bounds.top * frame.height + frame.top - pivotY) * scale + pivotY + panY,
        (right - pivotX) * scale + pivotX + panX,
        (bottom - pivotY) * scale + pivotY + panY
    )
}

/**
 * Page edges map to 0 and 1; points off the page fall outside that range. Only scaleX is used for
 * both axes. Example: scale 2, offset x −100, pivot 500, tap at 300 gives (300 + 100 − 500) / 2 +
 * 500 = 450; a frame at left 250, width 500 gives (450 − 250) / 500 = 0.4.
 */
fun toPagePosition(
    zoomState: ZoomableState,
    containerSize: State<Size>,
    currentPage: State<Bitmap>,
    position: Offset
): Pair<Float, Float> {
    val transformation = zoomState.contentTransformation
    val scale = transformation.scale.scaleX
    val offsetX = transformation.offset.x
    val offsetY = transformation.offset.y
    val pivotX = transformation.transformOrigin.pivotFractionX * containerSize.value.width
    val pivotY = transformation.transformOrigin.pivotFractionY * containerSize.value.height
    val frame = fitPageFrame(currentPage.value.width.toFloat() / currentPage.value.height, containerSize.value)
    // Undo the zoom around its pivot, then make the point relative to the page frame
    val x = (position.x - offsetX - pivotX) / scale + pivotX
    val y = (position.y - offsetY - pivotY) / scale + pivotY
    return Pair((x - frame.left) / frame.width, (y - frame.top) / frame.height)
}

/**
 * Any horizontal scale up to 1.1 counts as the fitted view.
 */
fun isNearlyUnzoomed(zoomState: ZoomableState): Boolean {
    return zoomState.contentTransformation.scale.scaleX <= 1.1f
}

/**
 * In a 1000 by 1000 container, ratio 2 takes the full width, giving 1000 by 500 at top 250; ratio
 * 0.5 takes the full height, giving 500 by 1000 at left 250.
 */
fun fitPageFrame(aspectRatio: Float, containerSize: Size): PageFrame {
    val width = if (containerSize.width / containerSize.height < aspectRatio) {
        containerSize.width
    } else {
        containerSize.height * aspectRatio
    }
    val height = width / aspectRatio
    return PageFrame(width, height, (containerSize.width - width) / 2f, (containerSize.height - height) / 2f)
}
