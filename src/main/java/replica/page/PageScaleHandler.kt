package replica.page

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import dalmefen.DalmeFenViewModel

/**
 * Passes a page and scale value to the view model, launched in the
 * view-model scope.
 *
 * @constructor Creates a handler bound to the given [viewModel].
 */
internal class PageScaleHandler(
    private val viewModel: DalmeFenViewModel,
) : (Int, Float) -> Unit {

    override fun invoke(page: Int, scale: Float) {
        // Returns at once; the request is cancelled along with viewModelScope when the view model
        // is cleared.
        viewModel.viewModelScope.launch {
            viewModel.zoomInPage(page, scale)
        }
    }
}
