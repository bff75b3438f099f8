package replica.page

import android.graphics.Bitmap
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import app.reading.geometry.PageHighlight
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.CoroutineScope
import me.saket.telephoto.zoomable.ZoomableState

/** ZoomablePage's highlight effect: fades the highlights in when the page is shown and has some besides links. */
internal fun HighlightAnimationEffect(
    enabled: Boolean,
    hasNonLinkHighlights: Boolean,
    highlightAnimation: Animatable<Float, AnimationVector1D>,
): suspend CoroutineScope.() -> Unit = { pageFadeInEffect(enabled, hasNonLinkHighlights, highlightAnimation) }

/** ZoomablePage's selection effect: fades a new selection in, or the cleared one out. */
internal fun SelectionAnimationEffect(
    selectedRegions: ImmutableList<PageHighlight>,
    selectionAnimation: Animatable<Float, AnimationVector1D>,
    shownSelection: MutableState<ImmutableList<PageHighlight>>,
): suspend CoroutineScope.() -> Unit = { rememberSelectionState(selectedRegions, selectionAnimation, shownSelection) }

/** ZoomablePage's effect on leaving the page: a page no longer shown goes back to its fitted size. */
internal fun ActivePageZoomEffect(enabled: Boolean, zoomState: ZoomableState): suspend CoroutineScope.() -> Unit =
    { PageAnimateRoutine(enabled, zoomState) }

/** True when the page shows at its smallest zoom (fitted). */
internal fun isAtMinZoom(zoomState: ZoomableState): Boolean = (zoomState.zoomFraction ?: 0f) <= 0f

/**
 * A click on the zoomable page: the point in page fractions (see toPagePosition) goes to the
 * callback the state holds at that moment.
 */
internal class PageClickListener(
    private val zoomState: ZoomableState,
    private val containerSize: State<Size>,
    private val currentPage: State<Bitmap>,
    private val callback: State<(Float, Float) -> Unit>,
) : (Offset) -> Unit {
    override fun invoke(position: Offset) {
        val (x, y) = toPagePosition(zoomState, containerSize, currentPage, position)
        callback.value(x, y)
    }
}

/** A long click on the zoomable page, handed on as a click is. */
internal typealias PageLongClickListener = PageClickListener
