/*
 * Turns each state of an articles search into edits of the search results adapter's display list.
 * Success either appends a further page of articles or rebuilds the list. Loading adds the stories
 * header or placeholder rows. Error and Idle empty the list. Each insertion is announced with
 * notifyItemRangeInserted starting at the list size taken before adding, so the list and the
 * notified ranges must grow together. Result counts go to the shared connectionState tracker, the
 * same object BannerAdapter holds as analytics.
 */
package app.localstore

import android.widget.Toast
import androidx.lifecycle.Observer
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.publications.adapter.SearchPagerAdapter
import com.evsanor.pressreader.android.publications.adapter.SearchResultsArticlesAdapter
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import app.di5.AppContainer
import app.items.RetryItem
import app.ui2.Resource

/**
 * Keeps no state of its own; everything it reads and changes lives in the adapter passed in.
 */
class ArticlesSearchObserver(val adapter: SearchResultsArticlesAdapter) :
    Observer<Resource<ArticlesSearchResult>> {
    override fun onChanged(r: Resource<ArticlesSearchResult>) {
        when (r) {
            is Resource.Success -> {
                val articlesSearchResult = r.data
                // When matchesCurrentQuery returns false the whole success is ignored: no reset,
                // no insertion and no change to isRefreshing.
                if (adapter.matchesCurrentQuery(articlesSearchResult)) {
                    val hadLoadStories = adapter.nestedCarousels
                    if (hadLoadStories) {
                        adapter.removeLoadStories()
                    }
                    // busy is true only while resetItems runs; the Error and Idle branches use the
                    // same bracket.
                    adapter.busy = true
                    adapter.resetItems()
                    adapter.busy = false
                    val startOffset = articlesSearchResult.startOffset
                    val articleSearchResults = articlesSearchResult.items
                    val displayItems = adapter.displayItems
                    // A non-zero startOffset marks a further page. It is appended only when the
                    // display list already holds more rows than the sections counted by
                    // collectSections(true); otherwise control falls through to the full rebuild
                    // below.
                    if (startOffset != 0) {
                        val articlesSectionIndex =
                            adapter.collectSections(true).size
                        if (displayItems.size > articlesSectionIndex) {
                            val oldItemsSize = displayItems.size
                            // Example: startOffset 20 with 30 results gives subList(20, 30), ten
                            // articles appended after the existing rows. With exactly 20 results
                            // nothing is new and isRefreshing is set instead. The notified count
                            // is addedItems.size, the number of results, not the size of
                            // newDisplayItems.
                            if (articleSearchResults != null && articleSearchResults.size > startOffset) {
                                val addedItems = articleSearchResults.subList(startOffset, articleSearchResults.size)
                                val newDisplayItems = adapter.buildItems(addedItems)
                                displayItems.addAll(newDisplayItems)
                                adapter.notifyItemRangeInserted(
                                    oldItemsSize,
                                    addedItems.size
                                )
                                // Tracking happens only while the view model's newspapersLiveData
                                // holds the matching section: All when the load-stories carousel
                                // was shown, Articles otherwise. A cleared view model reference
                                // skips it.
                                val expectedResultType =
                                    if (hadLoadStories) SearchPagerAdapter.SearchSection.All else SearchPagerAdapter.SearchSection.Articles
                                if (adapter.viewModelRef.get()?.newspapersLiveData?.value == expectedResultType) {
                                    AppContainer.instance.connectionState.trackSearchResults(
                                        articleSearchResults.size, hadLoadStories
                                    )
                                }
                            } else {
                                adapter.isRefreshing = true
                            }
                            // Returning here keeps an appended page from also going through the
                            // full rebuild below.
                            return
                        }
                    }
                    // Full rebuild, for a first page or a page that could not be appended. A null
                    // or empty result clears the other sections and sets isRefreshing. Otherwise
                    // the header rows that addStoriesHeader reports come first, and the notified
                    // range covers them plus one row per result.
                    if (articleSearchResults.isNullOrEmpty()) {
                        adapter.clearOtherSections(false)
                        adapter.isRefreshing = true
                    } else {
                        adapter.clearOtherSections(true)
                        val oldSize = displayItems.size
                        val addedItemsOffset = adapter.addStoriesHeader()
                        val newDisplayItems = adapter.buildItems(articleSearchResults)
                        displayItems.addAll(newDisplayItems)
                        adapter.notifyItemRangeInserted(
                            oldSize,
                            addedItemsOffset + articleSearchResults.size
                        )
                        adapter.isRefreshing = false
                    }
                }
            }

            is Resource.Loading -> {
                val hadLoadStories = adapter.nestedCarousels
                val displayItems = adapter.displayItems
                // With the load-stories carousel present, it is replaced by the stories header,
                // and a range is notified only if the header added rows.
                if (hadLoadStories) {
                    adapter.removeLoadStories()
                    val oldSize = displayItems.size
                    val addedItems = adapter.addStoriesHeader()
                    if (addedItems > 0) {
                        adapter.notifyItemRangeInserted(oldSize, addedItems)
                    }
                }
                val oldDisplayItems = adapter.currentItems()
                if (oldDisplayItems.isEmpty()) {
                    // With no current items, three RetryItem rows with a null argument are
                    // appended and notified as the last three positions.
                    repeat(3) { displayItems.add(RetryItem(null)) }
                    adapter.notifyItemRangeInserted(displayItems.size - 3, 3)
                } else {
                    val previousArticlesCount =
                        adapter.collectSections(true).size
                    // If the list holds no more rows than the sections, the current items are
                    // rebuilt after a stories header. In either case onItemsChanged runs whenever
                    // current items existed.
                    if (displayItems.size <= previousArticlesCount) {
                        val currentItems = adapter.currentItems()
                        val oldSize = displayItems.size
                        val addedItemsOffset = adapter.addStoriesHeader()
                        val newDisplayItems =
                            adapter.buildItems(currentItems)
                        displayItems.addAll(newDisplayItems)
                        adapter.notifyItemRangeInserted(
                            oldSize,
                            addedItemsOffset + currentItems.size
                        )
                    }
                    adapter.onItemsChanged()
                }
            }

            is Resource.Error -> {
                // Error empties the list the way Idle does. It also drops the carousel and shows a
                // long toast with the network error text from the application context.
                if (adapter.nestedCarousels) {
                    adapter.removeLoadStories()
                }
                adapter.busy = true
                adapter.resetItems()
                adapter.busy = false
                adapter.clearOtherSections(false)
                val message = AppContainer.instance.appContext.getString(R.string.error_network_error)
                Toast.makeText(
                    AppContainer.instance.appContext,
                    message,
                    Toast.LENGTH_LONG
                ).show()
            }

            is Resource.Idle -> {
                adapter.busy = true
                adapter.resetItems()
                adapter.busy = false
                adapter.clearOtherSections(false)
            }
        }
    }
}
