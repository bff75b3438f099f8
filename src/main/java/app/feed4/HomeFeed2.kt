/*
 * Fetches pages of the publications feed for the filter key of a MapCameraUtils, at most 18 per
 * request from the current token. It flat-maps the JSON reply on the computation scheduler through
 * a MultiCallback over a DispatchLambda on this feed.
 */
package app.feed4

import app.article.MapCameraUtils
import app.callbacks.DispatchLambda
import app.callbacks.MultiCallback
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import app.feed.item.DisplayItem

class HomeFeed2 constructor(service: Service?) : FeedProvider(service) {
    var token = ""
    /**
     * nextToken is delegated to token, so writing either one changes the same value.
     */
    var nextToken: String by ::token
    val latestFilter = MapCameraUtils( 0)
    var hasLoaded = false

    override fun isPaged(): Boolean {
        return hasLoaded
    }

    override fun getFeedName(): String {
        return "bookmarks"
    }

    override fun reset() {
        // Clearing both fields makes the next fetch start from the first page and makes isPaged
        // report false.
        token = ""
        hasLoaded = false
    }

    override fun fetchItems(): io.reactivex.Observable<List<DisplayItem>> {
        val request = RestRequest(
            service, "v1/publications/feed/" +
                    latestFilter.getFilterKey()
        )
        request.addQueryParameter("token", token)
        request.addQueryParameter("limit", "18")
        request.addQueryParameter(
            "articleFields",
            3439.toString()
        )
        return io.reactivex.internal.operators.mixed.SingleFlatMapObservable<com.google.gson.JsonElement, List<DisplayItem>>(
            request.get().observeOn(io.reactivex.schedulers.Schedulers.computation()),
            MultiCallback(29, DispatchLambda(18, this)) as io.reactivex.functions.Function<Any?, io.reactivex.ObservableSource<List<DisplayItem>>>
        )
    }
}
