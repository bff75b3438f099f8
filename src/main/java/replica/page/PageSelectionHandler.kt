package replica.page

import dalmefen.DalmeFenViewModel

/**
 * Records the given page as selected unless a page is already set.
 *
 * @constructor Creates a handler bound to the given [viewModel].
 */
internal class PageSelectionHandler(
    private val viewModel: DalmeFenViewModel,
) : (Int) -> Unit {

    override fun invoke(page: Int) {
        // The first page wins; later calls do nothing until the index is null again.
        viewModel.selectedPageIndex.compareAndSet(null, page)
    }
}
