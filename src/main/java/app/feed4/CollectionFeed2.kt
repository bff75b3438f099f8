/*
 * Loads one collection's items page by page from the REST service for a social profile. fetchItems
 * requests at most 18 items from the current startToken and flat-maps the JSON reply on the
 * computation scheduler through a FunctionAdapter over a SwitchFunction on this feed. reset clears
 * the token, so the next fetch starts from the first page. mLayoutManager is the layout source
 * that ArticleLayoutTask uses to pick hotspots.
 */
package app.feed4

import adapters.FunctionAdapter
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import app.compose.AppHolder
import app.feed.item.DisplayItem
import onboarding.SwitchFunction
import app.puzzles.MultiStepMapper
import java.net.URLEncoder

open class CollectionFeed2 : FeedProvider {
    val ready = true
    val socialProfileId: String?
    val mLayoutManager = AppHolder.instance.logProvider.get()
    var startToken = ""
    var bookmarksLoaded = false
    val useContentProxy: Boolean
    val flag: Boolean
    val collection: Collection?

    constructor(
        service: Service?,
        socialProfileId: String?,
        collection: Collection?
    ) : this(service, socialProfileId, collection, true, false)

    /**
     * The shorter constructor forwards here with useContentProxy true and flag false.
     */
    constructor(
        service: Service?,
        socialProfileId: String?,
        collection: Collection?,
        useContentProxy: Boolean,
        flag: Boolean
    ) : super(service) {
        this.socialProfileId = socialProfileId
        this.collection = collection
        this.useContentProxy = useContentProxy
        this.flag = flag
    }

    open fun isReady(): Boolean {
        return ready
    }

    override fun isPaged(): Boolean {
        // Paging is reported from bookmarksLoaded, which reset leaves unchanged.
        return bookmarksLoaded
    }

    override fun getFeedName(): String {
        return "bookmarks"
    }

    override fun reset() {
        startToken = ""
    }

    override fun fetchItems(): io.reactivex.Observable<List<DisplayItem>> {
        // A null socialProfileId becomes the text "null" in the path through toString.
        val request = RestRequest(
            androidx.car.app.model.AppHelpers.a(), "users/" +
                    URLEncoder.encode(socialProfileId.toString()) +
                    "/collections/" +
                    URLEncoder.encode(collection?.key) +
                    "/items"
        )
        // The query parameter is always "true"; the useContentProxy field instead sets strictMode
        // below.
        request.addQueryParameter("useContentProxy", "true")
        request.addQueryParameter("startToken", startToken)
        request.addQueryParameter("limit", "18")
        request.strictMode = useContentProxy
        val multiLambda = FunctionAdapter(24, SwitchFunction(14, this))
        return io.reactivex.internal.operators.mixed.SingleFlatMapObservable<com.google.gson.JsonElement, List<DisplayItem>>(
            request.get().observeOn(io.reactivex.schedulers.Schedulers.computation()),
            multiLambda as io.reactivex.functions.Function<Any?, io.reactivex.ObservableSource<List<DisplayItem>>>
        )
    }

    override fun fetchMissingArticles(result: List<DisplayItem>): io.reactivex.Observable<List<DisplayItem>> {
        // Results of the base lookup are mapped through a MultiStepMapper that holds the original
        // list and this feed.
        return super.fetchMissingArticles(result).map(FunctionAdapter(21, MultiStepMapper(4, result, this))) as io.reactivex.Observable<List<DisplayItem>>
    }

    override fun getRequestParams(): HashMap<String, String?> {
        return hashMapOf("socialProfileId" to socialProfileId)
    }
}
