/*
 * Handles each boolean from the page state: true means a gesture is running, and a change from
 * true to false means it has ended. When a gesture starts, the high-half float of
 * pageState.a().b() is saved in scale. When it ends, the code calls onReset, calls onScaleChange,
 * or may pan the page sideways through pageState.q. Last of all, isPanning is set to the new
 * value, because every check compares against the previous one.
 */
package replica.page

import app.compose.n_2
import android.graphics.Bitmap
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import f60.o_2
import kotlinx.coroutines.flow.FlowCollector
import r1.f_2
import s1.x0_2

internal class PageZoomCollector(
    private val pageState: o_2,
    private val onReset: () -> Unit,
    private val onScaleChange: (Float) -> Unit,
    private val isPanning: MutableState<Boolean>,
    private val scale: MutableFloatState,
    private val isZoomActive: MutableState<Boolean>,
    private val zoomState: MutableFloatState,
    private val sizeState: MutableState<f_2>,
    private val boundsState: MutableState<Bitmap>,
    private val transformState: MutableState<(Float, Float, Float, Float) -> Float?>
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        handleZoomState(value)
    }

    suspend fun handleZoomState(value: Boolean) {
        if (value) {
            // Only a change from false to true records a value, so repeated true values keep the
            // one saved when the gesture began.
            if (!isPanning.value) {
                // Remember the horizontal offset at the start of the gesture
                scale.floatValue = Float.fromBits((pageState.a().b() shr 32).toInt())
            }
        }

        // A change from true to false ends the gesture; isPanning still holds the old value here.
        if (isPanning.value && !value) {
            // The order matters: isZoomActive wins first. Panning is tried only when zoomState
            // still equals the current high half of pageState.a().e().
            if (isZoomActive.value) {
                onReset.invoke()
            } else if (
                zoomState.floatValue == Float.fromBits((pageState.a().e() shr 32).toInt())
            ) {
                if (!isAtMinZoom(pageState)) {
                    // 0L packs x=0 and y=0, so this maps the top-left corner of the content.
                    val topLeft = toContentOffset(pageState, sizeState, boundsState, 0L)
                    val screenTopX = topLeft.first
                    val screenTopY = topLeft.second

                    val imageSize = sizeState.value.a
                    // Repack the size components as an offset (x in the high 32 bits, y in the low 32 bits)
                    val bottomRight = toContentOffset(
                        pageState,
                        sizeState,
                        boundsState,
                        (Float.fromBits((imageSize shr 32).toInt()).toRawBits().toLong() shl 32) or
                            (Float.fromBits((imageSize and 0xFFFFFFFFL).toInt()).toRawBits().toLong() and 0xFFFFFFFFL)
                    )
                    val screenBottomX = bottomRight.first
                    val screenBottomY = bottomRight.second

                    // The lambda gets both mapped corners and returns a float, or null, which
                    // skips panning.
                    val originalCenter = transformState.value.invoke(
                        screenTopX, screenTopY, screenBottomX, screenBottomY
                    )

                    if (originalCenter != null) {
                        val zoomDiff =
                            Float.fromBits((pageState.a().b() shr 32).toInt()) - scale.floatValue

                        // Example: a current value of 120 minus a saved 100 gives 20 > 0, which
                        // pans only if originalCenter <= screenTopX. A negative difference needs
                        // originalCenter >= screenTopX, and zero never pans.
                        val shouldPan = if (zoomDiff > 0.0f) {
                            originalCenter <= screenTopX
                        } else {
                            zoomDiff < 0.0f && originalCenter >= screenTopX
                        }

                        if (shouldPan) {
                            val transformation = pageState.a()
                            val imageWidth = Float.fromBits((sizeState.value.a shr 32).toInt())
                            val pivotX = x0_2.a(transformation.d()) * imageWidth

                            val targetAspectRatio = sizeState.value.a
                            val sourceAspectRatio =
                                boundsState.value.width.toFloat() / boundsState.value.height
                            val imageBounds = fitContentSize(sourceAspectRatio, targetAspectRatio)

                            // Example: center 0.5, width 100, offsetX 10, pivotX 50 and an e()
                            // factor of 2 give contentX = 10 and adjustedX = 70, so the target x
                            // is -(b() x + 70).
                            val contentX = originalCenter * imageBounds.width + imageBounds.offsetX - pivotX
                            val adjustedX =
                                Float.fromBits((transformation.e() shr 32).toInt()) * contentX + pivotX
                            // Pan horizontally only; the vertical component is zero
                            val targetOffset =
                                ((-(Float.fromBits((transformation.b() shr 32).toInt()) + adjustedX)).toRawBits()
                                    .toLong() shl 32) or (0.0f.toRawBits().toLong() and 0xFFFFFFFFL)

                            val spec = n_2.b(5, null)

                            pageState.q(targetOffset, spec)
                        }
                    }
                }
            } else {
                // zoomState differs from the current value, so onScaleChange receives that current
                // value.
                val minZoom = Float.fromBits((pageState.a().e() shr 32).toInt())
                onScaleChange.invoke(minZoom)
            }

            // These lines run on every gesture end, so zoomState matches e() again for the
            // equality check at the next gesture end.
            isZoomActive.value = false
            zoomState.floatValue = Float.fromBits((pageState.a().e() shr 32).toInt())
        }

        isPanning.value = value
    }
}
