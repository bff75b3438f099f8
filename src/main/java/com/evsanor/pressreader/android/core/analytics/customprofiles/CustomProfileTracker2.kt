package com.evsanor.pressreader.android.core.analytics.customprofiles

import android.content.Context
import articleerrors.ArticleErrorConsumer
import app.article.Article
import app.issue2.Issue
import io.reactivex.Observable
import io.reactivex.Single
import com.evsanor.pressreader.android.core.Service
import app.data.ApiRequest
import java.net.URLEncoder
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import mapping.ProfileIdMapper
import pageviewerrors.PageViewErrorConsumer
import pageviews.PageViewConsumer
import io.reactivex.internal.operators.single.SingleMap
import reading.ArticleReadConsumer
import reading.ArticleReadErrorConsumer
import tracking.ArticleTrackAction
import tracking.TrackerMapper

class CustomProfileTracker2(context: Context) {

    val profileCache = ProfileTrackerCache(context)

    fun trackArticle(article: Article) {
        // Errors from the lookup or the event are logged, not thrown.
        profileTrackerForArticle(article).subscribe(
            io.reactivex.internal.observers.LambdaObserver(
                com.facebook.internal.b_2(2, ArticleTrackAction(2, article)),
                ArticleErrorConsumer(3, ProfileTrackerErrorLogA()),
                io.reactivex.internal.functions.Functions.EMPTY_ACTION,
                io.reactivex.internal.functions.Functions.emptyConsumer()
            )
        )
    }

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

    /**
     * The article's own profiles take precedence. Next come the issue's, when it has info; else a
     * fixed fallback stream is returned.
     */
    fun profileTrackerForArticle(article: Article): Observable<CustomProfileTracker> {
        val p = article.issue
        val profiles = article.analyticProfiles
        @Suppress("UNCHECKED_CAST")
        return when {
            profiles != null -> io.reactivex.Observable.fromIterable(profiles).g(ProfileIdMapper(5, profileCache))
            p != null && p.info() != null -> profileTrackerForIssue(p)
            else -> p10.l_2.b as Observable<CustomProfileTracker>
        }
    }

    fun profileTrackerForIssue(issue: Issue): Observable<CustomProfileTracker> {
        // Cache key is cid and date key joined by "/", matching the key used by
        // CacheTrackersAction below.
        val key = issue.cid() + "/" + issue.dateKey()
        val slice = profileCache.trackers[key] as List<*>?
        val single = if (slice == null) {
            val service: Service = androidx.car.app.model.a_2.a()
            val cid = issue.cid()
            val date: Date = issue.issueDate()
            // US locale keeps the yyyyMMdd path segment in ASCII digits whatever the device
            // locale.
            val format: DateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
            val request = ApiRequest(
                service,
                "v1/analyticprofiles/issues/" + URLEncoder.encode(cid) + "/" + format.format(date)
            ).execute()
            // The loaded list is cached under the same key, so later calls for this issue skip the
            // network.
            val loaded = io.reactivex.internal.operators.single.SingleDoOnSuccess(SingleMap(request, com.facebook.appevents.j_2(4)), CacheTrackersAction(0, profileCache, key))
            if (slice != null) {
                loaded.k(slice)
            } else {
                loaded.k(ArrayList<Any?>())
            }
            loaded
        } else {
            io.reactivex.Single.just(slice)
        }
        return single.q()
            .g(com.facebook.appevents.n_2(6))
            .g(TrackerMapper(3, profileCache))
    }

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
