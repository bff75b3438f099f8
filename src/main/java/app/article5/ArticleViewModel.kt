/*
 * Tracks the pager position and current article for the article screen. It turns PagerEvent
 * position updates into ArticleEvent states and reloads the provider's feed as the pager nears the
 * end. provider must be assigned before the first handleAction or logNavigation, because articles
 * is read from it once, lazily, and is not re-read after reloads. It also keeps the service of the
 * latest error PublicationStateUpdate from EventBus, and its subscriptions are released in
 * onCleared.
 */
package app.article5

import ads.view.ViewFactory
import app.analytics3.CompositeAnalyticsTracker
import app.article.Article
import app.base.viewmodel.BaseViewModel
import app.base.viewmodel.ViewEvent
import app.base.viewmodel.ViewEffect
import app.feed4.FeedProvider
import app.feed4.LanguageFeed
import app.translation.AutoTranslationManager
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServicesCache
import io.reactivex.android.schedulers.AndroidSchedulers
import app.bus.EventBus

class ArticleViewModel(
    private val serviceManager: ServicesCache,
    private val analyticsService: CompositeAnalyticsTracker,
    private val advertisementFramework: ViewFactory,
    val autoTranslationRepository: AutoTranslationManager,
) : BaseViewModel<ViewEvent, ArticleEvent, ViewEffect>() {

    private val disposables = io.reactivex.disposables.CompositeDisposable()

    lateinit var provider: FeedProvider
    lateinit var article: Article
    @JvmField
    var index = 0
    var service: Service? = null
    var loadSubscription: io.reactivex.disposables.Disposable? = null
    var loading = false
    var autoScroll = false
    /**
     * Evaluated once on first access; if provider is not yet assigned, that access throws
     * UninitializedPropertyAccessException.
     */
    private val articles by lazy {
        provider.getArticles(true)
    }

    init {
        EventBus.ofType<PublicationStateUpdate>()
            .map { it }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Only error updates overwrite service; every other status leaves the stored value
                // as it is.
                if (it.status == PublicationStateUpdate.Status.Error) {
                    // Store service when error is occurred
                    service = it.service
                }
            }.also { disposables.add(it) }
    }

    override fun onCleared() {
        analyticsService.onTutorialCompleted()
        // Disposes the EventBus subscription together with any reload still in progress.
        disposables.clear()
    }

    override fun initialState(): ArticleEvent = ArticleEvent.ArticleIdle

    override fun handleAction(event: ViewEvent) {
        // Any ViewEvent that is not a PagerEvent makes this cast throw ClassCastException.
        when (val pagerEvent = event as PagerEvent) {
            is PagerEvent.OnPositionUpdate -> {
                // Out-of-range positions are ignored, leaving index and article unchanged. A move
                // from 4 to 5 emits ArticlePositionUpdate(4, 5).
                if (pagerEvent.newPosition < articles.size) {
                    val page = index
                    index = pagerEvent.newPosition
                    article = articles[index]
                    setState(ArticleEvent.ArticlePositionUpdate(page, index))
                }

                // Load more articles when the pager gets close to the end of the list
                if (index >= (articles.size - 3) && !loading && !provider.isPaged) {
                    // This blocks further reloads while one is in progress. For example, with 20
                    // articles a reload first triggers at index 17.
                    loading = true
                    // Both outcomes clear loading, so after a failure the next position update can
                    // retry. On success the state carries a fresh getArticles(true) result rather
                    // than the lazy list.
                    provider.reload()
                        .subscribe(
                            { _ ->
                                loading = false
                                setState(ArticleEvent.ArticleLoaded(provider.getArticles(true)))
                            },
                            {
                                loading = false
                                setState(ArticleEvent.ArticleIdle)
                            }
                        ).also { disposables.add(it) }
                }
            }
        }
    }

    /**
     * The key (display title, else slug, else headline hash) of the article now in view.
     */
    var currentArticleKey: String? = null

    fun onCurrentArticleChanged(key: String) {
        currentArticleKey = key
    }

    fun currentItem(): Article = article

    fun logNavigation(
        article: Article,
        source: String,
        target: String,
    ) {
        // The previous article is found by position: an article at index 3 passes articles[2]. An
        // article at index 0, or one not in the list (-1), passes null. The last argument is true
        // only for a LanguageFeed provider.
        analyticsService.onArticleChanged(
            source,
            target,
            article,
            articles.indexOf(article).takeIf { it > 0 }?.dec()?.let {
                articles[it]
            },
            provider is LanguageFeed,
        )
    }

}
