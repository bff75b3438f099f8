package replica.page

import android.graphics.Bitmap
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.m_2
import androidx.lifecycle.g1_2
import app.catalog.ui.CatalogAction2
import f60.o_2
import r1.f_2

/**
 * Suspends for as long as the flow keeps emitting. One PageZoomCollector receives every value, so
 * its gesture bookkeeping carries from one emission to the next.
 */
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
    g1_2.l(
        m_2.j(CatalogAction2(5, pageState))
    ).collect(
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
