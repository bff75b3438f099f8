/*
 * Adapts a book catalog, the user's book licenses, library entries and purchases to the catalog
 * repository interface as RxJava Singles. Most calls build a RestRequest from a base URL peeked
 * from OnlineViewResource (an empty string when none is pending) and the active service of one
 * injected data source, then map the JSON through that source's parse helpers. Shared mutable
 * state memoizes results: cachedBooks holds the licensed books, loadedBooks holds the banner
 * books, and featuredState and availabilityState hold the featured-load and availability results.
 * clear() resets all of these except cachedBooks. Paged sections go through fetchBooksForFilter,
 * which loads owned books first and then the requested page through fetchFeaturedBooks.
 */
package app.repository

import app.books.BooksCacheReset
import app.books.BooksRepository
import app.catalog4.CatalogRepository
import app.di5.AppContainer
import app.device.Constants
import library.LibraryBookItem
import app.books2.BookAccessInfo
import app.books2.BookAccessState
import app.model.BookDetails
import app.books2.BookItem
import app.books2.BookPagedResult
import app.books2.BookPurchaseProduct
import app.books2.BookRenewLicense
import app.books2.BookSection
import app.books2.BooksId
import app.model.LibraryBook
import app.onlineview.OnlineViewResource
import app.screen.BookScreen
import app.services2.AppServices
import app.services2.CoreHolder
import app.services2.ReaderServices
import app.ui2.Resource
import app.puzzles.StoreLambda

import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.catalog.Publication2
import app.catalog.cache.loading
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.core.net.RestRequest

/**
 * Each injected source supplies a service manager and parsers. The repository keeps cross-call
 * state in its mutable fields, and these are not guarded by a lock, except that observeOnline is
 * synchronized.
 */
