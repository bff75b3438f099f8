package app.catalog.cache

import app.client.ArticleLinkAction as ArticleQuery
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.article2.SearchParamsHandler
import app.onboarding.CallbackDispatcher as SearchResultsLambda
import app.listeners.CallbackDispatcher as SearchQueryHandler
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import app.repository.DispatchingFunction as ArticlesResultMapper
import io.reactivex.BackpressureStrategy
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import catalog3.SearchItem
import app.data.CatalogSortOrder
import app.data.SearchRequests
import app.search.SearchArticleParams as ArticleSearchParams
import app.search.SearchArticle
import app.ui2.Resource
import app.feed.item.DisplayItem
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class ArticlesSearchViewModel(a1: PublicationsSearchViewModel, b1: PublicationsSearchViewModel2) {

    var pageIndex: Int = 0
    lateinit var searchArticleParams: ArticleSearchParams
    var cachedItems: ArrayList<Any?>? = null

    val catalogSearch: PublicationsSearchViewModel = a1
    val publicationsSearch: PublicationsSearchViewModel2 = b1
    // The catalog publications search (query text with sort order), under the adapters' name.
    val searchViewModel: PublicationsSearchViewModel get() = catalogSearch
    val disposables = CompositeDisposable()
    val articlesDisposables = CompositeDisposable()
    val termsDisposables = CompositeDisposable()

    val searchParamsSubject: PublishSubject<ArticleSearchParams> =
        PublishSubject.create()

    val querySubject: PublishSubject<String> =
        PublishSubject.create()
    // The search hub emits its article search params here (the debounced params stream).
    val articleParamsUpdates: PublishSubject<ArticleSearchParams> get() = searchParamsSubject
    // The last article search params, null before the first search.
    val searchParams: ArticleSearchParams? get() = if (this::searchArticleParams.isInitialized) searchArticleParams else null
    // Feeds params into the search params stream (the sort spinner re-runs the search with them).
    val paramsRelay: io.reactivex.functions.Consumer<ArticleSearchParams> =
        io.reactivex.functions.Consumer { searchParamsSubject.onNext(it) }

    var searchItems: Resource<List<SearchItem>> = Resource.Idle(false)
    // The search hub reads the search items as its trending items.
    var trendingItems: Resource<List<SearchItem>>
        get() = searchItems
        set(value) { searchItems = value }
    var historyState: Resource<List<app.search.SearchHistoryItem>> = Resource.Idle(false)
    val suggestions = MutableLiveData<Resource<List<com.evsanor.pressreader.android.core.onboarding.model.Interest>>>()
    var articles: Resource<List<SearchArticle>> = Resource.Idle(false)
    val firstPage = 1
    val searchTerms = MutableLiveData<Resource<List<SearchRequests.SearchTerm>>>()
    val articlesResult = MutableLiveData<Resource<ArticlesSearchResult>>()
    val publicationsResult = MediatorLiveData<Resource<PublicationsSearchResult>>()

    // Items that do not fill a complete row of itemsPerRow
    val leftoverItems = arrayListOf<Any?>()
    /**
     * Appended articles are cut to whole rows of this size.
     */
    val itemsPerRow = 6

    var sortOrder = CatalogSortOrder.Relevance
    var query: String = ""
    val catalogResults: MutableLiveData<*>
    // The catalog publications result of the search hub: the catalog search the typed query goes to (setQuery).
    val catalogPublications get() = catalogSearch.results
    // The search over the downloaded (My Library) publications: the hub sets its Downloaded filter
    // and feeds it the same query text.
    val librarySearch = PublicationsSearchViewModel2(b1.isFiltered, b1.featuredRepository, 1)
    // The library publications result, merged before the catalog's.
    val libraryPublications get() = librarySearch.results
    // The service the search runs on: the active one.
    val service: com.evsanor.pressreader.android.core.Service?
        get() = app.di5.AppContainer.getInstance().coreServiceManager.activeService

    // The next page's offset: the continuation token of the last articles reply.
    var page: Int
        get() = pageIndex
        set(value) { pageIndex = value }
    // The terms the last articles reply matched (the query text first, then the server's query tokens).
    var pendingArticles: ArrayList<String> = arrayListOf()
    // The offset and sort order the next articles page is requested with.
    val articlesOffset: Int get() = pageIndex
    val searchOptions: CatalogSortOrder get() = sortOrder
    // The debounced query-terms search (CallbackDispatcher kind 15) runs under these names.
    val pageDisposables: CompositeDisposable get() = termsDisposables
    val articleItems: MutableLiveData<Resource<List<SearchRequests.SearchTerm>>> get() = searchTerms

    init {
        a1.filter = NewspaperFilters.defaultFilter()
        articlesResult.value = Resource.Idle(false)
        catalogResults = a1.searchResults

        // publicationsResult follows b1.results through this mapping.
        publicationsResult.addSource(b1.results, SearchResultsLambda(14, this))

        // Both streams are debounced by 300 ms, so only the last value after a pause gets handled.
        disposables.add(searchParamsSubject
            .toFlowable(BackpressureStrategy.MISSING)
            .debounce(300, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SearchParamsHandler(13, this)))

        disposables.add(querySubject
            .toFlowable(BackpressureStrategy.MISSING)
            .debounce(300, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SearchQueryHandler(15, this)))
    }

    /**
     * Appends list1 so the list ends on a full row. Anything past the last full row goes to
     * leftoverItems, which is always cleared first.
     */
    fun appendFullRows(list: ArrayList<Any?>, list1: List<*>) {
        leftoverItems.clear()
        if (list1.isNotEmpty()) {
            val oldSize = list.size
            val size = list.size + list1.size
            // Example: list 4 and list1 10 give a total of 14 and 12 in full rows, so 8 are
            // appended and 2 kept back. With list 4 and list1 1, the full rows come to 0, which is
            // not above 4, so everything is appended. A total that is an exact multiple of 6 is
            // also appended whole.
            if (size / itemsPerRow * itemsPerRow > list.size &&
                size / itemsPerRow * itemsPerRow != list1.size + list.size
            ) {
                list1.forEachIndexed { i, v ->
                    val viewItem = v as DisplayItem
                    if (i + oldSize < size / itemsPerRow * itemsPerRow) {
                        list.add(viewItem)
                    } else {
                        leftoverItems.add((viewItem))
                    }
                }
            } else {
                list.addAll(list1)
            }
        }
    }

    /** appendFullRows for a typed result list (the search result's items are DisplayItems). */
    @Suppress("UNCHECKED_CAST")
    fun distributeArticles(list: ArrayList<DisplayItem>, list1: List<*>) = appendFullRows(list as ArrayList<Any?>, list1)

    fun searchArticles(
        request: ArticleQuery,
        count: Int,
        offset: Int,
        sort: CatalogSortOrder
    ): Single<*> {
        val requestArticlesParams =
            SearchRequests.searchArticles(request, offset, count, sort)

        // The request runs on the io scheduler, and its result arrives on the main thread.
        return requestArticlesParams
            .map(ArticlesResultMapper(9, this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
