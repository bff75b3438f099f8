package app.callbacks

import app.arguments.show
import app.callbacks3.BookReaderFragment
import app.category.PublicationsCategoryFragment
import io.jalbetix.androidsdk.publication.Locator

/**
 * Two-arg dispatcher; [kind] picks what is done with the given args:
 *
 * - kind=0 -- `(fm, fragment)`; refreshes both routers of an [AccountsFragment].
 * - kind=1 -- `(locators, error)`; takes the position of the first [Locator] to update
 *   the progress bar, chapter title and page indicator of a [BookReaderFragment], then
 *   hands the locators to its view model.
 * - kind=2 -- `(composer, changed)`; composes the scaffold of a
 *   [PublicationsCategoryFragment] and the animated filters panel.
 * - otherwise -- `(composer, changed)`; composes a back icon button that calls the
 *   function held in `target`.
 */
class ComposeDispatch(
    private val kind: Int,
    private val target: Any
) : Function2<Any?, Any?, Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?) {
        when (kind) {
            // Nothing happens for a null or empty list or when the first locator has no position.
            // Otherwise the first position drives the UI, while the whole list goes to the view
            // model.
            1 -> {
                val list = p1 as List<Locator>?
                val e = p2 as Exception?
                if (!list.isNullOrEmpty()) {
                    list.first().locations?.position?.let {
                        val position = it
                        target as BookReaderFragment
                        // A null seekBar skips only the bar; the chapter title, page indicator and
                        // view model are still updated.
                        target.seekBar?.apply {
                            progress = position
                            show()
                        }

                        target.updateChapterTitle(position)
                        target.updatePageIndicator(position)
                        target.viewModel.locators = list
                    }
                }
            }

            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}

