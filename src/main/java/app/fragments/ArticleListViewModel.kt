/*
 * Holds the article shown in a list and keeps its state fixed at EmptyValue, since actions and
 * events change nothing. setContent stores the article, emits a scroll reset, and may start a
 * background fetch for the articles behind its media items. That fetch runs on the io scheduler
 * and is mapped through ArticlesParser. Success and error are routed through CallbackRouter
 * wrappers, with success going back to this view model. Each subscription is held in a
 * CompositeDisposable that onCleared disposes.
 */
package app.fragments

import app.article.Article
import app.base.viewmodel.BaseViewModel
import app.data.ArticlesParser
import app.feed4.FeedFactory
import app.feed4.FeedProvider
import app.callbacks3.CallbackDispatcher
import app.callbacks.CallbackRouter
import io.ExceptionReporter
import app.errors.ThrowableHandler
import com.evsanor.pressreader.android.core.ServicesCache

class ArticleListViewModel(
    private val crashReportService: ExceptionReporter,
    private val serviceManager: ServicesCache,
) : BaseViewModel<TrackedItem, EmptyValue, ArticleScrollEvent>() {

    private val disposables = io.reactivex.disposables.CompositeDisposable()

    private val repository: FeedProvider
    override fun onCleared() {
        disposables.dispose()
    }

    init {
        // The !! throws a NullPointerException if the factory has no instance when the view model
        // is constructed.
        repository = FeedFactory.instance!!
    }


    @JvmField
    var content: Article? = null

    fun setContent(article: Article) {
        content = article
        dispatchEffect(ArticleScrollEvent.Reset)
        // A null list counts as 0. For example, with no captions and 3 media items, 0 < 3, so the
        // fetch starts.
        val captionsCount = article.captions?.size ?: 0
        val mediaCount = article.mediaItems?.size ?: 0
        // Load the articles behind media items that have no caption yet.
        if (captionsCount < mediaCount) {
            // Collecting into a HashSet drops duplicate ids. A media item that is not a
            // HomeFeedSectionHolder throws ClassCastException.
            val ids = article.mediaItems!!.mapTo(HashSet()) { (it as app.article.HomeFeedSectionHolder).id }
            val request = io.reactivex.internal.operators.single.SingleMap(
                repository.fetchArticles(ids, repository.requestParams),
                ArticlesParser(article)
            )
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            val observer = io.reactivex.internal.observers.ConsumerSingleObserver<Any?>(
                CallbackRouter(2, CallbackDispatcher(2, this)),
                CallbackRouter(2, ThrowableHandler(1))
            )
            request.subscribe(observer)
            // Registering the observer lets onCleared cancel a request that is still pending.
            disposables.add(observer)
        }
    }


    override fun initialState(): EmptyValue = EmptyValue.INSTANCE

    override fun handleAction(action: TrackedItem) {
    }

    /** The list's view actions (the loaded media articles send OptionSet.ThirdOption): none changes its state. */
    fun handleEvent(action: app.base.viewmodel.ViewAction) {
    }
}
