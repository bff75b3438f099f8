/*
 * Renders one page of the current converter at a new scale factor, moving that work onto the IO
 * dispatcher.
 */
package dalmefen

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ZoomInAction(
    viewModel: DalmeFenViewModel,
    zoomLevel: Int,
    scaleFactor: Float,
) {
    private val viewModel: DalmeFenViewModel = viewModel
    private val zoomLevel: Int = zoomLevel
    private val scaleFactor: Float = scaleFactor

    suspend operator fun invoke() {
        // The converter is read once; while none is set, the call returns without rendering.
        viewModel.renderStateFlow.value?.let { renderState ->
            withContext(Dispatchers.IO) {
                renderState.zoomIn(zoomLevel, scaleFactor)
            }
        }
    }
}