class DefaultBooksRepository(
    val catalodDS: BooksRepository,
    val sessionDS: BooksCacheReset,
    val contentDS: ReaderServices,
    val purchaseDS: CoreHolder,
    val libraryDS: AppServices
) : CatalogRepository {

    /**
     * Licensed books. Null means they are not loaded yet. fetchBooksForFilter fills this on its
     * first successful license load, and isSubscribed and loadBookDetails read it. clear() leaves
     * it untouched.
     */
    var cachedBooks: List<BookItem>? = null
    /**
     * Set only by refresh and returned by getCachedItems. It stays empty unless refresh received
     * at least the number of items it asked for.
     */
    var loadedBooks: List<BookItem> = emptyList()
    /**
     * handleRequest starts a load only while this is Idle. After it moves to Success or Failed,
     * later calls do nothing until clear() resets it to Idle.
     */
    var featuredState: Resource<BookPagedResult> = Resource.Idle(false)
    /**
     * observeOnline only ever stores a Success here. Idle means the next call checks availability
     * again.
     */
    var availabilityState: Resource<Boolean> = Resource.Idle(false)

    /**
     * Holds the observer created by handleRequest. CompositeDisposable.clear() disposes an
     * in-flight featured load but keeps the container usable for later additions.
     */
    val subscriptions: io.reactivex.disposables.CompositeDisposable = io.reactivex.disposables.CompositeDisposable()

    /** The catalog API the page callables query (FeaturedFilterCallable): this repository itself. */
    val secondaryApi: CatalogRepository get() = this

    /**
     * The lock covers only building the Single. The catalog request and the write to
     * availabilityState in doOnSuccess happen later on an io thread, outside the lock.
     */
    @Synchronized
    override fun observeOnline(): io.reactivex.Single<Boolean> {
        val isConfigAvailable =
            AppContainer.getInstance().appConfiguration.books.isOnline
        val url = OnlineViewResource.bookCatalogResource

        "DefaultBooksRepository | isBooksAvailable | param == $isConfigAvailable | url == ${url.peekPending()}".also {
            val logger = logging.Logger.Forest
            logger.tag("DefaultBooksRepository")
            logger.i(it)
        }

        // A cached Success is returned before the read-only setting and URL are checked. Changes
        // to them have no effect until clear() resets this state.
        val state = availabilityState
        if (state is Resource.Success) {
            return io.reactivex.Single.just(state.data)
        }

        val isReadOnly = AppContainer.getInstance().userSettings.isReadOnly
        val isOnlineUrl = !url.peekPending().isNullOrEmpty()

        // All three conditions must hold. For example, with the config flag true and no pending
        // catalog URL, the result is false and no request is made.
        val isAvailable = isConfigAvailable && isOnlineUrl && !isReadOnly

        if (!isAvailable) {
            return io.reactivex.Single.just(false)
        }

        // A failed catalog request is treated as an empty catalog
        val stored = io.reactivex.internal.operators.single.SingleDoOnSuccess(catalodDS.loadBooks(0)) {
            // doOnSuccess sits before the resume fallback, so only a real response is cached. A
            // failed request yields false but leaves the state Idle, so the next call retries.
            availabilityState = Resource.Success(!it.items.isNullOrEmpty(), false)
        }
        val request = io.reactivex.internal.operators.single.SingleResumeNext(stored) {
            io.reactivex.Single.just(BookPagedResult(null, null, null))
        }
        // The result is true only when the first catalog page has items. subscribeOn(io) moves the
        // request off the subscribing thread.
        return io.reactivex.internal.operators.single.SingleMap(request) { !it.items.isNullOrEmpty() }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
    }

    /**
     * cachedBooks is kept, so licensed books survive a reset. Disposing the subscriptions cancels
     * any featured load still running.
     */
    override fun clear() {
        loadedBooks = emptyList()
        subscriptions.clear()
        availabilityState = Resource.Idle(false)
        featuredState = Resource.Idle(false)
    }

    override fun loadItem(bookId: String): io.reactivex.Single<BookItem> =
        catalodDS.loadBook(bookId)

    /**
     * Returns the current snapshot, not a stream. Callers see later changes only by calling again
     * or through the handleRequest callback.
     */
    override fun observeFilters(): Resource<BookPagedResult> =
        featuredState

    /**
     * Every supported book filter type takes the same path. Owned books are loaded or cached
     * first, and the identity combiner then returns the page unchanged. Here url is passed as the
     * query, which fetchFeaturedBooks treats as a continuation URL.
     */
    override fun searchCatalog(url: String?, count: Int, newspaperFilter: NewspaperFilter): io.reactivex.Single<BookPagedResult> {
        // A non-book filter gets an empty result and makes no request. A book filter with a null
        // booksFilter, or a type not listed, throws at call time rather than producing an error
        // Single.
        if (newspaperFilter.type != Publication2.PublicationType.Book) {
            return io.reactivex.Single.just(BookPagedResult(null, null, null))
        }
        return when (newspaperFilter.booksFilter?.type) {
            NewspaperFilter.BooksFilter.BooksFilterType.FEATURED ->
                fetchBooksForFilter(count, url, newspaperFilter) { _, result -> result }
            NewspaperFilter.BooksFilter.BooksFilterType.NEWS_RELEASES ->
                fetchBooksForFilter(count, url, newspaperFilter) { _, result -> result }
            NewspaperFilter.BooksFilter.BooksFilterType.JUST_ADDED ->
                fetchBooksForFilter(count, url, newspaperFilter) { _, result -> result }
            NewspaperFilter.BooksFilter.BooksFilterType.ALL ->
                fetchBooksForFilter(count, url, newspaperFilter) { _, result -> result }
            else -> throw IllegalStateException("Book type should have filter.")
        }
    }

    /**
     * The catalog's books grouped by category (v1/books/search/grouped), with the counts per
     * category and language; page is the number of books asked for in each category.
     */
    override fun loadPageInfo(page: Int): io.reactivex.Single<app.books2.BooksByCategoryWithAggregates> {
        val catalog = catalodDS
        val baseUrl = OnlineViewResource.bookCatalogResource.peekPending() ?: ""
        // POSTs a SearchRequest serialized with the catalog's Gson. The page argument fills the
        // sixth constructor slot and all list and filter slots are empty or null.
        val request = RestRequest(catalog.serviceManager.getActiveService(), baseUrl, "v1/books/search/grouped")
        request.body = catalog.gson.toJson(
            app.books.search.SearchRequest(null, null, null, null, null, page, emptyList(), null, null, 288)
        )
        // The JsonElement response is turned back into text and parsed into the aggregate type, so
        // parse failures surface as errors of the returned Single.
        return io.reactivex.internal.operators.single.SingleMap(request.post()) {
            catalog.gson.fromJson(it.toString(), app.books2.BooksByCategoryWithAggregates::class.java)
        }
    }

    /** The categories of the grouped catalog, in its order. */
    override fun observeCategories(): io.reactivex.Single<List<app.books2.BookCategory>> =
        io.reactivex.internal.operators.single.SingleMap(loadPageInfo(0)) { info ->
            info.booksByCategory.mapNotNull { it.booksCategory }
        }

    /**
     * Returns the banner list set by refresh, not the licensed books in cachedBooks.
     */
    override fun getCachedItems(): List<BookItem> {
        return loadedBooks
    }

    /**
     * Blocks the calling thread until the featured request finishes, so it must run off the main
     * thread. Any failure is only logged and leaves loadedBooks as it was.
     */
    override fun refresh() {
        val logger = logging.Logger.Forest
        logger.tag("DefaultBooksRepository")
        logger.d("loadBooksForBannerSync")
        try {
            // For example, on an e-ink UI 4 items are requested; if only 3 come back, 3 < 4 and
            // loadedBooks becomes empty instead of showing a partial banner.
            val itemsCount =
                if (Constants.eInkUI()) {
                    4
                } else {
                    3
                }
            val books = fetchFeaturedBooks(itemsCount, null,
                NewspaperFilters.createBooksFilter(), listOf(BookScreen.featured))
            val data = io.reactivex.internal.operators.single.SingleFlatMap(books) { io.reactivex.Single.just(it) }
                .blockingGet()
            val size = data.items?.size ?: 0
            loadedBooks = if (size >= itemsCount) {
                data.items ?: emptyList()
            } else {
                emptyList()
            }
        } catch (e: Throwable) {
            val errorLogger = logging.Logger.Forest
            errorLogger.tag("DefaultBooksRepository")
            errorLogger.e(e.message ?: "")
        }
    }

    override fun subscribeTo(myLibraryBookItem: LibraryBookItem): io.reactivex.Single<Unit> {
        // A non-numeric or null cid throws NumberFormatException at call time, before any request
        // is built.
        val bookId = Integer.parseInt(myLibraryBookItem.getCid())
        val library = libraryDS
        val baseUrl = OnlineViewResource.bookLibraryResource.peekPending() ?: ""
        val service = library.serviceManager.getActiveService()
        // PUTs the book into the user's library. The response body is discarded and the result is
        // mapped to Unit.
        val response = RestRequest(service, baseUrl, "v1/library/books/$bookId").put()
        return io.reactivex.internal.operators.single.SingleMap(response) { Unit }
    }

    /**
     * Compares cids against the licensed books. The result is false for a null item and also
     * whenever cachedBooks has not been loaded yet by fetchBooksForFilter.
     */
    override fun isSubscribed(bookItem: LibraryBookItem?): Boolean {
        bookItem?.let {
            cachedBooks?.let { book ->
                return book.any { it.getCid() == bookItem.getCid() }
            }
        }
        return false
    }

    fun listLibraryBooks(): io.reactivex.Single<List<LibraryBook>> {
        val library = libraryDS
        val baseUrl = OnlineViewResource.bookLibraryResource.peekPending() ?: ""
        val service = library.serviceManager.getActiveService()
        // GETs the whole library and hands the JSON to the library source's parser.
        val response = RestRequest(service, baseUrl, "v1/library").get()
        return io.reactivex.internal.operators.single.SingleMap(response) { library.parseLibraryBooks(it) }
    }

    override fun applyChange(bookPurchaseProduct: BookPurchaseProduct): io.reactivex.Single<Unit> {
        val purchases = purchaseDS
        val baseUrl = OnlineViewResource.bookPurchaseResource.peekPending() ?: ""
        val service = purchases.serviceManager.getActiveService()
        val request = RestRequest(service, baseUrl, "v1/purchase/checkout")
        // The checkout body is a single JSON property, ProductToken, taken from the product. The
        // response is reduced to Unit.
        val body = JsonObject()
        body.addProperty("ProductToken", bookPurchaseProduct.productToken)
        request.body = body.toString()
        val checkout = io.reactivex.internal.operators.single.SingleMap(request.post()) { Unit }
        return io.reactivex.internal.operators.single.SingleResumeNext(checkout) { error -> io.reactivex.Single.error<Unit>(error) }
    }

    /**
     * A null book yields BookAccessState.Failed at once, without a request. Otherwise the
     * effective license for the book id is fetched and parsed into an access state.
     */
    override fun getDownloadState(book: BookItem?): io.reactivex.Single<BookAccessState> {
        return if (book != null) {
            val bookId = book.id
            val licenses = purchaseDS
            val baseUrl = OnlineViewResource.bookLicenseResource.peekPending() ?: ""
            val service = licenses.serviceManager.getActiveService()
            val response = RestRequest(service, baseUrl, "v1/books/$bookId/licenses/effective").get()
            val licenseState = io.reactivex.internal.operators.single.SingleMap<com.google.gson.JsonElement, BookAccessState>(response) { licenses.parseLicenseState(it) }
            io.reactivex.internal.operators.single.SingleFlatMap<BookAccessState, BookAccessState>(licenseState) { state -> io.reactivex.Single.just(state) }
        } else {
            io.reactivex.Single.just(BookAccessState.Failed)
        }
    }

    override fun loadDetails(
        book: BookItem,
        isRead: Boolean
    ): io.reactivex.Single<BookAccessInfo> {
        val eBook = book.ebook
        val audio = book.audiobook

        // Chooses which content id to open. With isRead true and an audiobook id, the audiobook
        // wins. Otherwise the ebook id is used, and if neither exists the id is empty. For
        // example, isRead false with both formats present picks the ebook.
        val cid: String? =
            if (isRead && audio?.id != null) {
                audio.id
            } else if (eBook?.id != null) {
                eBook.id
            } else {
                ""
            }

        return if (!cid.isNullOrEmpty()) {
            val content = contentDS
            // The content base URL is read when the Single is subscribed, not when loadDetails is
            // called. It may be null when passed to loadContent.
            val baseUrl = io.reactivex.Single.fromCallable { OnlineViewResource.bookContentResource.peekPending() }
            val response = io.reactivex.internal.operators.single.SingleFlatMap<String?, com.google.gson.JsonElement>(baseUrl) { url -> content.loadContent(url, cid) }
            io.reactivex.internal.operators.single.SingleMap<com.google.gson.JsonElement, BookAccessInfo>(response) { content.parseAccessInfo(it) }
        } else {
            // An empty id fails the Single with "No content" instead of throwing.
            io.reactivex.Single.error(Exception("No content"))
        }
    }

    override fun listByGroup(query: BooksId?): io.reactivex.Single<List<BookItem>> {
        val catalog = catalodDS
        val baseUrl = OnlineViewResource.bookCatalogResource.peekPending() ?: ""
        val service = catalog.serviceManager.getActiveService()

        val model = RestRequest(service, baseUrl, "v1/books")
        // The query is serialized with Gson. A null query serializes to the JSON literal null.
        model.body = catalog.gson.toJson(query)

        return io.reactivex.internal.operators.single.SingleMap(model.post()) { catalog.parseBooks(it) }
    }

    /**
     * Prefers a book already in cachedBooks, read at subscription time, and falls back to loadItem
     * with the id as text. It then fetches that book's license state. A failure in either step
     * fails the whole result.
     */
    fun loadBookDetails(bookId: Int): io.reactivex.Single<BookDetails> {
        val ownedBooks = io.reactivex.internal.operators.single.SingleFromCallable { cachedBooks.orEmpty() }
        val book = io.reactivex.internal.operators.single.SingleFlatMap<List<BookItem>, BookItem>(ownedBooks) { books ->
            books.firstOrNull { it.id == bookId }?.let { io.reactivex.Single.just(it) } ?: loadItem(bookId.toString())
        }
        return io.reactivex.internal.operators.single.SingleFlatMap<BookItem, BookDetails>(book) { item ->
            io.reactivex.internal.operators.single.SingleMap<BookAccessState, BookDetails>(getDownloadState(item)) { state -> BookDetails(item, state) }
        }
    }

    override fun observeItemState(book: BookItem): io.reactivex.Single<BookRenewLicense> {
        val bookId = book.id
        val licenses = purchaseDS
        val baseUrl = OnlineViewResource.bookLicenseResource.peekPending() ?: ""
        val service = licenses.serviceManager.getActiveService()
        val url = "v1/books/$bookId/license/renew"

        // POSTs a license renewal for the book and parses the response with the purchase source.
        val response = RestRequest(service, baseUrl, url).post()
        return io.reactivex.internal.operators.single.SingleMap(response) { licenses.parseRenewLicense(it) }
    }

    /**
     * Every supported section subclass takes the same path: pages of 20, with the section's filter
     * and its title as the continuation URL. The loaded page is attached through withPage. Any
     * other subclass throws at call time.
     */
    override fun observeQuery(booksListItem: BookSection): io.reactivex.Single<*> {

        val page = booksListItem.filter
        // A section's title argument carries the next page's URL (its continuation token).
        val query = booksListItem.title

        return when (booksListItem) {
            is BookSection.PlainSection -> {
                io.reactivex.internal.operators.single.SingleMap<BookPagedResult, BookSection>(
                    fetchBooksForFilter(
                        count = 20,
                        query = query,
                        filter = page,
                        request = { _, result -> result }
                    )
                ) { booksListItem.withPage(it, page) }
            }
            is BookSection.CategorySection -> {
                io.reactivex.internal.operators.single.SingleMap<BookPagedResult, BookSection>(
                    fetchBooksForFilter(
                        count = 20,
                        query = query,
                        filter = page,
                        request = { _, result -> result }
                    )
                ) { booksListItem.withPage(it, page) }
            }
            is BookSection.CategoryBooksSection -> {
                io.reactivex.internal.operators.single.SingleMap<BookPagedResult, BookSection>(
                    fetchBooksForFilter(
                        count = 20,
                        query = query,
                        filter = page,
                        request = { _, result -> result }
                    )
                ) { booksListItem.withPage(it, page) }
            }
            is BookSection.CategoryListSection -> {
                io.reactivex.internal.operators.single.SingleMap<BookPagedResult, BookSection>(
                    fetchBooksForFilter(
                        count = 20,
                        query = query,
                        filter = page,
                        request = { _, result -> result }
                    )
                ) { booksListItem.withPage(it, page) }
            }
            is BookSection.PublisherSection -> {
                io.reactivex.internal.operators.single.SingleMap<BookPagedResult, BookSection>(
                    fetchBooksForFilter(
                        count = 20,
                        query = query,
                        filter = page,
                        request = { _, result -> result }
                    )
                ) { booksListItem.withPage(it, page) }
            }
            is BookSection.ContributorSection -> {
                io.reactivex.internal.operators.single.SingleMap<BookPagedResult, BookSection>(
                    fetchBooksForFilter(
                        count = 20,
                        query = query,
                        filter = page,
                        request = { _, result -> result }
                    )
                ) { booksListItem.withPage(it, page) }
            }
            is BookSection.EmptyListSection -> {
                io.reactivex.internal.operators.single.SingleMap<BookPagedResult, BookSection>(
                    fetchBooksForFilter(
                        count = 20,
                        query = query,
                        filter = page,
                        request = { _, result -> result }
                    )
                ) { booksListItem.withPage(it, page) }
            }
            else -> {
                throw Exception("Not supported.")
            }
        }
    }

    /**
     * Runs at most one featured load per Idle period. It marks the state loading, checks
     * availability, then fetches the featured page only when online, otherwise using an empty
     * result.
     */
    override fun handleRequest(callback: StoreLambda) {
        val currentState = featuredState
        if (currentState is Resource.Idle) {
            featuredState = currentState.loading()

            val filter = NewspaperFilters.createBooksFilter(
                booksFilter = NewspaperFilter.BooksFilter(
                    NewspaperFilter.BooksFilter.BooksFilterType.FEATURED
                )
            )

            val seeds = io.reactivex.internal.operators.single.SingleFlatMap(observeOnline()) { online ->
                if (online) {
                    fetchFeaturedBooks(0, null, filter, listOf(BookScreen.featured))
                } else {
                    io.reactivex.Single.just(BookPagedResult(null, null, null))
                }
            }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())

            val observer = io.reactivex.internal.observers.ConsumerSingleObserver<BookPagedResult>(
                {
                    // Success stores the page and then invokes the callback. On failure only the
                    // Failed state is stored and the callback is never called.
                    featuredState = Resource.Success(it, false)
                    callback.invoke(it)
                },
                {
                    featuredState = Resource.Failed(it.message ?: "")
                }
            )
            seeds.subscribe(observer)
            // Registering the observer lets clear() cancel the request. Because clear() also
            // resets the state to Idle, the next call starts a new load.
            subscriptions.add(observer)
        }
    }

    /**
     * A non-null url is treated as a continuation link and query is ignored. Otherwise the catalog
     * is searched by query.
     */
    override fun fetchSection(count: Int, query: String, url: String?): io.reactivex.Single<*> {
        val catalog = catalodDS
        if (url != null) {
            return catalog.loadBooksByUrl(count, url)
        }
        return catalog.loadBooks(count, query)
    }

    fun fetchFeaturedBooks(
        count: Int,
        url: String?,
        filter: NewspaperFilter,
        screen: List<BookScreen>?
    ): io.reactivex.Single<BookPagedResult> {
        // A continuation URL bypasses every filter field and the screen list.
        if (url != null) {
            return catalodDS.loadBooksByUrl(count, url)
        }

        // Each optional filter field becomes a one-element list, or null when absent, so the
        // catalog source applies only the filters that are set.
        val categories = filter.booksFilter?.categoryId?.let {
            listOf(it)
        }

        // A publisher filter needs both publisherId and language. For example, publisherId set
        // with a null language gives null, and no publisher filter is sent.
        val publishers = filter.booksFilter?.let { booksFilter ->
            booksFilter.publisherId?.let { publisher ->
                booksFilter.language?.let { language ->
                    listOf(Pair(publisher, language))
                }
            }
        }

        val contributors = filter.booksFilter?.contributorId?.let {
            listOf(it)
        }

        val order = filter.order?.let { o ->
            o.key?.let { listOf(it) }
        }

        val sessionType = filter.booksFilter?.typeId?.let {
            listOf(it)
        }

        return catalodDS.loadBooks(
            count,
            "",
            categories,
            contributors,
            sessionType,
            order,
            publishers,
            screen
        )
    }

    /**
     * Loads owned licensed books, from cache or network, then the requested page. It passes both
     * to the request combiner and emits whatever the combiner returns.
     */
    fun fetchBooksForFilter(
        count: Int,
        query: String?,
        filter: NewspaperFilter,
        request: (List<BookItem>, BookPagedResult) -> BookPagedResult
    ): io.reactivex.internal.operators.single.SingleFlatMap<Pair<List<BookItem>, BookPagedResult>, BookPagedResult> {

        // Books the user already holds a license for, loaded once and cached
        val booksSection: io.reactivex.Single<List<BookItem>> = cachedBooks?.let {
            // With cachedBooks already set, no license request is made.
            io.reactivex.Single.just(
                it
            )
        } ?: run {
            val licenses = purchaseDS
            val baseUrl = OnlineViewResource.bookLicenseResource.peekPending() ?: ""
            val service = licenses.serviceManager.getActiveService()
            val response = RestRequest(service, baseUrl, "v1/licenses/effective").get()
            val parsed = io.reactivex.internal.operators.single.SingleMap<com.google.gson.JsonElement, List<BookItem>>(response) { licenses.parseEffectiveLicenses(it) }
            // The parsed list is flattened into single items so that books without a cid can be
            // dropped, then collected back into a list.
            val licensed: io.reactivex.Observable<BookItem> = io.reactivex.internal.operators.single.SingleFlatMapIterableObservable(parsed) { it }
            val books = licensed.filter { !it.getCid().isNullOrEmpty() }.toList()
            // The cache is written only on success, so a failed license load is retried on the
            // next call. Two calls made before the first load finishes each issue their own
            // request.
            io.reactivex.internal.operators.single.SingleDoOnSuccess(books) { cachedBooks = it }
        }

        // A license failure becomes an empty owned list, so the page request still runs and the
        // caller sees only page errors.
        val safeBooks = io.reactivex.internal.operators.single.SingleResumeNext(booksSection) { io.reactivex.Single.just(emptyList<BookItem>()) }
        val withPage = io.reactivex.internal.operators.single.SingleFlatMap(safeBooks) { owned ->
            io.reactivex.internal.operators.single.SingleMap(fetchFeaturedBooks(count, query, filter, null)) { result -> Pair(owned, result) }
        }
        // The combiner gets the owned books alongside the page. Every caller in this class passes
        // one that returns the page unchanged.
        return io.reactivex.internal.operators.single.SingleFlatMap(withPage) { (owned, result) ->
            io.reactivex.Single.just(request(owned, result))
        }
    }
}
