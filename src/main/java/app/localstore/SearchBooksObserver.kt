/*
 * Keeps the books section of the search results adapter in step with book results. A non-empty
 * success inserts a books row and a divider after the publications header, then asks the adapter
 * to add load stories. An empty success, an error or an idle state removes the section.
 */
package app.localstore

import androidx.lifecycle.Observer
import app.feed.item.TypedItem
import app.items.ListItem
import app.ui2.Resource
import com.evsanor.pressreader.android.publications.adapter.SearchResultsArticlesAdapter
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView

class SearchBooksObserver(private val adapter: SearchResultsArticlesAdapter) : Observer<Resource<out List<*>>> {
    override fun onChanged(result: Resource<out List<*>>) {
        if (result is Resource.Success) {
            if (result.data.isEmpty()) {
                adapter.removeBooksSection()
            } else {
                // With a publications header present the section starts at index 2, otherwise at
                // 0.
                val startPosition = if (adapter.hasPublicationsHeader()) {
                    2
                } else {
                    0
                }

                var addedItemsCount = 0
                // The books row is added only once, so repeated results do not duplicate it.
                if (!adapter.mData.any {
                            SearchResultsArticlesAdapter.isBooksItem(it)
                        }) {
                    adapter.mData.add(startPosition, ListItem(TypedItem(
                            TypedItem.ItemType.SEARCH_BOOKS)))
                    addedItemsCount ++
                }
                // EmptyItem27 is the section's trailing divider. With a header and neither row
                // present, rows go to indices 2 and 3 and two insertions are reported from index
                // 2.
                if (adapter.mData.any {
                            it?.item is SearchResultsArticlesView.EmptyItem27
                        }) {
                    adapter.notifyItemRangeInserted(startPosition, addedItemsCount)
                } else {
                    adapter.mData.add(startPosition + 1,
                            ListItem(SearchResultsArticlesView.EmptyItem27()))
                    addedItemsCount ++
                    adapter.notifyItemRangeInserted(startPosition, addedItemsCount)
                }

                // Runs after every non-empty success, even when no rows were added.
                adapter.addLoadStories()
            }
        } else if (result is Resource.Error) {
            adapter.removeBooksSection()
        } else if (result is Resource.Idle) {
            adapter.removeBooksSection()
        }
    }
}
