/*
 * Keeps the interests section of the search results adapter in step with interest results. It
 * places the section after the publications header and, when present, after the books section. A
 * non-empty success inserts an interests row and a divider and then adds load stories. An empty
 * success, an error or an idle state removes the section.
 */
package app.localstore

import androidx.lifecycle.Observer
import app.feed.item.TypedItem
import app.items.ListItem
import app.ui2.Resource
import com.evsanor.pressreader.android.publications.adapter.SearchResultsArticlesAdapter
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView

class SearchInterestsObserver(private val adapter: SearchResultsArticlesAdapter) : Observer<Resource<out List<*>>> {
    override fun onChanged(result: Resource<out List<*>>) {
        if (result is Resource.Success) {
            if (result.data.isEmpty()) {
                adapter.removeInterestsSection()
            } else {
                // Index 2 leaves room for the publications header rows; without them the section
                // starts at 0.
                var startPosition = if (adapter.hasPublicationsHeader()) {
                    2
                } else {
                    0
                }

                var addedItemsCount = 0
                // The books section and its divider come before the interests section
                if (adapter.mData.any {
                            it?.item is SearchResultsArticlesView.EmptyItem27
                        }) {
                    // The books row and its divider take two more rows. With a header and the
                    // books divider present, the interests row goes to index 4 and its divider to
                    // index 5.
                    startPosition += 2
                }
                // The interests row is added only once across repeated results.
                if (!adapter.mData.any {
                            SearchResultsArticlesAdapter.isInterestsItem(it)
                        }) {
                    adapter.mData.add(startPosition, ListItem(TypedItem(
                            TypedItem.ItemType.SEARCH_INTERESTS)))
                    addedItemsCount ++
                }
                // EmptyItem21 marks the end of the interests section; when it already exists, only
                // the header insertion is reported.
                if (adapter.mData.any {
                            it?.item is SearchResultsArticlesView.EmptyItem21
                        }) {
                    adapter.notifyItemRangeInserted(startPosition, addedItemsCount)
                } else {
                    adapter.mData.add(startPosition + 1,
                            ListItem(SearchResultsArticlesView.EmptyItem21()))
                    addedItemsCount ++
                    adapter.notifyItemRangeInserted(startPosition, addedItemsCount)
                }

                adapter.addLoadStories()
            }
        } else if (result is Resource.Error) {
            adapter.removeInterestsSection()
        } else if (result is Resource.Idle) {
            // Any other state leaves the section unchanged.
            adapter.removeInterestsSection()
        }
    }
}
