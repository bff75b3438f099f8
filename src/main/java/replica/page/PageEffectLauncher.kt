/*
 * Starts the page's zoom collection in a new coroutine on the given scope and returns at once. The
 * collection keeps updating the shared states until that scope or the launched job is cancelled.
 */
package replica.page

import android.graphics.Bitmap
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import f60.o_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import r1.f_2

internal fun PageEffectLauncher(
    scope: CoroutineScope,
    pageState: o_2,
    onReset: () -> Unit,
    onScaleChange: (Float) -> Unit,
    isPanning: MutableState<Boolean>,
    scale: MutableFloatState,
    isZoomActive: MutableState<Boolean>,
    zoomState: MutableFloatState,
    sizeState: MutableState<f_2>,
    boundsState: MutableState<Bitmap>,
    transformState: MutableState<(Float, Float, Float, Float) -> Float?>
) {
    // launch is needed because PageCollectionRoutine suspends until cancelled, so calling it
    // directly would never return to the caller.
    scope.launch {
        PageCollectionRoutine(
            pageState,
            onReset,
            onScaleChange,
            isPanning,
            scale,
            isZoomActive,
            zoomState,
            sizeState,
            boundsState,
            transformState
        )
    }
}
