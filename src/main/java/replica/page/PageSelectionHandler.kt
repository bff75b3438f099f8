package replica.page

import dalmefen.DalmeFenViewModel

/**
 * Records the given page as the current one (the pager's page changed).
 *
 * @constructor Creates a handler bound to the given [viewModel].
 */
internal class PageSelectionHandler(
    private val viewModel: DalmeFenViewModel,
) : (Int) -> Unit {

    override fun invoke(page: Int) {
        viewModel.pageNumberState.value = page
    }
}
