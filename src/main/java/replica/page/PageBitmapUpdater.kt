package replica.page

import dalmefen.DalmeFenViewModel
import kotlinx.collections.immutable.toImmutableList

/**
 * Moves a page's rendered bitmap, if one is waiting, into the display
 * list and publishes the updated list.
 *
 * @constructor Creates an updater bound to the given [viewModel].
 */
internal class PageBitmapUpdater(
    private val viewModel: DalmeFenViewModel,
) : (Int) -> Unit {

    override fun invoke(page: Int) {
        val renderState = viewModel.renderStateFlow.value ?: return
        // Removing the bitmap means each rendered bitmap is moved only once, and a repeat call
        // returns here.
        val bitmap = renderState.bitmapCache.remove(page) ?: return

        val pages = renderState.pages
        pages[page] = bitmap
        renderState.pagesState.value = pages.toImmutableList()
    }
}
