/*
 * Keeps a flat list of ArticleInfo built from a FeedProvider's items, with position as the index
 * of the current article, and turns navigation calls into ArticleChangedEvent notifications.
 * Construction loads the first list through an RxJava Single that runs LoadArticlesCall and passes
 * the mapped result, together with this source, to ResultConsumer. advance moves forward and
 * onPause moves back. Near either end of the list, they subscribe to more items from the provider
 * through chains of ObservableMap stages and callback adapters. Every subscription is added to the
 * inherited disposables container.
 */
package app.articles2

import app.rx.ConsumerAdapter
import app.callbacks.MapperAdapter
import app.callbacks.SwitchFunction
import androidx.fragment.app.RxCallbackDispatcher
import app.article.Article
import app.article2.ResultConsumer
import app.puzzles.CallbackDispatcher
import app.article3.ArticleCallbackAdapter
import io.reactivex.Single
import app.reader2.FunctionAdapter
import app.callbacks3.AppDispatcherLinkerImpl
import app.callbacks3.DispatchingCallback
import app.palette.DispatchFunction
import app.easing.ArticleChangedEvent
import app.easing.BackEase
import app.easing.ElasticEase
import app.easing.LinearEase
import onboarding.ArticlesCallback
import app.ui.dispatch.ListTransform
import app.issue.model.ArticleInfo
import app.ui.compose.ProviderFunction
import io.reactivex.internal.observers.ConsumerSingleObserver
import app.data.ArticleRequests
import io.reactivex.internal.operators.observable.ObservableMap
import io.reactivex.internal.operators.single.SingleFromCallable
import io.reactivex.internal.operators.single.SingleMap
import app.article3.FunctionWrapper
import app.feed4.FeedMapper
import app.feed4.FeedProvider
import app.feed4.PagingFeedProvider
import app.di5.AppContainer
import app.feed.item.ArticleItem
import app.feed.item.DisplayItem

