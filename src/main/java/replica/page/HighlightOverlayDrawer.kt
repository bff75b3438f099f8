package replica.page

import android.graphics.Bitmap
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import app.reading.geometry.HighlightType
import app.reading.geometry.PageHighlight
import kotlinx.collections.immutable.ImmutableList
import me.saket.telephoto.zoomable.ZoomableState
import kotlin.math.min

/**
 * ZoomablePage's overlay (on the zoomable state's content
 * transformation): each highlight is placed on the zoomed page as highlightBoundsOnScreen places
 * it; links get an accent underline, other highlights an accent fill whose corner strokes grow in
 * while [highlightAnimation] runs; then the shown selection is drawn in the scrim colour, faded by
 * [selectionAnimation].
 */
internal class HighlightOverlayDrawer(
    private val zoomState: ZoomableState,
    private val page: Bitmap,
    private val highlightAnimation: Animatable<Float, AnimationVector1D>,
    private val highlights: ImmutableList<PageHighlight>,
    private val selectionAnimation: Animatable<Float, AnimationVector1D>,
    private val shownSelection: State<ImmutableList<PageHighlight>>,
) : (DrawScope) -> Unit {

    override fun invoke(scope: DrawScope) = with(scope) {
        val transformation = zoomState.contentTransformation
        val scale = transformation.scale.scaleX
        val pivotX = transformation.transformOrigin.pivotFractionX * size.width
        val pivotY = transformation.transformOrigin.pivotFractionY * size.height
        val frame = fitPageFrame(page.width.toFloat() / page.height, size)
        val target = highlightAnimation.value
        // Stroke length factor: 0 to 0.5 maps to 0 to 1, then holds at 1.
        val grow = min(target, 0.5f) * 2f
        // Stroke fade: 1 up to 0.5, then down to 0 at 1.
        val edgeAlpha = if (target > 0.5f) 1f - (target - 0.5f) * 2f else 1f
        val fillAlpha = 0.09019608f * target
        for (highlight in highlights) {
            val (left, top, right, bottom) = highlightBoundsOnScreen(
                frame, pivotX, scale, transformation.offset.x, pivotY, transformation.offset.y, highlight
            )
            if (highlight.type == HighlightType.Link) {
                drawLine(ACCENT_COLOR, Offset(left, bottom), Offset(right, bottom), 3f)
                continue
            }
            val width = right - left
            val height = bottom - top
            drawRect(ACCENT_COLOR.copy(alpha = fillAlpha), Offset(left, top), Size(width, height))
            if (target < 1f) {
                // Corner strokes grow from each corner while the highlight animates in.
                val fade = ACCENT_COLOR.copy(alpha = edgeAlpha)
                val sideX = width * grow
                val sideY = height * grow
                drawLine(fade, Offset(left, bottom), Offset(left, bottom - sideY), 3f)
                drawLine(fade, Offset(right, bottom), Offset(right - sideX, bottom), 3f)
                drawLine(fade, Offset(right, top), Offset(right, top + sideY), 3f)
                drawLine(fade, Offset(left, top), Offset(left + sideX, top), 3f)
            }
        }
        val selectionAlpha = selectionAnimation.value
        for (region in shownSelection.value) {
            val (left, top, right, bottom) = highlightBoundsOnScreen(
                frame, pivotX, scale, transformation.offset.x, pivotY, transformation.offset.y, region
            )
            drawRect(
                SCRIM_COLOR.copy(alpha = SCRIM_COLOR.alpha * selectionAlpha),
                Offset(left, top),
                Size(right - left, bottom - top)
            )
        }
    }
}
