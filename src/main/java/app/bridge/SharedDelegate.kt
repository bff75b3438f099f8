/*
 * Exposes one object as both a UrlPinger and an ArticleActionListener by keeping it as the
 * delegate. The delegate is either an object passed in directly or an analytics Tracker built from
 * a CustomProfile's tracker ID. Every listener callback casts the delegate to
 * ArticleActionListener and forwards its arguments unchanged. ping instead casts it to Tracker and
 * sends a screen-view hit. Which side works depends on the constructor used, and calling the other
 * side's methods fails the cast.
 */
package app.bridge

import android.content.ContextWrapper
import android.view.View
import app.article.Article
import logging.Logger
import com.google.android.gms.internal.gtm.zzbu
import com.google.android.gms.internal.gtm.zzbx
import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfile
import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfileTracker
import com.evsanor.pressreader.android.core.analytics.customprofiles.UrlPinger
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import app.actions.ArticleActionListener
import app.articles.Comment
import app.articles.FilterState
import catalog3.Category
import rb.HitBuilder
import rb.ScreenViewBuilder
import rb.Tracker
import app.di5.AppContainer

open class SharedDelegate : UrlPinger, ArticleActionListener {
    /**
     * Set once by either constructor. It can be null only through the first constructor; then
     * listener calls throw at the cast and ping does nothing.
     */
    @JvmField
    val delegate: Any?

    constructor(o: Any?) {
        // There is no type check here, so a mismatched object is only detected when a method casts
        // it.
        delegate = o
    }

    constructor(customProfile: CustomProfile) {
        // The app container's context must be a ContextWrapper, or this cast throws.
        val context: ContextWrapper = AppContainer.getInstance().appContext as ContextWrapper
        val pending = rb.PendingInitializations.h
        val analytics = zzbx.zzg(context).zzc()
        val trackerID = customProfile.trackerID
        // The tracker is created and has zzW called on it while this code holds the lock of the
        // shared analytics object, so constructors running at the same time cannot interleave on
        // that instance.
        val tracker: zzbu = synchronized(analytics) {
            val created = Tracker(analytics.d, trackerID)
            created.zzW()
            created
        }
        delegate = tracker
    }

    override fun onArticleOpened(article: Article) {
        (delegate as ArticleActionListener).onArticleOpened(article)
    }

    override fun onCancel() {
        (delegate as ArticleActionListener).onCancel()
    }

    override fun onSectionSelected(section: HomeFeedSection) {
        (delegate as ArticleActionListener).onSectionSelected(section)
    }

    override fun onArticleShareRequested(article: Article) {
        (delegate as ArticleActionListener).onArticleShareRequested(article)
    }

    override fun onMenuShown(state: FilterState?, anchor: View) {
        (delegate as ArticleActionListener).onMenuShown(state, anchor)
    }

    override fun onArticleViewChanged(mArticle: Article, view: View?, isArticleView: Boolean) {
        (delegate as ArticleActionListener).onArticleViewChanged(mArticle, view, isArticleView)
    }

    override fun onRadioRequested(article: Article, comment: Comment?) {
        (delegate as ArticleActionListener).onRadioRequested(article, comment)
    }

    override fun onNewspaperChanged(newspaperInfo: NewspaperInfo) {
        (delegate as ArticleActionListener).onNewspaperChanged(newspaperInfo)
    }

    override fun ping(screenName: String?) {
        // A non-null delegate that is not a Tracker throws ClassCastException here, outside the
        // try block, so the exception reaches the caller.
        val tracker = delegate as Tracker?
        if (tracker != null) {
            // Any Throwable from set, build or send is logged and swallowed, so once the cast
            // succeeds ping never fails its caller.
            try {
                tracker.set("&cd", screenName)
                val builder: HitBuilder = ScreenViewBuilder()
                builder.a.put("&t", "screenview")
                tracker.send(builder.build())
                return
            } catch (e: Throwable) {
                Logger.logError(e)
                return
            }
        }
    }

    override fun onArticleMenuRequested(article: Article) {
        (delegate as ArticleActionListener).onArticleMenuRequested(article)
    }

    override fun onRefresh() {
        (delegate as ArticleActionListener).onRefresh()
    }

    override fun onArticleTextSelected(article: Article, selection: String?) {
        (delegate as ArticleActionListener).onArticleTextSelected(article, selection)
    }

    override fun onLoadingChanged(isLoading: Boolean) {
        (delegate as ArticleActionListener).onLoadingChanged(isLoading)
    }

    override fun onItemChanged(item: Category?) {
        (delegate as ArticleActionListener).onItemChanged(item)
    }

}
