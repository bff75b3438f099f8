/*
 * Runs one reader action by kind, with its operands held in first and second. Kind 0 ignores its
 * argument and saves the locator as the reading location under the view model's current license.
 * Kind 3 shows search suggestions in the view's recycler, and other kinds throw.
 */
package app.reader

import app.localstore.SearchSuggestionsAdapter
import com.evsanor.pressreader.android.publications.view.SearchSuggestionsHolder
import com.evsanor.pressreader.android.publications.view.SearchSuggestionsView
import io.jalbetix.androidsdk.publication.Locator

class ReaderAction(val kind: Int, val first: Any?, val second: Any?) : Function1<Any?, Any?> {

    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                val viewModel = first as BookReaderViewModel
                val license = viewModel.license
                val locator = second as Locator
                return viewModel.bookReaderRepository.saveReadingLocation(license, locator)
            }
            3 -> {
                val view = first as SearchSuggestionsView
                // A missing adapter and an adapter of another type both give null here, so in
                // either case a new SearchSuggestionsAdapter replaces it.
                val adapter = view.itemsRecycler.adapter as? SearchSuggestionsAdapter
                @Suppress("UNCHECKED_CAST") val data = second as List<catalog3.SearchItem>

                if (adapter == null) {
                    val itemsRecycler = view.itemsRecycler
                    val newAdapter = SearchSuggestionsAdapter(data)
                    newAdapter.clickListener = SearchSuggestionsHolder(view)
                    itemsRecycler.adapter = newAdapter
                } else {
                    adapter.submitList(data)
                }
                return Unit
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
