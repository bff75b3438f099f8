/*
 * Routes RxJava Consumer, Function, BiFunction and Predicate calls to a target fixed at
 * construction, with the behaviour chosen by kind. Most kinds cast target and delegate to it. A
 * few do the work inline, such as building a URL from a JSON response or paging a profile feed.
 * The two-argument apply ignores kind and always calls a MigrationSyncAction. Kinds that match no
 * branch fall to an else branch that assumes a specific target type, so an unexpected kind fails
 * with ClassCastException.
 */
package app.callbacks4

import android.view.View
import android.widget.Toast
import app.repository.DispatchingFunction
import app.callback.ErrorHandler
import app.callback.MixedFunction
import app.callbacks6.Marker
import app.feed.item.DisplayItem
import app.feed.item.ErrorItem
import app.feed4.ProfileFeed
import app.reader2.BookLicenseController
import app.repository.SearchResultMapper
import app.service.MigrationSyncAction
import app.sharing.ShareCallback
import app.subscription.IssueLoadFunction
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView
import logging.Logger
import publications.hub.StateDispatcher
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import java.io.IOException

class FunctionDispatcher : io.reactivex.functions.Consumer<Any?>, BiFunction<Any, Any, Any>, io.reactivex.functions.Predicate<Any>, io.reactivex.functions.Function<Any?, Any?>, Marker {
    private val kind: Int
    private val target: Any

    constructor(kind: Int, target: Any) {
        this.kind = kind
        this.target = target
    }

    @Throws(Throwable::class)
    override fun apply(t: Any): Any? {
        when (kind) {
            7 -> return (target as IssueLoadFunction).invoke(t)
            8 ->  {
                val response = t as JsonElement
                try {
                    val obj = response.asJsonObject
                    // Joins the url field and target's string form with a slash; for example, a
                    // url of "base" and target 7 give "base/7".
                    return obj["url"].asString + "/" + target
                } catch (e: Exception) {
                    // A non-object response or a missing or non-string url is logged and turned
                    // into an empty string rather than propagated.
                    Logger.log(e)
                }
                return ""
            }
            11 -> return (target as Function1<Any?, BookLicenseController.LicenseWithMessage?>).invoke(t)
            13 -> return (target as Function1<Any?, Unit?>).invoke(t)
            15 -> return  (target as Function1<Any?, Pair<*, *>?>).invoke(t)
            20 -> return  (target as Function1<Any?, List<Any?>?>).invoke(t)
            else -> {
                // The default kind pages a profile feed from a JSON root that holds FeedItems and
                // Token.
                val jeResults = t as JsonElement
                val profileFeed = target as ProfileFeed
                val root = jeResults.asJsonObject
                if (root.has("FeedItems")) {
                    val jeFeedItems = root["FeedItems"]
                    if (jeFeedItems.isJsonArray) {
                        val feedItemsArray = jeFeedItems.asJsonArray
                        // An empty page marks the feed exhausted and emits a single ErrorItem,
                        // leaving the stored token unchanged.
                        if (feedItemsArray.size() == 0) {
                            profileFeed.exhausted = true
                            val items: MutableList<DisplayItem> = ArrayList()
                            items.add(ErrorItem())
                            return Single.just(items)
                        }
                        // The token is stored on the feed before its items load; a missing Token
                        // throws NullPointerException here.
                        val token = root["Token"].asString
                        profileFeed.token = token
                        return profileFeed.loadItems(feedItemsArray, ProfileFeed.ProfileFeedParams(profileFeed))
                    }
                }
                // A root with no FeedItems, or with FeedItems that is not an array, becomes an
                // IOException carried inside the Single rather than a thrown exception.
                return Single.error<Any>(IOException("Something went wrong"))
            }
        }
    }

    override fun apply(t: Any, u: Any): Any {
        // Both arguments are cast to string lists before the call.
        return (target as MigrationSyncAction).invoke(t as List<String>, u as List<String>)
    }

    @Throws(java.lang.Exception::class)
    override fun accept(t: Any?) {
        when (kind) {
            0 -> {
                val throwable = t as Throwable
                (target as CollectionBookmarkDialog).let {
                    it.dismissProgress()
                    it.showError(throwable)
                }
            }
            // These kinds delegate to a plain one-argument function and discard its return value.
            1, 4, 12, 16, 18, 24 -> (target as Function1<Any?, Unit?>).invoke(t)
            2 -> (target as MixedFunction).invoke(t)
            5, 26 -> (target as SearchResultMapper).invoke(t)
            6 -> (target as ShareCallback).invoke(t)
            9 -> (target as ErrorHandler).invoke(t)
            14 -> (target as IssueLoadFunction).invoke(t)
            17 -> (target as DispatchingFunction).invoke(t)
            23 -> (target as Function1<Any?, Unit?>).invoke(t)
            25 -> (target as StateDispatcher).invoke(t)
            else -> {
                val throwable = t as Throwable
                (target as CommentsThreadView).let {
                    it.progressView.visibility = View.GONE
                    Toast.makeText(it.context, throwable.localizedMessage, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * Ignores kind; target must always be a Function1 returning Boolean.
     */
    override fun test(t: Any): Boolean {
        return (target as Function1<Any?, Boolean>).invoke(t)
    }
}
