/*
 * Serves the search view model's article results as a paged feed. fetchItems stores a new subject
 * as pendingEmitter and asks the view model for the next page. ArticleResultsObserver, which
 * observes the view model's live data from init, fills and completes that subject. Current items
 * are read straight from the live data. The owner and the view model are held only weakly.
 */
package app.localstore

import androidx.lifecycle.LifecycleOwner
import app.article.Article
import app.feed.item.ArticleItem
import app.feed.item.DisplayItem
import app.feed4.FeedProvider
import com.evsanor.pressreader.android.core.Service
import publications.hub.SearchViewModel
import java.lang.ref.WeakReference

class SearchArticlesPager(service: Service?,
    lifecycleOwner: WeakReference<LifecycleOwner>,
    private val vm: WeakReference<SearchViewModel>)
    : FeedProvider(service) {

    /**
     * Set by the observer when a page brings no new items; isPaged returns it.
     */
    var reachedEnd = false
    var pendingEmitter: io.reactivex.subjects.PublishSubject<List<DisplayItem>>? = null

    init {
        val articlesObserver = ArticleResultsObserver(this)
        // Observation is set up only here; if either reference is already cleared, no results ever
        // reach pendingEmitter.
        lifecycleOwner.get()?.let { owner ->
            vm.get()?.sourceLiveData?.observe(owner, articlesObserver)
        }
    }

    private fun getCurrentItems(): List<DisplayItem>? {
        return vm.get()?.sourceLiveData?.value?.safeData()?.items
    }

    override fun getItems(): List<DisplayItem> {
        return getCurrentItems() ?: ArrayList()
    }

    override fun getArticles(): List<Article> {
        // Keeps only article items, in their order, and unwraps their articles.
        return (getCurrentItems()?.asSequence() ?: emptySequence<DisplayItem>())
                .filterIsInstance<ArticleItem>()
                .map { it.article }
                .toMutableList()
    }

    override fun reset() {

    }

    override fun isPaged(): Boolean {
        return reachedEnd
    }

    override fun fetchItems(): io.reactivex.Observable<List<DisplayItem>> {
        val emitter = io.reactivex.subjects.PublishSubject.create<List<DisplayItem>>()
        // Replaces any earlier subject, so only the latest fetch receives the next result.
        pendingEmitter = emitter
        vm.get()?.loadArticlesPage()
        return emitter
    }

    override fun getFeedName(): String {
        return "search_article_list"
    }
}

/** The data of a resource in any state (null while there is none). */
private fun <T> app.ui2.Resource<T>.safeData(): T? = data

/** The reader's feed of the search hub's article results (the pager the reader pages through). */
typealias ReaderCallbacks = SearchArticlesPager
