package app.ui.compose


import app.books2.BookPagedResult
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import publications.hub.HubViewModel
import app.ui2.Resource

/**
 * Several lambda bodies sharing one class; [id] selects the body, [first] and [second] are the captured values.
 */
class HubGridLambda(@JvmField val id: Int, @JvmField val first: Any?, @JvmField val second: Any?) : (Any?) -> Any? {

    /**
     * Each id expects its own types for o, first and second, and a mismatched cast throws
     * ClassCastException. Ids 0 to 3, which nothing constructs, are in HubGridLambdaUnbuilt.kt; any other id runs the last branch.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?): Any? {
        when (id) {
            else -> {
                val page = o as BookPagedResult
                val views = first as List<HubItemView>
                val updated = views.map { item ->
                    var view = item
                    // Only Books views are rebuilt. Other views pass through unchanged and in
                    // their original order.
                    if (view is HubItemView.Books) {
                        // a non-null title means more books can be loaded, so a loader item is appended
                        val hasMore = page.continuationToken != null
                        // filterIsInstance drops any earlier Loader, so at most one Loader ends
                        // the list. For example, [A, B, Loader] plus page [C] with a title gives
                        // [A, B, C, Loader].
                        val singleBooks = view.items.filterIsInstance<HubItem.SingleBook>()
                        val pageBooks = page.itemsOrEmpty.map { HubItem.SingleBook(it) }
                        val items = singleBooks + pageBooks + (if (hasMore) listOf(HubItem.Loader) else emptyList())
                        // The filter is reset and the title is taken from the page. standout is
                        // kept.
                        val filter = NewspaperFilters.create()
                        val title = page.continuationToken
                        val standout = view.standout
                        view = HubItemView.Books(items, filter, title, standout)
                    }
                    view
                }
                val hubItems = (second as HubViewModel).hubItems
                val success = Resource.Success(updated, false)
                hubItems.value = success
                return Unit
            }
        }
    }
}
