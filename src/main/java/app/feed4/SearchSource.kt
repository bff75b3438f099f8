/*
 * Pages article search results into display items. fetchItems either queries the search endpoint
 * for 20 results at offset page*20, routing the response through ActionHandler.apply, which
 * advances page or sets exhausted and calls loadItems, or, when there is no connection or the
 * service is marked offline, runs a SearchTask callable instead. reset has to be called to search
 * again from the first page.
 */
package app.feed4

import app.client.ArticleLinkAction
import app.di5.AppContainer
import app.data.CatalogSortOrder
import app.feed.item.DisplayItem
import app.books.library.FullTextSearchTask as SearchTask
import app.ui2.NetworkUtils
import com.google.gson.JsonArray
import com.evsanor.pressreader.android.core.Service
import java.util.HashMap
import java.util.HashSet

class SearchSource(service: Service, val params: ArticleLinkAction) :
    FeedProvider(service) {
    var page: Int = 0
    /**
     * Set by ActionHandler.apply once a response has no items; isPaged reports this flag.
     */
    @JvmField
    var exhausted: Boolean = false

    override fun isPaged() = exhausted

    override fun fetchItems(): io.reactivex.Observable<List<DisplayItem>> {
        if (NetworkUtils.isConnected() && !AppContainer.getInstance().serviceReachability.isOffline()) {
            val request = app.data.SearchRequests.searchArticles(
                params,
                page * 20,
                20,
                CatalogSortOrder.Relevance
            )
                .observeOn(io.reactivex.schedulers.Schedulers.computation())
            return io.reactivex.internal.operators.mixed.SingleFlatMapObservable<com.google.gson.JsonElement, List<DisplayItem>>(request, ActionHandler(0, this) as io.reactivex.functions.Function<com.google.gson.JsonElement, io.reactivex.ObservableSource<List<DisplayItem>>>)
        }
        return io.reactivex.Observable.fromCallable(SearchTask(1, this)) as io.reactivex.Observable<List<DisplayItem>>
    }

    /**
     * Going back to page 0 makes the next fetchItems request offset 0 again.
     */
    override fun reset() {
        exhausted = false
        page = 0
    }

    class SearchParams : HashMap<String, String>()

    override fun getFeedName() = "search"

    override fun getRequestParams(): HashMap<String, String> {
        return SearchParams().apply {
            put("socialInfoArticles", "")
            put("comment", "LatestByAll")
        }
    }

    /**
     * Each item with a RegionId gets Id set to that id and Type set to 1, and the ids go into a
     * set, so a region repeated across items is passed to fetchArticles once; items without a
     * RegionId are left unchanged. Gson's asJsonObject throws if an element is not a JSON object.
     */
    override fun loadItems(
        items: JsonArray,
        requestParams: HashMap<String, String>
    ): io.reactivex.internal.operators.single.SingleMap<*, *> {
        val regionsIds = HashSet<String>()
        for (item in items) {
            val jItem = item.asJsonObject
            val region = jItem["RegionId"]
            if (region == null || region.isJsonNull) continue
            val regionId = region.asString
            jItem.addProperty("Id", regionId)
            jItem.addProperty("Type", 1)
            regionsIds.add(regionId)
        }
        val result = fetchArticles(regionsIds, requestParams)
            .observeOn(io.reactivex.schedulers.Schedulers.computation())
        return io.reactivex.internal.operators.single.SingleMap<Any?, Any?>(result, SearchItemsMapper())
    }
}
