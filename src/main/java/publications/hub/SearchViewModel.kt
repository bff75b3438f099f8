/*
 * Runs the search screen. It starts, updates and clears searches over articles, publications,
 * books and interests, and turns their results into LiveData for the views to observe. start
 * connects the repository's result streams to mediators for the has-results, empty, error, loading
 * and search states. It uses a merged library-plus-catalog publications source when online and the
 * catalog result alone when offline. Query methods either push new parameters into the repository
 * or start Rx loads, some delayed by 300 ms, whose subscriptions sit in separate composite
 * disposables. start must run before the mediators and aliases show anything, and onCleared
 * disposes every subscription and resets the repository's search state.
 */
package publications.hub

import app.analytics3.CompositeAnalyticsTracker
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import api.SearchApi
import api.getSearchHistory
import app.catalog4.CatalogRepository
import com.google.gson.JsonParser
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.core.catalog.Publication2
import com.evsanor.pressreader.android.publications.adapter.SearchPagerAdapter
import com.evsanor.pressreader.android.publications.model.PublicationsSearchQuery
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import app.device.AppConfig
import app.text.util.DeviceInfo
import app.di5.AppContainer
import app.repository.InterestsManager
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import catalog3.SearchItem
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.cancel
import app.books2.BookItem
import app.search.SearchArticleParams
import app.search.SearchHistoryItem
import app.ui2.Resource
import app.ui2.ResourceStrings
import resources.loadingOf
import app.catalog.cache.ArticlesSearchViewModel
import app.catalog.cache.ArticlesSearchCallback
import app.data.CatalogSortOrder
import app.callbacks.SwitchFunction
import app.client.ArticleLinkAction as SearchText
import com.evsanor.pressreader.android.core.onboarding.model.Interest

/**
 * The search repository is both read and reset here: its results, query, params, library and
 * catalog searches, history, trending state and disposables. The books catalog serves the books
 * tab, the configuration switches features on or off, the strings supply error text and the
 * tracker logs the screen opening.
 */
