package replica.page

import android.graphics.Bitmap
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.geometry.Size
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import me.saket.telephoto.zoomable.ZoomableState

/** How long the zoom must stay unchanged before a zoom gesture counts as ended. */
internal const val ZOOM_SETTLE_MILLIS = 300L

/**
 * ZoomablePage's zoom tracking (on the zoomable state's user zoom): while the zoom changes [isZooming] is set; once it has settled, a
 * double-tap zoom ends through [onDoubleTapZoomEnd] (its start was reported by
 * PageDoubleClickListener), and a pinch that changed the zoom reports the new zoom factor through
 * [onZoomEnd] (1 = the fitted page). [lastZoomOffset] keeps the horizontal pan at the start of the
 * gesture. The column snap after a pan at the same zoom ([currentOnZoomTransform]) needs a pan call
 * that the zoomable state of the served library does not have; it is not made.
 */
internal fun ZoomTrackingEffect(
    zoomState: ZoomableState,
    onDoubleTapZoomEnd: () -> Unit,
    onZoomEnd: (Float) -> Unit,
    isZooming: MutableState<Boolean>,
    lastZoomOffset: MutableFloatState,
    isDoubleTapZooming: MutableState<Boolean>,
    lastZoomFactor: MutableFloatState,
    containerSize: MutableState<Size>,
    currentPage: State<Bitmap>,
    currentOnZoomTransform: State<(Float, Float, Float, Float) -> Float?>,
): suspend CoroutineScope.() -> Unit = {
    // Nothing is tracked before the page has been placed (an unspecified transformation).
    snapshotFlow { zoomState.contentTransformation.takeIf { it.isSpecified }?.scaleMetadata?.userZoom }
        .filterNotNull()
        .distinctUntilChanged()
        .collectLatest { zoom ->
            if (!isZooming.value) {
                // Remember the horizontal offset at the start of the gesture
                lastZoomOffset.floatValue = zoomState.contentTransformation.offset.x
                isZooming.value = true
            }
            delay(ZOOM_SETTLE_MILLIS)
            if (isDoubleTapZooming.value) {
                onDoubleTapZoomEnd()
            } else if (zoom != lastZoomFactor.floatValue) {
                onZoomEnd(zoom)
            }
            isDoubleTapZooming.value = false
            lastZoomFactor.floatValue = zoom
            isZooming.value = false
        }
}
