/*
 * Turns articles and issues into streams of CustomProfileTracker objects, then subscribes to them
 * to report article views, article reads and page views. When an article has its own
 * analyticProfiles list, that list is used. Otherwise the profiles for the article's issue are
 * fetched from the REST service. Those are stored in profileCache.trackers under the issue's cid
 * and date key, so later calls for the same issue skip the request. Both paths resolve each
 * profile descriptor to a tracker through profileCache.getProfile, using its id, its version and
 * the shared profileStore.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles

import android.content.Context
import com.facebook.internal.RxFunctionAdapter as ArticleErrorConsumer
import app.article.Article
import app.article.Issue
import io.reactivex.Observable
import io.reactivex.Single
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import java.net.URLEncoder
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import com.evsanor.pressreader.android.core.analytics.customprofiles.AnalyticProfileRepository as ProfileTrackerCache
import com.facebook.internal.RxFunctionAdapter as PageViewErrorConsumer
import com.facebook.internal.RxFunctionAdapter as PageViewConsumer
import io.reactivex.internal.operators.single.SingleMap
import com.facebook.internal.RxFunctionAdapter as ArticleReadConsumer
import com.facebook.internal.RxFunctionAdapter as ArticleReadErrorConsumer
import app.callbacks.SwitchFunction as ArticleTrackAction

class CustomProfileTracker2(context: Context) {

    /**
     * Shared by every method here: its trackers map caches the profile lists per issue, and its
     * profileStore backs each getProfile call.
     */
    val profileCache = ProfileTrackerCache(context)

    /** The stored profiles, as the key-value cache that getProfile reads and fills. */
    @Suppress("UNCHECKED_CAST")
    private val profileStore: ProfileTrackerCache.KeyValueCache<String, CustomProfile>
        get() = profileCache.profileStore as ProfileTrackerCache.KeyValueCache<String, CustomProfile>

    /**
     * No handle to the subscription is kept here. Each emitted tracker goes to ArticleTrackAction
     * along with the article, and errors go to ProfileTrackerErrorLogA.
     */
    fun trackArticle(article: Article) {
        profileTrackerForArticle(article).subscribe(
            io.reactivex.internal.observers.LambdaObserver(
                com.facebook.internal.RxFunctionAdapter(2, ArticleTrackAction(2, article)),
                ArticleErrorConsumer(3, ProfileTrackerErrorLogA()),
                io.reactivex.internal.functions.Functions.EMPTY_ACTION,
                io.reactivex.internal.functions.Functions.emptyConsumer()
            )
        )
    }

    /**
     * Same flow as trackArticle, but each tracker goes to ProfileActionHandler(0, article) and
     * errors go to ProfileTrackerErrorLogB.
     */
    fun trackArticleRead(article: Article) {
        profileTrackerForArticle(article).subscribe(
            io.reactivex.internal.observers.LambdaObserver(
                ArticleReadConsumer(2, ProfileActionHandler(0, article)),
                ArticleReadErrorConsumer(2, ProfileTrackerErrorLogB()),
                io.reactivex.internal.functions.Functions.EMPTY_ACTION,
                io.reactivex.internal.functions.Functions.emptyConsumer()
            )
        )
    }

    fun profileTrackerForArticle(article: Article): Observable<CustomProfileTracker> {
        val p = article.issue
        val profiles = article.analyticProfiles
        @Suppress("UNCHECKED_CAST")
        return when {
            // Profiles on the article take precedence over the issue's profiles. flatMap does not
            // guarantee that trackers arrive in list order.
            profiles != null -> io.reactivex.Observable.fromIterable(profiles).flatMap { profileCache.getProfile((it as CustomProfile).id, it.version, profileStore).toObservable() }
            // The date is needed because a cache miss formats it into the request path. An article
            // with no profiles and no dated issue yields no trackers, so nothing is tracked.
            p != null && p.date != null -> profileTrackerForIssue(p)
            else -> io.reactivex.Observable.empty<CustomProfileTracker>()
        }
    }

    fun profileTrackerForIssue(issue: Issue): Observable<CustomProfileTracker> {
        // Cache key is cid and date key joined by "/", matching the key used by
        // the caching step below.
        val key = issue.cid + "/" + issue.dateKey
        // A hit reuses the stored list and skips the network request entirely.
        val slice = profileCache.trackers[key] as List<*>?
        val single = if (slice == null) {
            val service: Service = androidx.car.app.model.AppHelpers.a()
            val cid = issue.cid
            val date: Date = issue.date
            val format: DateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
            // The cid is URL-encoded so that characters such as '/' stay inside one path segment.
            // The yyyyMMdd format turns the date into eight digits: year, month, then day.
            val request = RestRequest(
                service,
                "v1/analyticprofiles/issues/" + URLEncoder.encode(cid) + "/" + format.format(date)
            ).get()
            // Parses the response as a JSON array, one CustomProfile per element, and caches the
            // list only on success, so a failed request is retried by the next call. A failure
            // reaches subscribers as an empty list, not as an error.
            val loaded: io.reactivex.Single<List<*>> = io.reactivex.internal.operators.single.SingleDoOnSuccess<List<*>>(SingleMap<com.google.gson.JsonElement, List<*>>(request) { json -> ArrayList(json.asJsonArray.map { CustomProfile.ProfileParser.parse(it) }) }) { profileCache.trackers.put(key, it) }
            val guarded = if (slice != null) {
                loaded.onErrorReturnItem(slice)
            } else {
                loaded.onErrorReturnItem(ArrayList<Any?>())
            }
            guarded
        } else {
            io.reactivex.Single.just(slice)
        }
        // Flattens the list and resolves each descriptor by its id and version. flatMapSingle may
        // emit trackers out of list order.
        return single.toObservable()
            .flatMapIterable { it as List<CustomProfile> }
            .flatMapSingle { profileCache.getProfile(it.id, it.version, profileStore) }
    }

    /**
     * Each tracker for the issue receives a PreviewTrackingAction that carries the page number,
     * and errors go to ProfileTrackerErrorLogC.
     */
    fun trackPageView(pageNumber: Int, issue: Issue) {
        profileTrackerForIssue(issue).subscribe(
            io.reactivex.internal.observers.LambdaObserver(
                PageViewConsumer(2, PreviewTrackingAction(pageNumber, issue)),
                PageViewErrorConsumer(2, ProfileTrackerErrorLogC()),
                io.reactivex.internal.functions.Functions.EMPTY_ACTION,
                io.reactivex.internal.functions.Functions.emptyConsumer()
            )
        )
    }
}
