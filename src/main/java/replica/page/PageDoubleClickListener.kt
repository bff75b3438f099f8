package replica.page

import android.graphics.Bitmap
import android.graphics.PointF
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import me.saket.telephoto.zoomable.ZoomableState
import me.saket.telephoto.zoomable.zoomable

/**
 * A double click on the zoomable page (ZoomablePage's onDoubleClick): the zoom it starts is marked
 * in [isDoubleTapZooming] (ZoomTrackingEffect ends it) and reported through [onDoubleTapZoomStart],
 * true when the page was fitted and now zooms in, false when it goes back to its fitted size. The
 * zoom itself is the zoomable's own double-tap zoom around the clicked point; the smart zoom target
 * ([currentOnPageDoubleClick]) needs a zoom-to call that the served library does not have.
 */
internal class PageDoubleClickListener(
    private val onDoubleTapZoomStart: (Boolean) -> Unit,
    private val zoomState: ZoomableState,
    private val isDoubleTapZooming: MutableState<Boolean>,
    private val containerSize: MutableState<Size>,
    private val currentPage: State<Bitmap>,
    private val currentOnPageDoubleClick: State<(Float, Float) -> PointF?>,
) : (Offset) -> Unit {
    override fun invoke(position: Offset) {
        isDoubleTapZooming.value = true
        onDoubleTapZoomStart(isAtMinZoom(zoomState))
    }
}

/**
 * The zoomable page with a double-click listener: the served zoomable's clicks, and each double
 * click handed to [onDoubleClick] as it is seen (not consumed, so the zoomable still zooms).
 */
internal fun Modifier.zoomable(
    state: ZoomableState,
    onClick: ((Offset) -> Unit)?,
    onLongClick: ((Offset) -> Unit)?,
    onDoubleClick: (Offset) -> Unit,
): Modifier = pointerInput(onDoubleClick) {
    awaitEachGesture {
        awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
        if (!awaitSingleRelease()) return@awaitEachGesture
        val second = withTimeoutOrNull(viewConfiguration.doubleTapTimeoutMillis) {
            awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
        } ?: return@awaitEachGesture
        if (awaitSingleRelease()) onDoubleClick(second.position)
    }
}.zoomable(state = state, onClick = onClick, onLongClick = onLongClick)

/** Waits until the one pointer down is lifted: false when a second pointer joins (a pinch). */
private suspend fun AwaitPointerEventScope.awaitSingleRelease(): Boolean {
    while (true) {
        val event = awaitPointerEvent(PointerEventPass.Initial)
        if (event.changes.size > 1) return false
        if (event.changes.all { !it.pressed }) return true
    }
}