class ArticleSource(
    val identifier: String?,
    val provider: FeedProvider,
    val sourceId: String?,
    val customTitle: String?
) : ReplicaPageSource() {

    /**
     * Index into articles, changed only by advance and onPause; most overrides index articles with
     * it directly, so it must stay within the list.
     */
    var position: Int = 0
    val articles: ArrayList<ArticleInfo> = ArrayList()

    init {
        val onLoaded = ResultConsumer(8, this)
        val e = disposables
        val loadCall = LoadArticlesCall(this)
        val fromCallable = SingleFromCallable(loadCall)
        val transform = ListTransform(5)
        val mapper = RxCallbackDispatcher(14, transform)
        val mapped = SingleMap<Any?, Any?>(fromCallable, mapper)
        // Load errors go to RxJavaPlugins.onError; there is no handler of their own here.
        val e1 = io.reactivex.internal.functions.Functions.ERROR_CONSUMER
        val observer = ConsumerSingleObserver<Any?>(onLoaded, e1)
        // No subscribeOn is applied, so SingleFromCallable runs LoadArticlesCall synchronously
        // inside subscribe, on the thread that constructs this source.
        mapped.subscribe(observer)
        // Registered so the pending load is disposed together with the source's other
        // subscriptions.
        e.add(observer)
    }

    override fun getPageCount(): Int =
        position

    override fun getCurrentPage(): Int =
        0

    override fun getTitle(): String {
        // customTitle wins when set; otherwise the current article's subtitle, or an empty string.
        // Without customTitle this indexes articles, so an empty list throws here.
        return customTitle ?: articles[position].sourceArticle?.subtitle ?: ""
    }

    override fun getPageItems(i: Int): List<ArticleInfo>? {
        return null
    }

    override fun getSections(): List<app.issue.model.IssueGroup>? {
        return null
    }

    override fun selectPage(i: Int) {}
    override fun hasContent(): Boolean =
        position == 0

    override fun isLandscape(): Boolean =
        position == articles.size - 1

    /**
     * Read from the AppContainer singleton on every call, so a changed setting applies without
     * recreating the source.
     */
    override fun isDoublePage(): Boolean =
        AppContainer.getInstance().userSettings.isDoublePageMode()

    override fun zoomIn() {
        // Re-sends the current article without moving position.
        onArticleChanged(ArticleChangedEvent(articles[position], ElasticEase))
    }

    override fun zoomOut() {
        // Passes true so advance skips the navigationGuard check; showNextPage passes false.
        advance(true)
    }

    override fun showNextPage() {
        advance(false)
    }

    override fun showPreviousPage() {}

    override fun onPause() {
        var index = position
        // At the first article nothing happens, so position never drops below zero.
        if (index != 0) {
            index--
            position = index
            onArticleChanged(ArticleChangedEvent(articles[index], BackEase))
            // Close to the start: load the items before the current ones
            if (position <= 2) {
                val feed = provider
                // Only a PagingFeedProvider can load earlier items; other providers leave the list
                // as it is. Example: moving from 3 to 2 triggers a load, from 5 to 4 does not.
                if (feed is PagingFeedProvider) {
                    val previousItems = feed.loadPrevious()
                    val providerFunction = ProviderFunction(12, feed)
                    val wrappedFunction = FunctionWrapper(5, providerFunction)
                    val mappedItems = ObservableMap(previousItems, wrappedFunction)
                    val feedMapper = FeedMapper(feed, false)
                    val feedItems = ObservableMap(mappedItems, feedMapper)
                    val articlesCallback = ArticlesCallback(7, this)
                    val articlesFunction = FunctionAdapter(10, articlesCallback)
                    val articlesSource = ObservableMap(feedItems, articlesFunction)
                    val sourceCallback = SwitchFunction(6, this)
                    val consumer = ConsumerAdapter(10, sourceCallback)
                    val errorConsumer = io.reactivex.internal.functions.Functions.ERROR_CONSUMER
                    val completeAction = io.reactivex.internal.functions.Functions.EMPTY_ACTION
                    // Items go to ConsumerAdapter, errors to RxJavaPlugins.onError, and completion
                    // does nothing.
                    val observer = io.reactivex.internal.observers.LambdaObserver<Any?>(consumer, errorConsumer, completeAction, io.reactivex.internal.functions.Functions.emptyConsumer())
                    articlesSource.subscribe(observer)
                    disposables.add(observer)
                }
            }
        }
    }

    override fun onDestroy() {}
    override fun reload() {}
    override fun downloadPage(articleInfo: ArticleInfo): Single<ArticleInfo> {
        // A network fetch happens only when the title differs from the current article's author,
        // where a missing author counts as empty; otherwise the given article comes back unchanged
        // through Single.just.
        return if (getTitle() != (articles[position].sourceArticle?.author ?: "")) {
            val server = androidx.car.app.model.AppHelpers.a()
            val issue = getTitle()
            // The request runs on the io scheduler, and the title is passed as the issue argument.
            val request = ArticleRequests.fetchArticle(
                server, articleInfo.articleIdLong,
                issue
            ).subscribeOn(io.reactivex.schedulers.Schedulers.io())
            val mapFunction = DispatchFunction(2)
            val mapper = CallbackDispatcher(13, mapFunction)
            // The fetched value is mapped through CallbackDispatcher before it reaches the caller.
            SingleMap<Any?, Any?>(request, mapper)
        } else {
            io.reactivex.Single.just(articleInfo)
        }
    }

    /**
     * Keeps only ArticleItem entries, and when z is true follows each article with its captions.
     * Example: items [A with captions c1 and c2, a non-article item, B] give A, c1, c2, B with z
     * true and A, B with z false. Empty input gives an empty list, and each entry is wrapped in
     * ArticleInfo with sourceId.
     */
    fun buildArticles(list: List<DisplayItem>, z: Boolean): List<ArticleInfo> {
        val articles: MutableList<Article> = ArrayList()
        for (item in list) {
            if (item !is ArticleItem) continue  // Skip non-ArticleItem items

            val article = item.onWindowFocusChanged
            val articleList = if (z) {
                arrayListOf(article).apply {
                    article.captions?.let { addAll(it) }
                }
            } else {
                arrayListOf(article)
            }
            articles.addAll(articleList)
        }
        return articles.map { article ->
            ArticleInfo(
                article, sourceId
            )
        }.toList()
    }

    fun advance(z: Boolean) {
        // When z is false, the current article must pass navigationGuard.isReady; that check reads
        // articles[position], so an empty list throws here.
        if (z || navigationGuard.isReady(articles[position])) {
            // At the last article nothing moves and nothing loads.
            if (position < articles.size - 1) {
                onArticleChanged(
                    ArticleChangedEvent(
                        articles[++position],
                        LinearEase
                    )
                )
                // Close to the end: load more items
                if (position >= articles.size - 2) {
                    // Example: with 10 articles, moving from 7 to 8 satisfies 8 >= 8 and reloads;
                    // moving on to 9 reloads again.
                    val reloaded = provider.reload()
                    val reloadDispatcher = AppDispatcherLinkerImpl(4, this)

                    val reloadFormat = MapperAdapter(9, reloadDispatcher)

                    val reloadSource = ObservableMap(reloaded, reloadFormat)

                    val updateAdapter = DispatchingCallback(8, this)

                    val articleCallbackAdapter = ArticleCallbackAdapter(15, updateAdapter)

                    val reloadObserver = io.reactivex.internal.functions.Functions.ERROR_CONSUMER
                    val dismissAction = io.reactivex.internal.functions.Functions.EMPTY_ACTION
                    val callbackObserver = io.reactivex.internal.observers.LambdaObserver<Any?>(
                        articleCallbackAdapter, reloadObserver, dismissAction, io.reactivex.internal.functions.Functions.emptyConsumer())
                    // Items go to ArticleCallbackAdapter, errors to RxJavaPlugins.onError, and
                    // completion does nothing.
                    reloadSource.subscribe(callbackObserver)
                    disposables.add(callbackObserver)
                }
            }
        }
    }
}