class SearchViewModel(
    val searchRepository: ArticlesSearchViewModel,
    val booksRepository: CatalogRepository,
    @JvmField
    val appConfiguration: AppConfig,
    val resourcesManager: ResourceStrings,
    val analyticsTracker: CompositeAnalyticsTracker
) : ViewModel() {

    /**
     * start creates this only when region filtering is on and a service is active; while it is
     * null, searchInterests and loadMoreInterests do nothing.
     */
    var interestsManager: InterestsManager? = null
    /**
     * Null until start records whether the search runs online.
     */
    var onlineMode: Boolean? = null
    @JvmField
    var isLocalSearch = false
    /**
     * Set back to null each time searchBooks runs.
     */
    var lastSearchTerm: String? = null
    val onlineMediaLive = MutableLiveData<Boolean?>(null)
    val searchResultsLiveData = MutableLiveData<SearchPagerAdapter.SearchSection>()
    val newspapersFilterLiveData = MutableLiveData<SearchPagerAdapter.SearchSection>()
    /**
     * True while the search field has focus or a results section is set; start recomputes it when
     * focus, the section or the articles result changes.
     */
    val searchStateLive = MediatorLiveData<Boolean>()
    val trendingItemsLive = MutableLiveData<Resource<List<SearchItem>>>()
    /**
     * Recent searches from the server; buildRecentSearches combines it with the repository's
     * suggestions.
     */
    val searchHistoryLive = MutableLiveData<Resource<List<SearchHistoryItem>>>()
    /**
     * Number of history entries loadSearchHistory requests.
     */
    val pageSize = 10
    /**
     * Filled by buildRecentSearches once start adds history and suggestions as its sources.
     */
    val recentSearchesLive = MediatorLiveData<Resource<List<SearchItem>>>()
    /**
     * Chooses the first page: when true, start and loadPublications load search history into
     * recent searches; when false, they use trending items.
     */
    val isFirstPageLoadEnabled = true
    val isArticlesLoading = MutableLiveData<Boolean>()
    @JvmField
    val suggestionsLiveData = MutableLiveData<Resource<List<Interest>>>()
    val booksLiveData = MutableLiveData<Resource<List<BookItem>>>()
    /**
     * Query of the books now shown; set only when a books search succeeds and emptied for an empty
     * query.
     */
    var lastBooksQuery: String = ""
    val homeFeedSectionLive = MutableLiveData<HomeFeedSection>()
    val queryLiveData = MutableLiveData<String>()
    val selectedBookLive = MutableLiveData<BookItem>()
    /**
     * start replaces this with the repository's articles result; until then it is a fresh empty
     * LiveData, so mediators are attached only after start assigns it.
     */
    var articlesLiveData: MutableLiveData<*> = MutableLiveData<Any?>()
    /**
     * start sets this to the online merge mediator or to the catalog result.
     */
    var publicationsLiveData: MutableLiveData<*> = MutableLiveData<Any?>()
    /**
     * Reused list that mergePublicationResults clears and refills with the library publications on
     * every merge.
     */
    val selectedPublications = ArrayList<Publication2>()
    val hasResultsLive = MediatorLiveData<Boolean>()
    val searchFocusLive = MutableLiveData<Boolean>()
    val refreshLive = MutableLiveData<Boolean>()
    /**
     * These three status mediators get their sources in start, from the articles and publications
     * results (loading also from interests and books).
     */
    val emptyStateLiveData = MediatorLiveData<Resource<Boolean>>()
    val errorStateLiveData = MediatorLiveData<Resource<Boolean>>()
    val loadingStateLiveData = MediatorLiveData<Resource<Boolean>>()
    @JvmField
    val titleLiveData = suggestionsLiveData.map { toStatus(it) }
    /**
     * Books status, derived the same way as the interests status.
     */
    val descriptionLiveData = booksLiveData.map { toStatus(it) }
    /** The books tab's status (its loading/empty/error line), as the books page observes it. */
    val subtitleLiveData get() = descriptionLiveData
    /** The books search page size, the query of the shown books and the subscriptions of the books pages. */
    val booksPageSize get() = booksLimit
    val currentQuery: String get() = lastBooksQuery
    val searchDisposables get() = booksDisposables
    /**
     * Limit passed to the books repository's searchBooks.
     */
    val booksLimit = 20
    val itemsLimit = 18
    /** The publications search's page size (the results list loads the next page near its end). */
    val publicationsSearchPageSize get() = itemsLimit
    /** The search repository, under the name the publications results list reads it. */
    val catalogRepository get() = searchRepository
    /**
     * Page size placed in every SearchArticleParams that searchArticles builds.
     */
    val articlesLimit = 72
    var lastQueryText: String = ""
    /**
     * Article query held back until applyPendingQuery runs it; clearSearch empties it.
     */
    var pendingQueryText: String = ""
    /**
     * Each group of subscriptions has its own container, so a new books or interests search can
     * clear only its own request in flight; onCleared clears all three.
     */
    val disposables = CompositeDisposable()
    val interestsDisposables = CompositeDisposable()
    val booksDisposables = CompositeDisposable()
    /**
     * Read once at construction from the discovery setting. It gates interest loading, the Books
     * and Interests tabs, and the interest reset in clearSearch.
     */
    val isRegionFiltered: Boolean = appConfiguration.discovery.enabled
    val isOfflineAllowed: Boolean = !appConfiguration.offline.disabled
    /**
     * Publications lists by key; clearSearch empties it.
     */
    val searchResultsCache = LinkedHashMap<String, List<Publication2>>()

    /** The search state the result lists read: the last term, the shown query and the articles' sorting. */
    val searchState: SearchViewModel get() = this

    /** The article results' sort order (relevance or date). */
    val sorting: CatalogSortOrder get() = searchRepository.sortOrder

    /**
     * Tears down in a fixed order. First the repository's subscriptions go, then the publications
     * search scope is cancelled. Search state, articles subscriptions, and the trending and
     * history states are reset next. This class's own three containers are cleared last.
     */
    override fun onCleared() {
        val repository = searchRepository
        repository.disposables.clear()
        val publicationsSearch = repository.publicationsSearch
        val scope = publicationsSearch.searchScope
        // The scope exists only after a publications search has created one; it is set to null
        // after cancel so a cancelled scope is not used again.
        if (scope != null) {
            scope.cancel()
            publicationsSearch.searchScope = null
        }
        publicationsSearch.reset()
        repository.librarySearch.reset()
        repository.articlesDisposables.clear()
        // Idle rather than Loading, because start's trending path fetches only when it finds the
        // Idle state.
        repository.trendingItems = Resource.Idle(false)
        repository.historyState = Resource.Idle(false)
        disposables.clear()
        interestsDisposables.clear()
        booksDisposables.clear()
    }

    /**
     * Resets every search to empty: the query, interests (with region filtering), books (in a
     * local search), articles with empty text at offset 0, the publications filter, and the
     * repository's results and suggestions.
     */
    fun clearSearch() {
        setQuery("", false)
        if (isRegionFiltered) {
            // If interestsManager is still null, searchInterests returns at once.
            searchInterests("")
        }
        if (isLocalSearch) {
            // For an empty query, searchBooks cancels pending loads and sets Idle without making a
            // request.
            searchBooks("")
        }
        pendingQueryText = ""
        searchArticles(SearchText("", 0))
        val repository = searchRepository
        val publicationsSearch = repository.publicationsSearch
        publicationsSearch.filter = NewspaperFilters.defaultFilter()
        val results = publicationsSearch.results
        // Writes only when the value is not already Idle; LiveData would otherwise notify
        // observers again with no change.
        if (results.value !is Resource.Idle<*>) {
            results.value = Resource.Idle(false)
        }
        repository.articlesResult.value = Resource.Idle(false)
        repository.suggestions.value = Resource.Idle(false)
        searchResultsCache.clear()
    }

    /**
     * Maps a list resource to a status. Idle, and Loading without data, give Loading. Loading with
     * older data counts as success, so existing rows stay. Error keeps its message. An empty
     * Success becomes an error from R.string.error_searching formatted with the repository's
     * query. Any other value, null included, gives success.
     */
    fun <T> toStatus(resource: Resource<List<T>>?): Resource<Boolean> {
        if (resource is Resource.Idle<*>) {
            return Resource.Loading()
        }
        if (resource is Resource.Loading<*>) {
            if (resource.data == null) {
                return Resource.Loading()
            }
            return Resource.Success(true, false)
        }
        if (resource is Resource.Error<*>) {
            return Resource.Error(resource.message, false)
        }
        if (resource is Resource.Success) {
            if (resource.data.isEmpty()) {
                val errorMessage = String.format(
                    resourcesManager.getString(R.string.error_searching),
                    searchRepository.query
                )
                return Resource.Error(errorMessage, false)
            }
            return Resource.Success(true, false)
        }
        return Resource.Success(true, false)
    }

    /**
     * Marks history as loading while keeping old items, mirrors that on the repository's
     * historyState, and requests pageSize entries. onErrorReturnItem turns upstream failures into
     * an empty list, so observers then get an empty Success. The subscription joins the
     * repository's disposables, which onCleared clears.
     */
    fun loadSearchHistory() {
        val history = searchHistoryLive
        history.value = loadingOf(history.value)
        val onLoaded: (Resource<List<SearchHistoryItem>>) -> Unit = { resource ->
            searchHistoryLive.value = resource
        }
        val repository = searchRepository
        repository.historyState = repository.historyState.toLoading()
        val disposable = SearchApi.getSearchHistory(repository.service, pageSize, "")
            .onTerminateDetach()
            .onErrorReturnItem(emptyList())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ items ->
                val loaded = Resource.Success(items, false)
                // historyState is set before the LiveData, so readers of the repository see the
                // same items.
                repository.historyState = loaded
                onLoaded(loaded)
            }, { error ->
                repository.historyState = Resource.Error(error.message.orEmpty(), false)
            })
        repository.disposables.add(disposable)
    }

    /** The interests carousel's next page (its scroll asks near the end). */
    fun load() = loadMoreInterests()

    /**
     * Appends the next page of interests. Nothing happens while a load is running, so repeated
     * scroll triggers near the end start only one request at a time. The new page is added to the
     * items shown before the call; for example, 10 shown plus 10 loaded gives 20. A failure
     * replaces the list with an Error.
     */
    fun loadMoreInterests() {
        val interests = suggestionsLiveData
        if (interests.value !is Resource.Loading<*>) {
            val manager = interestsManager
            if (manager != null) {
                val currentItems = interests.value?.data
                // The Loading value keeps the old items, so the list stays visible during the
                // load.
                interests.value = interests.value?.toLoading()
                val disposable = manager.load()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onTerminateDetach()
                    .subscribe({ loaded ->
                        suggestionsLiveData.value = Resource.Success(currentItems.orEmpty() + loaded, false)
                    }, { error ->
                        suggestionsLiveData.value = Resource.Error(error.message.orEmpty(), false)
                    })
                interestsDisposables.add(disposable)
            }
        }
    }

    /**
     * Combines library and catalog publications into one result. Once both have finished, library
     * items come first, then catalog items not already present, with the filter and facets taken
     * from the catalog. For example, library [A, B] and catalog [B, C, D] give [A, B, C, D]. If
     * either source is still running, or only one has been set, the result is Loading; both null
     * or Idle gives Idle.
     */
    fun mergePublicationResults(): Resource<PublicationsSearchResult> {
        val repository = searchRepository
        val libraryResult = repository.libraryPublications.value
        val catalogResult = repository.catalogPublications.value
        // When both sources failed, the library error stands for the combined result.
        if (libraryResult != null && libraryResult is Resource.Error<*> && catalogResult != null && catalogResult is Resource.Error<*>) {
            return libraryResult
        }
        if ((libraryResult is Resource.Success<*> || libraryResult is Resource.Error<*>) &&
            (catalogResult is Resource.Success<*> || catalogResult is Resource.Error<*>)
        ) {
            // Library publications come first, followed by catalog publications not already among them
            val selected = selectedPublications
            selected.clear()
            val libraryNewspapers = libraryResult?.data?.newspapers?.data
            if (libraryNewspapers != null) {
                selected.addAll(libraryNewspapers)
            }
            val catalogData = catalogResult?.data
            val catalogNewspapers = catalogData?.newspapers?.data ?: emptyList()
            // contains relies on Publication2's equality and scans the library list once for each
            // catalog item.
            val merged = catalogNewspapers.filter { !selected.contains(it) }.toMutableList()
            merged.addAll(0, selected)
            // Without catalog data, the default filter is used and the facet lists fall back to
            // empty.
            val filter = catalogResult?.data?.filter ?: NewspaperFilters.defaultFilter()
            val newspapers = Resource.Success<List<Publication2>>(merged, false)
            val countries = catalogResult?.data?.countries ?: emptyList()
            val categories = catalogResult?.data?.categories ?: emptyList()
            val languages = catalogResult?.data?.languages ?: emptyList()
            val regions = catalogResult?.data?.regions
            val customCategories = catalogResult?.data?.customCategories
            val result = PublicationsSearchResult(
                filter, newspapers, countries, categories, languages, regions, customCategories
            )
            // The fromCache flag comes from the catalog result only.
            return Resource.Success(result, catalogResult!!.fromCache)
        }
        if (libraryResult != null && libraryResult !is Resource.Idle<*> || catalogResult != null && catalogResult !is Resource.Idle<*>) {
            return Resource.Loading()
        }
        return Resource.Idle(false)
    }

    /**
     * Builds the first-page list from history and suggestions. With history loaded, it adds a
     * clear-history row and history rows, then a show-all row and suggestion rows. History is cut
     * to 8 rows on tablets or 4 on phones only when there are suggestions to show. For example, a
     * phone with 6 history entries and 5 suggestions gets clear, 4 history, show all, 4
     * suggestions: 10 rows. A history error passes through; anything else gives Loading.
     */
    fun buildRecentSearches(): Resource<List<SearchItem>> {
        val history = searchHistoryLive.value
        val suggestions = searchRepository.suggestions.value
        if (history is Resource.Success) {
            val hasSuggestions = suggestions is Resource.Success<*>
            val limitHistory = suggestions is Resource.Success && suggestions.data.isNotEmpty()
            val maxItems = if (DeviceInfo.isTablet()) 8 else 4
            val resultItems = ArrayList<SearchItem>()
            if (history.data.isNotEmpty()) {
                // The clear-history row appears only when there is at least one history entry.
                resultItems.add(SearchItem.ClearHistoryItem)
                if (limitHistory) {
                    resultItems.addAll(history.data.take(maxItems).map { SearchItem.HistoryItem(it.text) })
                } else {
                    resultItems.addAll(history.data.map { SearchItem.HistoryItem(it.text) })
                }
            }
            if (hasSuggestions && suggestions is Resource.Success) {
                if (suggestions.data.isNotEmpty()) {
                    resultItems.add(SearchItem.ShowAllItem)
                    resultItems.addAll(suggestions.data.take(maxItems).map { SearchItem.StorySuggestionItem(it.name) })
                }
            }
            return Resource.Success(resultItems, false)
        }
        if (history is Resource.Error<*>) {
            return Resource.Error(history.message, history.recoverable)
        }
        return Resource.Loading()
    }

    /**
     * Must run once per ViewModel: a second call would add the same sources with new observers,
     * which MediatorLiveData rejects. It records the online mode, reads the thumbnail base, resets
     * trending and history to Idle, and chooses the publications source. Then it attaches every
     * mediator source, loads the first page and logs the screen opening.
     */
    fun start(isOnline: Boolean) {
        onlineMode = isOnline
        // The thumbnail request starts only when a current service exists; on error pendingQuery
        // is reset.
        AppContainer.instance.coreServiceManager.getCurrentService()?.let { service ->
            disposables.add(app.data.ImageUrls.getThumbnailUrls(service).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ pendingQuery = it as String? ?: "" }, { pendingQuery = "" }))
        }
        val trendingItems = trendingItemsLive
        trendingItems.value = Resource.Idle(false)
        val history = searchHistoryLive
        history.value = Resource.Idle(false)
        val repository = searchRepository
        articlesLiveData = repository.articlesResult
        val publications: MutableLiveData<*>
        // Online, a mediator recomputes the merge whenever either the catalog or the library
        // result changes; offline, the catalog result is used directly.
        if (isOnline) {
            val mediator = MediatorLiveData<Resource<PublicationsSearchResult>>()
            publications = mediator
            mediator.addSource(repository.catalogPublications) { mediator.value = mergePublicationResults() }
            mediator.addSource(repository.libraryPublications) { mediator.value = mergePublicationResults() }
        } else {
            publications = repository.catalogPublications
        }
        publicationsLiveData = publications
        // True when any of articles, publications or interests holds something other than Idle or
        // Loading without data.
        for (source in listOf(articlesLiveData, publications, suggestionsLiveData)) {
            // The lambda reads the current fields, not the loop variable, so every source change
            // runs the same full check.
            hasResultsLive.addSource(source as LiveData<*>) {
                hasResultsLive.value = !isIdleOrEmpty(articlesLiveData.value as Resource<*>?) ||
                    !isIdleOrEmpty(publicationsLiveData.value as Resource<*>?) ||
                    !isIdleOrEmpty(suggestionsLiveData.value)
            }
        }
        for (source in listOf(articlesLiveData, publicationsLiveData)) {
            val liveData = source as LiveData<*>
            // The empty state: loading until articles or publications have something to show, then
            // the publications error or no-results message, else success (SwitchFunction's branch).
            emptyStateLiveData.addSource(liveData) { SwitchFunction(22, this)(it) }
            // Error only when articles and publications both failed; a single failure gives Idle.
            errorStateLiveData.addSource(liveData) {
                errorStateLiveData.value =
                    if (articlesLiveData.value is Resource.Error<*> && publicationsLiveData.value is Resource.Error<*>) {
                        Resource.Error("", true)
                    } else {
                        Resource.Idle(false)
                    }
            }
        }
        // Loading while any of the four results is Loading, Idle otherwise.
        for (source in listOf(articlesLiveData, publicationsLiveData, suggestionsLiveData, booksLiveData)) {
            loadingStateLiveData.addSource(source as LiveData<*>) {
                val isLoading = listOf(articlesLiveData, publicationsLiveData, suggestionsLiveData, booksLiveData)
                    .any { it.value is Resource.Loading<*> }
                loadingStateLiveData.value = if (isLoading) Resource.Loading() else Resource.Idle(false)
            }
        }
        // The value depends only on focus and the section; the articles source just adds another
        // moment to recompute it.
        for (source in listOf(searchFocusLive, searchResultsLiveData, articlesLiveData)) {
            val state = searchStateLive
            state.addSource(source as LiveData<*>) {
                state.value = searchFocusLive.value == true || searchResultsLiveData.value != null
            }
        }
        // Interests need an active service; without one, interestsManager stays null.
        if (isRegionFiltered) {
            val service = AppContainer.instance.serviceManager.activeService
            if (service != null) {
                interestsManager = InterestsManager(service)
            }
        }
        // History and suggestions feed the recent-searches mediator, which rebuilds on every
        // change; then history loading starts.
        if (isFirstPageLoadEnabled) {
            val recentSearches = recentSearchesLive
            recentSearches.addSource(history) { recentSearches.value = buildRecentSearches() }
            recentSearches.addSource(repository.suggestions) { recentSearches.value = buildRecentSearches() }
            loadSearchHistory()
        } else {
            // Trending path: it shows Loading and fetches only when the repository's state is Idle
            // and a service is active. Loading means a fetch is already running, and Success or
            // Error is reused as it is.
            trendingItemsLive.value = Resource.Loading()
            val onLoaded: (Resource<List<SearchItem>>) -> Unit = { resource -> updateTrendingItems(resource) }
            val current = repository.trendingItems
            if (current !is Resource.Loading<*>) {
                if (current is Resource.Idle<*> && AppContainer.instance.serviceManager.activeService != null) {
                    repository.trendingItems = repository.trendingItems.toLoading()
                    // A fixed JSON array is parsed here, and each object becomes one trending
                    // item.
                    val entries = JsonParser.parseString("[{\"name\": \"Fernando Castillo\"},{\"name\": \"Andreas Pereira\"},{\t\"name\": \"Wall Street Journal\"},{\"name\": \"New York Times\"},{\"name\": \"Jodie comer\"},{\"name\": \"Donald trump\"},{\"name\": \"Poker\"}]")
                        .asJsonArray
                    val items: List<SearchItem> = entries.map { SearchItem.TrendingItem(it.asJsonObject) }
                    // fromArray with this single list emits the list once, so singleOrError
                    // succeeds with it.
                    val disposable = Observable.fromArray(items)
                        .singleOrError()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ loaded ->
                            repository.trendingItems = Resource.Success(loaded, false)
                            onLoaded(repository.trendingItems)
                        }, { error ->
                            repository.trendingItems = Resource.Error(error.message.orEmpty(), false)
                            onLoaded(repository.trendingItems)
                        })
                    repository.disposables.add(disposable)
                }
            }
            // Publishes the current state right away; a fetch started above reports again through
            // onLoaded.
            updateTrendingItems(repository.trendingItems)
        }
        // Logs the screen opening off the main thread; the subscription is kept so onCleared
        // disposes it.
        val disposable = Completable.fromAction { analyticsTracker.onSearchScreenOpened() }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { }
        disposables.add(disposable)
    }

    /**
     * The repository reacts to emissions on articleParamsUpdates, and loadMoreArticles reuses the
     * stored searchArticleParams for later pages.
     */
    fun searchArticles(query: SearchText) {
        val params = SearchArticleParams(query, articlesLimit)
        val repository = searchRepository
        repository.searchArticleParams = params
        repository.articleParamsUpdates.onNext(params)
    }

    /**
     * Runs the held-back query once and then empties it, so a second call does nothing.
     */
    fun applyPendingQuery() {
        if (pendingQueryText.isNotEmpty()) {
            searchArticles(SearchText(pendingQueryText, 0))
            pendingQueryText = ""
        }
    }

    /**
     * Clears any books request in flight first, so only the newest query can write results. An
     * empty query sets Idle without a request. Otherwise the result shows Loading, then after 300
     * ms the books repository is asked for booksLimit books. A call within that delay clears the
     * pending subscription before it subscribes, so typing triggers only the last query.
     */
    fun searchBooks(query: String) {
        val books = booksDisposables
        books.clear()
        lastSearchTerm = null
        val booksLive = booksLiveData
        if (query.length == 0) {
            lastBooksQuery = ""
            booksLive.value = Resource.Idle(false)
            return
        }
        booksLive.value = Resource.Loading()
        @Suppress("UNCHECKED_CAST")
        val disposable = (booksRepository.searchBooks(booksLimit, query, null) as io.reactivex.Single<List<BookItem>>)
            .delaySubscription(300, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onTerminateDetach()
            .subscribe({ items ->
                lastBooksQuery = query
                booksLiveData.value = Resource.Success(items, false)
            }, { error ->
                booksLiveData.value = Resource.Error(error.message.orEmpty(), false)
            })
        books.add(disposable)
    }

    /**
     * Restarts the interests list from page 0 for the query, with the same 300 ms delay and
     * cancellation as searchBooks; later pages come from loadMoreInterests using the manager's
     * stored page and query.
     */
    fun searchInterests(query: String) {
        val manager = interestsManager
        if (manager != null) {
            val interests = interestsDisposables
            interests.clear()
            suggestionsLiveData.value = Resource.Loading()
            manager.items.clear()
            manager.page = 0
            manager.query = query
            val disposable = manager.load()
                .delaySubscription(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe({ loaded ->
                    suggestionsLiveData.value = Resource.Success(loaded, false)
                }, { error ->
                    suggestionsLiveData.value = Resource.Error(error.message.orEmpty(), false)
                })
            interests.add(disposable)
        }
    }

    /**
     * Fetches the next articles page only when no load is running and some articles are shown; a
     * missing or empty list leaves nothing to continue. It marks the result Loading with the old
     * data and requests the page at the repository's articlesOffset with the saved params and
     * options. ArticlesSearchCallback receives the page together with the current items.
     */
    fun loadMoreArticles() {
        val repository = searchRepository
        val articles = repository.articlesResult
        if (articles.value !is Resource.Loading<*>) {
            val currentItems = articles.value?.data?.items
            if (currentItems != null && currentItems.isNotEmpty()) {
                val loading = articles.value?.toLoading()
                if (loading != null) {
                    articles.value = loading
                }
                val params = repository.searchArticleParams
                val disposable = repository.searchArticles(
                    params.query, params.pageSize, repository.articlesOffset, repository.searchOptions
                ).subscribe({ result ->
                    ArticlesSearchCallback(repository, loading as Resource.Loading<*>?, currentItems)(result as List<*>?)
                }, { error ->
                    articles.value = Resource.Error(error.message.orEmpty(), false)
                })
                repository.articlesDisposables.add(disposable)
            }
        }
    }

    /**
     * Stores the query on the repository and sends it to the catalog publications search with that
     * search's current sorting. With isBookUrl, the library search gets it too, filtered to
     * downloaded items, sorted by title and labelled with the My Library navigation string.
     */
    fun setQuery(query: String, isBookUrl: Boolean) {
        val repository = searchRepository
        repository.query = query
        if (isBookUrl) {
            val title = AppContainer.instance.context.getString(R.string.navigation_my_library)
            val filter = NewspaperFilter(
                NewspaperFilter.FilterMode.Downloaded,
                title,
                NewspaperFilter.SortOrder.Title
            )
            val librarySearch = repository.librarySearch
            librarySearch.filter = filter
            librarySearch.queries.onNext(query)
        }
        val publicationsSearch = repository.catalogSearch
        val sorting = publicationsSearch.sorting
        publicationsSearch.queries.accept(PublicationsSearchQuery(query, sorting))
    }

    /**
     * Copies a trending state into trendingItemsLive. Any data wins and shows as Success, even
     * inside Loading or Error. Loading without data keeps the old items in a Loading wrapper, and
     * Error without data becomes an Error marked recoverable. Idle without data changes nothing.
     */
    fun updateTrendingItems(resource: Resource<List<SearchItem>>) {
        val list = resource.data
        val trendingItems = trendingItemsLive
        if (list != null) {
            trendingItems.value = Resource.Success(list, false)
            return
        }
        if (resource is Resource.Loading<*>) {
            trendingItems.value = loadingOf(trendingItems.value)
            return
        }
        if (resource is Resource.Error<*>) {
            trendingItems.value = Resource.Error("", true)
        }
    }

    // The names the search adapters and views read these states under.

    /** The articles search result (the repository's, as start() wires it). */
    val sourceLiveData get() = searchRepository.articlesResult
    /** The publications result start() wired: library and catalog merged when online. */
    @Suppress("UNCHECKED_CAST")
    val mergedSourceLiveData: LiveData<Any?> get() = publicationsLiveData as LiveData<Any?>
    @JvmField val interestsLiveData = suggestionsLiveData
    /** The publications page's empty state (the search results view's adapter observes it). */
    val emptyStateMediator: MediatorLiveData<Resource<Boolean>> get() = emptyStateLiveData
    /** The two results the empty state reads: the articles' and the publications'. */
    val hubResult: LiveData<*> get() = articlesLiveData
    val searchResult: LiveData<*> get() = publicationsLiveData
    /** The merged publications result now (library first, then the catalog's). */
    fun currentSearchResult(): Resource<PublicationsSearchResult> = mergePublicationResults()
    val suggestions: LiveData<Resource<List<Interest>>> get() = suggestionsLiveData
    @JvmField val homeFeedSectionLiveData = homeFeedSectionLive
    /** The picked book, which the search field shows as its tag. */
    @JvmField val tagLiveData = selectedBookLive
    /** Whether the query has a keyword, so the article rows are shown. */
    @JvmField val hasArticlesLiveData = MutableLiveData<Boolean>()
    /** The rows' saved scroll states, by row key; a new query clears them. */
    @JvmField val visibleCache = HashMap<String, android.os.Parcelable?>()

    /** The current service's thumbnail base URL (read at start): the publication results build their covers' addresses from it. */
    var pendingQuery: String = ""

    /**
     * Next articles page, for the list's scroll trigger.
     */
    fun loadArticlesPage() = loadMoreArticles()

    /** The articles view's status sources: loading while any source loads, and the both-failed error. */
    val loadingStateMediator: LiveData<Resource<Boolean>> get() = loadingStateLiveData
    val errorStateMediator: LiveData<Resource<Boolean>> get() = errorStateLiveData

    // The search screen (publications.ui.SearchFragment and its query listener) reads these.

    /** Null until the screen initialized the search; then whether it searches online. */
    var online: Boolean?
        get() = onlineMode
        set(value) { onlineMode = value }

    /** Opened from the downloaded items, the search is local (library articles and books). */
    fun initialize(openedFromDownloaded: Boolean) {
        // A search opened from downloaded items runs offline: start gets false, so publications
        // come straight from the catalog result.
        isLocalSearch = openedFromDownloaded
        start(!openedFromDownloaded)
    }

    /** With auto loading the first page shows the recent searches, else the trending items. */
    val isAutoLoadEnabled: Boolean get() = isFirstPageLoadEnabled
    /**
     * Recent searches as a plain list; states without data become an empty list.
     */
    val resultItemsMediator = MediatorLiveData<List<SearchItem>>().apply {
        addSource(recentSearchesLive) { value = it.data ?: emptyList() }
    }
    /**
     * Trending items as a plain list; states without data become an empty list.
     */
    val resultItemsLiveData: LiveData<List<SearchItem>> = trendingItemsLive.map { it.data ?: emptyList() }
    val isEmptyLiveData: LiveData<Boolean> = emptyStateLiveData.map { isIdleOrEmpty(it) }
    val hasResultsMediator: LiveData<Boolean> get() = hasResultsLive
    @JvmField
    val isLoading = MediatorLiveData<Boolean>().apply {
        // True only while the combined loading status is Loading.
        addSource(loadingStateLiveData) { value = it is Resource.Loading<*> }
    }
    @JvmField val hasSuggestionsLiveData = MutableLiveData<Boolean>()
    val newspapersLiveData: LiveData<SearchPagerAdapter.SearchSection> get() = searchResultsLiveData

    /** The result tabs: publications always, the others as the search offers them. */
    val searchSections = java.util.TreeSet<SearchPagerAdapter.SearchSection>().apply {
        // TreeSet orders the tabs by the enum's declaration order whatever the insertion order,
        // and ignores duplicate adds.
        add(SearchPagerAdapter.SearchSection.Publications)
        if (isRegionFiltered) {
            add(SearchPagerAdapter.SearchSection.Books)
            add(SearchPagerAdapter.SearchSection.Interests)
        }
    }

    /** The query the articles tab searches for, once there is one. */
    var availableArticlesTag: String? = null

    fun addArticlesSection() {
        // Adding Articles again has no effect, since searchSections is a set.
        searchSections.add(SearchPagerAdapter.SearchSection.Articles)
    }

    /** The articles tab shows once an article search has a query. */
    fun checkArticles() {
        val query = searchRepository.query
        // A null query and an empty query both clear the tag.
        availableArticlesTag = if (query.isNullOrEmpty()) null else query
        if (availableArticlesTag != null) addArticlesSection()
    }

    fun searchArticles() {
        // Does nothing while no articles tag is set; otherwise searches the tag from offset 0.
        availableArticlesTag?.let { searchArticles(SearchText(it, 0)) }
    }

    fun searchArticles(query: String) = searchArticles(SearchText(query, 0))

    fun setSearchParams(params: SearchText) = searchArticles(params)

    fun submitPendingQuery() = applyPendingQuery()

    fun resetSearch() {
        // Runs clearSearch, then forgets the articles tag and the saved row scroll states; the
        // Articles tab stays in searchSections.
        clearSearch()
        availableArticlesTag = null
        visibleCache.clear()
    }

    /** The first page again: recent searches, or the trending items. */
    fun loadPublications() {
        // Refreshes the first page; the trending branch only republishes the repository's stored
        // state and starts no request.
        if (isFirstPageLoadEnabled) loadSearchHistory() else updateTrendingItems(searchRepository.trendingItems)
    }

    companion object {
        fun isIdleOrEmpty(resource: Resource<*>?): Boolean {
            // Null, Idle, and Loading without data count as empty; Error and Success, even an
            // empty Success, do not.
            return resource == null || resource is Resource.Idle<*> || resource is Resource.Loading<*> && resource.data == null
        }
    }
}

/** The same data, now loading again. */
private fun <T> Resource<T>.toLoading(): Resource<T> = Resource.loading(this)
