/*
 * Plays an issue as a page source whose content arrives asynchronously. Construction starts
 * loading an issue index, from the library item on the computation scheduler or otherwise from the
 * repository, and hands the result to an observer built around this instance. The navigation
 * methods move the index's two-level cursor, with pageIndex as the outer level and groupIndex as
 * the inner one. Each move announces the article now under the cursor through onArticleChanged
 * with its own transition. Most members read issue directly, so they need the load to have
 * assigned it; reload stores the cursor in the newspaper_radio table.
 */
package app.articles2

import io.reactivex.schedulers.Schedulers
import android.content.ContentValues
import app.account.ForwardingListener
import app.async.ResultAdapter
import app.callbacks3.AnalyticsFunction
import app.callbacks6.CallbackAdapter
import app.catalog.BranchFunction
import app.di5.AppContainer
import app.data.ArticleRequests
import app.easing.ArticleChangedEvent
import app.easing.BounceEase
import app.easing.EaseIn
import app.easing.EaseInOut
import app.easing.EaseOut
import app.easing.ElasticEase
import app.easing.LinearEase
import app.issue.IssueDataLoader
import app.issue.RadioFetcher
import app.library.LibraryItem
import logging.Logger
import io.reactivex.internal.observers.ConsumerSingleObserver
import app.radio.RadioQueries
import app.issue.model.ArticleInfo
import app.issue.model.IssueGroup
import app.issue.model.IssueIndex
import app.issue.model.RadioPreconditions
import io.reactivex.Single
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.ObservableSource
import com.evsanor.pressreader.android.core.Service
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean
import onboarding.DispatchingCallback

