/*
 * Turns the value read by CatalogAction2(5, pageState) into a flow of booleans and hands every
 * change to a PageZoomCollector. That collector updates the shared Compose states and callbacks
 * passed in here.
 */
package replica.page

import android.graphics.Bitmap
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import app.catalog.ui.CatalogAction2
import f60.o_2
import kotlinx.coroutines.flow.distinctUntilChanged
import r1.f_2

internal suspend fun PageCollectionRoutine(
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
    // distinctUntilChanged lets the collector run only on a change between true and false; collect
    // suspends until the calling coroutine is cancelled, because snapshotFlow never completes on
    // its own.
    snapshotFlow(CatalogAction2(5, pageState)).distinctUntilChanged().collect(
        PageZoomCollector(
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
    )
}