class IssueRadioPlayer(
        val issueData: LibraryItem?,
        val service: Service?,
        repository: RadioFetcher,
        private val title: String?,
        val issueKey: String?,
        val issueDate: Date?,
        val provider: RadioPreconditions?
) : ReplicaPageSource() {

    /**
     * getTitle, getSections, onDestroy and advance check this before they read issue.
     */
    val loaded = AtomicBoolean(false)

    /** Told how the issue load started in init ends: the issue loaded (start position applied) or the load failed. */
    interface IssueLoadListener {
        fun onIssueLoaded(issue: IssueIndex)
        fun onError(error: Throwable)
    }

    /** Set by whoever plays this source, right after constructing it (the load answers asynchronously). */
    lateinit var listener: IssueLoadListener

    /** The library item the issue is built from, when there is one. */
    val activity: LibraryItem? get() = issueData
    /**
     * Any read of this lateinit property before it is assigned throws, which is why some members
     * check isInitialized or loaded first.
     */
    lateinit var issue: IssueIndex

    init {
        val single = if (issueData != null)
            // The library branch wraps IssueDataLoader in a callable that runs on the computation
            // scheduler. service must be non-null here, because the !! throws otherwise.
            io.reactivex.internal.operators.single.SingleFromCallable(IssueDataLoader(issueData, service!!, 0))
                    .subscribeOn(Schedulers.computation())
                    .map { it as IssueIndex }
        else repository.fetchRadio(issueKey, issueDate, service)
        val observer = ConsumerSingleObserver(
                ResultAdapter(6, BranchFunction(8, this)),
                ForwardingListener(13, DispatchingCallback(4, this)))
        single.subscribe(observer)
        // Tracking the observer in disposables lets the pending load be disposed along with the
        // source's other subscriptions.
        disposables.add(observer)
    }

    override fun getPageCount(): Int {
        return issue.groupIndex
    }

    override fun getCurrentPage(): Int {
        return issue.pageIndex
    }

    override fun getTitle(): String {
        // An explicit title wins. Otherwise the issue title is used once loaded, and an empty
        // string before that, so issue is never read early.
        return title ?: if (loaded.get()) issue.issueTitle ?: "" else ""
    }

    override fun getPageItems(index: Int): List<ArticleInfo>? {
        return (issue.groups[index] as IssueGroup?)?.items as List<ArticleInfo>?
    }

    override fun getSections(): List<IssueGroup>? {
        return if (loaded.get()) issue.groups as List<IssueGroup> else null
    }

    override fun selectPage(page: Int) {
        // Nothing happens when the cursor is already at the start of the requested page. Moving
        // forward uses EaseIn and moving backward uses BounceEase: from pageIndex 1, selecting 3
        // eases in and selecting 0 bounces, and either way groupIndex resets to 0.
        if (page == issue.pageIndex && 0 == issue.groupIndex) {
            return
        }
        val transition = if (page > issue.pageIndex) EaseIn else BounceEase
        issue.groupIndex = 0
        issue.pageIndex = page
        onArticleChanged(ArticleChangedEvent(issue.currentArticle, transition))
    }

    override fun hasContent(): Boolean {
        // True only at the very first position, where pageIndex and groupIndex are both 0.
        return 0 == issue.groupIndex && 0 == issue.pageIndex
    }

    override fun isLandscape(): Boolean {
        // True only at the final position: the last outer index, and the last inner index of that
        // page.
        return issue.pageIndex == issue.lastGroupIndex
                && issue.groupIndex == issue.getLastPageIndex(issue.pageIndex)
    }

    override fun isDoublePage(): Boolean {
        return AppContainer.getInstance().userSettings.isDoublePageEnabled()
    }

    override fun zoomIn() {
        onArticleChanged(ArticleChangedEvent(issue.currentArticle, ElasticEase))
    }

    override fun zoomOut() {
        // Steps forward the same way showNextPage does when not at the end, announcing the move
        // with LinearEase.
        advance(true)
    }

    override fun showNextPage() {
        // At the final position the cursor stays put and the current article is re-announced with
        // EaseOut; otherwise the cursor steps forward through advance.
        if (issue.pageIndex == issue.lastGroupIndex
             && issue.groupIndex == issue.getLastPageIndex(issue.pageIndex))
            onArticleChanged(ArticleChangedEvent(issue.currentArticle, EaseOut))
        else advance(false)
    }

    override fun showPreviousPage() {
        // Jumps to the first item of the next outer index unless the cursor is already on the last
        // one. Before the issue is assigned it does nothing.
        if (::issue.isInitialized && issue.pageIndex != issue.lastGroupIndex) {
            issue.groupIndex = 0
            issue.pageIndex++
            onArticleChanged(ArticleChangedEvent(issue.currentArticle, EaseIn))
        }
    }

    override fun onPause() {
        if (!::issue.isInitialized) {
            return
        }
        if (0 == issue.pageIndex && 0 == issue.groupIndex) {
            return
        }
        // Steps back one position: at groupIndex 0 the cursor moves to the last item of the
        // previous page, otherwise it moves one item back. For example, (pageIndex 2, groupIndex
        // 0) becomes page 1 at its last index, and (2, 3) becomes (2, 2).
        if (0 == issue.groupIndex) {
            issue.pageIndex--
            issue.groupIndex = issue.getLastPageIndex(issue.pageIndex)
        } else {
            issue.groupIndex--
        }
        onArticleChanged(ArticleChangedEvent(issue.currentArticle, EaseInOut))
    }

    override fun onDestroy() {
        // Once loaded and past the first page, moves the cursor to the start of the previous page
        // and announces it with BounceEase.
        if (loaded.get() && 0 != issue.pageIndex) {
            issue.groupIndex = 0
            issue.pageIndex--
            onArticleChanged(ArticleChangedEvent(issue.currentArticle, BounceEase))
        }
    }

    override fun reload() {
        if (!::issue.isInitialized) {
            return
        }
        // Persists the cursor only when the index has a service. An existing row for this service
        // and issue is updated; otherwise a new row is inserted. groupIndex is stored as
        // current_article, pageIndex as current_section, and the pages' toString as
        // opened_articles. Database errors are logged, not rethrown.
        issue.service?.let { feed ->
            val serviceId = feed.serviceId
            RadioQueries.queryRadioItem(serviceId, issue)?.let { cursor ->
                val cnt = cursor.count
                val articles = issue.pages
                if (cnt > 0) {
                    ContentValues().apply values@{
                        put("current_article", issue.groupIndex)
                        put("current_section", issue.pageIndex)
                        put("opened_articles", articles.toString())
                        AppContainer.getInstance()
                            .databaseHelper?.writableDatabase?.apply {
                                try {
                                    update("newspaper_radio", this@values,
                                        "SERVICE_ID=? AND ISSUE_ID=?", arrayOf(serviceId.toString(), issue.issueDate))
                                } catch (ex: Exception) {
                                    Logger.errorLogger.d(ex)
                                }
                            }
                    }
                } else {
                    ContentValues().apply values@{
                        put("service_id", serviceId)
                        put("issue_id", issue.issueDate)
                        put("current_article", issue.groupIndex)
                        put("current_section", issue.pageIndex)
                        put("opened_articles", articles.toString())
                        AppContainer.getInstance()
                            .databaseHelper?.writableDatabase?.apply {
                                try {
                                    insert("newspaper_radio", null, this@values)
                                } catch (ex: Exception) {
                                    Logger.errorLogger.d(ex)
                                }
                            }
                    }
                }
                // The cursor is closed after whichever branch ran, once its count has been read.
                cursor.close()
            }
        }
    }

    override fun downloadPage(article: ArticleInfo): Single<ArticleInfo> {
        // Compares the title with the author of the current article as found in the library item's
        // index, using an empty string when any link is missing. A mismatch fetches the cached
        // article by id and title, observes it on the io scheduler and maps it into an
        // ArticleInfo; a match returns the input unchanged. Because it reads issue, the load must
        // be done.
        return if (!getTitle().equals(issueData?.articleIndex?.findArticle(
                issue.currentArticle.articleIdLong)?.author ?:"")) {
            SingleMap<app.article.Article, ArticleInfo>(ArticleRequests.getCachedArticle(service, article.articleIdLong, getTitle())
                    .observeOn(Schedulers.io()),
                    { AnalyticsFunction(2)(it) as ArticleInfo })
        } else Single.just(article)
    }

    /**
     * Does nothing before loading or at the final position. Otherwise it moves one item forward,
     * wrapping to the start of the next page: if page 1's last index is 4, (1, 4) becomes (2, 0),
     * while (1, 2) becomes (1, 3).
     */
    fun advance(zoom: Boolean) {
        if (loaded.get()) {
            if (issue.pageIndex != issue.lastGroupIndex
                    || issue.groupIndex != issue.getLastPageIndex(issue.pageIndex)) {
                if (issue.groupIndex == issue.getLastPageIndex(issue.pageIndex)) {
                    issue.groupIndex = 0
                    issue.pageIndex++
                } else {
                    issue.groupIndex++
                }
                onArticleChanged(ArticleChangedEvent(issue.currentArticle, LinearEase))
            }
        }
    }
}

/** The article at the index's current group and page cursor. */
private val IssueIndex.currentArticle get() = currentPage
