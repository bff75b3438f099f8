package app.callbacks3

import com.evsanor.pressreader.android.core.MainHandler
import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.account3.AccountEffect
import app.account3.AccountViewModel
import app.article.LayoutRect
import app.article.Page
import app.articles4.GsonProvider
import app.localstore.BookItem
import app.books2.BookPagedResult
import app.books2.BookSection
import app.catalog.cache.NewspaperCache
import app.search3.SearchState
import app.di5.AppContainer
import app.events.BookItemStatusEvent
import app.factory3.StartupViewModel
import app.library.LibraryItem
import library.LibraryBookItem
import app.library3.MyLibraryViewModel
import app.library4.LibraryItemViewModel
import app.search3.SearchViewModel
import app.subscription.DayFormatter
import app.subscription.PurchaseAction
import app.trial.EligibilityResult
import app.ui2.Resource
import app.ui2.ResourceStrings
import app.ui2.UiEvent
import app.ui2.getDataOrNull
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.books.BookDetailsViewModel
import com.evsanor.pressreader.android.books.BooksListViewModel
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.core.catalog.Publication2
import app.reader2.BookLicenseController
import com.evsanor.pressreader.android.mylibrary.DownloadedFilterPanelView
import com.evsanor.pressreader.android.mylibrary.MyLibraryFilterAdapter
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import com.evsanor.pressreader.android.ui.NewspaperViewModel
import java.util.Collections
import java.util.Objects
import publications.hub.HubSearchViewModel
import publications.hub.HubViewModel
import publications.ui.PublicationDetailsFragment
import publications.ui.PublicationsListFragment

/**
 * Shared callback whose body is selected by [kind]; [target] is the object the chosen body works on.
 */
class CommandStartListener(private val kind: Int, private val target: Any) : Function1<Any?, Any?> {
    /**
     * The casts below check only the raw class, not generic arguments such as
     * `List<Publication2>`. A wrong element type therefore shows up later, where an element is
     * used, rather than at the cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        // Each branch returns a value for its kind. Most return Unit after a side effect. Kind 4
        // returns null. Kinds 5, 8, 10, 15 and 17 return a computed value that the caller uses. A
        // kind not listed here falls to the else branch, so an unexpected number does not fail
        // until the casts there run.
        return when (kind) {
            0 -> {
                // `MainHandler.init()` is called before `mainHandler` is read, so the handler is
                // read only after initialisation. The work itself is posted to run later on that
                // handler as `RunnableAction` kind 0, with the same `AppComponent` target.
                MainHandler.init()
                val handler: Handler = MainHandler.mainHandler
                handler.post(RunnableAction(0, target as AppComponent))
                Unit
            }
            1 -> {
                val viewModel = target as NewspaperViewModel
                // The subscription flag is cleared before the progress update, so
                // `updateDownloadProgress` runs with the status already false.
                viewModel.subscriptionStatus = false
                viewModel.updateDownloadProgress()
                Unit
            }
            2 -> {
                // A null argument leaves `ready` untouched. Any non-null argument, whatever its
                // value, sets `ready` to the current result of `canStart()`.
                if (arg != null) (target as StartupViewModel).ready.value = StartupViewModel.canStart()
                Unit
            }
            3 -> {
                // Only the data inside the `Resource` is used. When that data is null (for
                // example, while it is loading or after an error without data), the target
                // callback is not invoked.
                val eligibility = (arg as Resource<*>).data as EligibilityResult?
                if (eligibility != null) {
                    (target as Function1<EligibilityResult, Any?>).invoke(eligibility)
                }
                Unit
            }
            4 -> {
                val preferences = arg as a5.c_2
                val formatter = target as DayFormatter
                var count = 0L
                // The loop visits every preference entry returned by `a()` and skips values that
                // are not Sets. A Set that holds today's formatted day is rewritten under its key
                // with today as its only element, and it is counted. A Set without today leads to
                // `f` being called with its key instead.
                for ((key, value) in preferences.a()) {
                    if (value is Set<*>) {
                        val setKey = key as a5.g_2.a_2<Set<String>>
                        // The day string is formatted again for each Set entry, from the current
                        // time. A run that crosses midnight can therefore compare different
                        // entries against different days.
                        val today = formatter.formatDay(System.currentTimeMillis())
                        if (value.contains(today)) {
                            // keep only today's entry under this key
                            val todayOnly = HashSet<String>(1)
                            // `requireNonNull` throws if `formatDay` returned null, so a null day
                            // can never be stored as an element.
                            val element = Objects.requireNonNull(today)
                            // `todayOnly` was just created empty, so this first `add` returns true
                            // and the `require` passes.
                            require(todayOnly.add(element)) { "duplicate element: $element" }
                            // The stored set is wrapped as unmodifiable, so code that later
                            // receives this value cannot change it in place.
                            preferences.g(setKey, Collections.unmodifiableSet(todayOnly))
                            count += 1L
                            continue
                        }
                        preferences.f(setKey)
                    }
                }
                // `count` is the number of Set entries that still held today. For example, three
                // Set entries of which two contain today give a count of 2, which is passed to `g`
                // under `COUNT_KEY`. When no entry contains today, `f` is called on `COUNT_KEY`
                // rather than storing 0.
                val countKey = DayFormatter.COUNT_KEY
                if (count == 0L) {
                    preferences.f(countKey)
                } else {
                    preferences.g(countKey, count)
                }
                // This kind returns null rather than `Unit`.
                null
            }
            // The publications are sorted using the filter's `sort` and the extra argument 2, then
            // at most the first 50 are returned. For example, 80 inputs give the top 50, and 12
            // inputs give all 12 in sorted order.
            5 -> NewspaperFilters.sortPublicationsWithDefault(arg as List<Publication2>, (target as NewspaperFilter).sort, 2).take(50)
            6 -> {
                val frag = target as PublicationDetailsFragment
                // Nothing happens unless `pendingEvent.d()` is non-null. In that case `k(null)` is
                // called on it before the action view is updated.
                if (frag.viewModel.pendingEvent.d() != null) {
                    frag.viewModel.pendingEvent.k(null)
                    val actionView: View? = frag.actionView
                    if (actionView != null) {
                        val viewModel = frag.viewModel
                        val state = viewModel.state
                        // A null `state` counts as unavailable. The view is visible only when the
                        // state is available, the view model is enabled and the fragment is not
                        // collapsed. Any other case hides it with `GONE`, so it takes no layout
                        // space.
                        val visible = (state?.isAvailable ?: false) && viewModel.isEnabled() && !frag.isCollapsed()
                        actionView.visibility = if (visible) View.VISIBLE else View.GONE
                    }
                }
                Unit
            }
            7 -> {
                val frag = target as PublicationsListFragment
                // The selection is cleared before the reload, so the new load starts with no item
                // selected.
                frag.setSelectedItem(null)
                frag.loadItems(frag.currentFilter)
                Unit
            }
            8 -> {
                val element = arg as JsonElement
                // Only a JSON object is parsed with the shared Gson instance. A JSON array,
                // primitive or JSON null yields a `BookPagedResult` whose three fields are all
                // null, so the caller always gets a result object.
                if (element.isJsonObject) {
                    GsonProvider.defaultGson.fromJson(element, BookPagedResult::class.java)
                } else {
                    BookPagedResult(null, null, null)
                }
            }
            9 -> {
                val error = arg as Throwable
                val logger = logging.Logger.Forest
                logger.tag("BookDetailsViewModel")
                // A throwable without a message is logged, and stored in the error state, as an
                // empty string.
                logger.e(error.message ?: "")
                val viewModel = target as BookDetailsViewModel
                viewModel.detailsState.setValue(Resource.Error(error.message ?: "", true, null, false))
                Unit
            }
            10 -> {
                val error = arg as Throwable
                val logger = logging.Logger.Forest
                logger.tag("BooksListViewModel")
                logger.e(error.message ?: "")
                // The message shown is the fixed string resource rather than the throwable's text.
                // The text is only logged.
                val message = AppContainer.getInstance().context
                    .getString(R.string.books_catalog_just_added_error_message)
                val errorResource = Resource.Error<BookSection>(message, false, null, false)
                val viewModel = target as BooksListViewModel
                viewModel.justAddedState.l(errorResource)
                // The same error resource is posted to `justAddedState` through `l` and is also
                // returned inside a `Single`. The stream therefore carries the error as a value.
                io.reactivex.Single.just(errorResource)
            }
            11 -> {
                // The incoming list is copied into a new mutable list before it goes to the
                // adapter. `notifyDataSetChanged` then rebinds every row, because no finer-grained
                // change is reported.
                val filters = (arg as List<NewspaperFilter>).toMutableList()
                val views = target as DownloadedFilterPanelView
                val adapter = views.findViewById<RecyclerView>(R.id.recycler_view).adapter as MyLibraryFilterAdapter
                adapter.items = filters
                adapter.notifyDataSetChanged()
                Unit
            }
            12 -> {
                // Only the first component of the pair, the book, is used. The second component is
                // ignored.
                val (book) = arg as Pair<BookItem, *>
                BookLicenseController.onBookTrialExpired(book)
                Unit
            }
            13 -> {
                (target as PurchaseAction.SelectService).callback.invoke(arg as Service)
                Unit
            }
            14 -> {
                (target as NewspaperCache).onServicesChanged()
                Unit
            }
            15 -> {
                val items = arg as List<LibraryItem>
                val result = target as MyLibraryViewModel
                for (item in items) {
                    // Bounds are loaded only when either stored dimension is zero, and they are
                    // written back only if `loadBounds` returns a value. An item whose bounds
                    // cannot be loaded keeps its zeros and is skipped by the checks below.
                    if (item.pageFlags == 0 || item.articleCount == 0) {
                        val size: LayoutRect? = Page.loadBounds(item)
                        if (size != null) {
                            item.pageFlags = size.width
                            item.articleCount = size.height
                        }
                    }
                    val width = item.pageFlags
                    if (width != 0) {
                        val height = item.articleCount
                        if (height != 0) {
                            val pageCount = result.pageCount
                            // Once both `pageCount` and `pageIndex` are non-zero, the calculation
                            // is skipped for every later item. In practice the first item with
                            // usable dimensions decides the values.
                            if (pageCount != 0 && result.pageIndex != 0) {
                                continue
                            }
                            val total = result.selectedCount
                            val all = result.totalCount
                            // The value is height divided by width, times `pageCount`, truncated.
                            // For example, width 1000, height 1500 and `pageCount` 800 give 1200.
                            result.pageIndex = (height.toFloat() / width * pageCount).toInt()
                            // The cap is half of totalCount, or a third when app.text.util.DeviceInfo.isXLargeTablet() holds
                            // and totalCount exceeds selectedCount.
                            val max = all * (if (app.text.util.DeviceInfo.isXLargeTablet() && all > total) 0.33 else 0.5)
                            val calculated = result.pageIndex.toDouble()
                            // Continuing that example with `totalCount` 2000 on a device that is
                            // not an extra-large tablet, `max` is 1000. Because 1200 is greater
                            // than 1000, `pageCount` becomes (1000 / 1200 × 800) truncated, which
                            // is 666, and `pageIndex` becomes 1000.
                            if (calculated > max) {
                                result.pageCount = (max / calculated * result.pageCount).toInt()
                                result.pageIndex = max.toInt()
                            }
                            // The final `pageIndex`, capped or not, is saved with `apply()`, which
                            // writes asynchronously. The save happens for each item that reaches
                            // this point.
                            AppContainer.getInstance().getUserSettings().prefs.edit()
                                .putInt("publications_last_calculated_height", result.pageIndex).apply()
                        }
                    }
                }
                // Every item is appended to the view model's list before the return value is
                // chosen, whether or not a catalog publication is added in front.
                result.itemList.addAll(items)
                // The catalog lookup runs only when all items share one `cid`. An empty list has
                // zero distinct ids, so it is returned as it is.
                if (items.distinctBy { it.cid }.size == 1) {
                    // The `cid` comes from the first item that is not a `LibraryBookItem`. If
                    // every item is one, no lookup is made and the items are returned unchanged.
                    val cid = items.firstOrNull { it !is LibraryBookItem }?.cid
                    val localPub: Publication2? = if (cid != null) {
                        AppContainer.getInstance().getBookRepository().getPublication(null, cid)
                    } else {
                        null
                    }
                    if (localPub != null && items.none { it.issueInfo.issueDate.time >= localPub.issueDate.time }) {
                        // the catalog issue is newer than every listed item, so it goes first
                        val merged = ArrayList<Any>()
                        merged.add(localPub)
                        merged.addAll(items)
                        // The merged list holds a `Publication2` followed by the library items, so
                        // callers must accept both element types.
                        merged.toList()
                    } else {
                        items
                    }
                } else {
                    items
                }
            }
            16 -> {
                // The search is updated only when `AppHelpers.a()` returns a non-null service.
                // After the service is set, a non-empty existing query is submitted again, while a
                // null or empty query is left unsubmitted.
                val service = androidx.car.app.model.AppHelpers.a()
                if (service != null) {
                    val viewModel = target as SearchViewModel
                    viewModel.searchParams.setService(service)
                    val query = viewModel.searchParams.query
                    if (!query.isNullOrEmpty()) {
                        viewModel.searchTrigger.submit(query)
                    }
                }
                Unit
            }
            17 -> {
                val event = arg as BookItemStatusEvent
                val viewModel = target as LibraryItemViewModel
                val item = event.item
                // This kind returns a Boolean: true only when the event's item has the same `cid`
                // and the same `issueDate` as the view model's item.
                viewModel.item.cid == item.cid && viewModel.item.issueDate == item.issueDate
            }
            18 -> {
                (target as AccountViewModel).dispatchEffect(AccountEffect.OpenAuthEffect(arg as String))
                Unit
            }
            19 -> {
                (target as HubViewModel).reload()
                Unit
            }
            20 -> {
                val viewModel = target as HubSearchViewModel
                // Four search results feed one combined `state`. Collections and books count only
                // when `showCollections` or `showBooks` is set. The checks run in a fixed order,
                // and the first one that matches writes `state` and leaves through
                // `return@update`.
                val articles = viewModel.articlesResult.value as Resource<*>?
                val publications = viewModel.publicationsResult.value as Resource<*>?
                val collections = viewModel.collectionsResult.d()
                val books = viewModel.booksResult.d()
                val articlesLoading = HubSearchViewModel.isLoading(articles)
                val state = viewModel.state
                val showCollections = viewModel.showCollections
                run update@{
                    if (articlesLoading && HubSearchViewModel.isLoading(publications) &&
                        (!showCollections || HubSearchViewModel.isLoading(collections)) &&
                        (!viewModel.showBooks || HubSearchViewModel.isLoading(books))
                    ) {
                        // Loading is reported only when every counted source is loading at once.
                        // If any single one has finished, evaluation moves on.
                        state.setValue(Resource.Loading(2, null))
                        return@update
                    }
                    if (articles is Resource.Error<*> &&
                        (!showCollections || collections is Resource.Error<*>) &&
                        (!viewModel.showBooks || books is Resource.Error<*>)
                    ) {
                        // Even when articles and every counted optional source failed,
                        // publications that still contain newspapers prevent the error. In that
                        // case evaluation continues.
                        val publicationsData = publications.getDataOrNull() as PublicationsSearchResult?
                        if (publicationsData?.newspapers?.data.isNullOrEmpty()) {
                            state.setValue(Resource.Error(articles.message, false, null, false))
                            return@update
                        }
                    }
                    val strings: ResourceStrings = viewModel.strings
                    val searchState: SearchState = viewModel.searchState
                    run serverError@{
                        // This gate is shared with the next block. The server-error check proceeds
                        // only when articles are null or idle, or when they succeeded for a query
                        // that differs from the current search query. A failed or still-loading
                        // article result, or a successful result for the current query, skips the
                        // block.
                        if (articles != null && articles !is Resource.Idle<*>) {
                            if (articles !is Resource.Success<*>) return@serverError
                            val result = articles.data as ArticlesSearchResult?
                            if (result?.query == searchState.query) return@serverError
                        }
                        // The server-error message is used only when publications failed and each
                        // counted optional source also failed. It is stored with the flag set to
                        // true.
                        if ((!showCollections || collections is Resource.Error<*>) &&
                            (!viewModel.showBooks || books is Resource.Error<*>) &&
                            publications is Resource.Error<*>
                        ) {
                            val message = strings.getString(R.string.error_contacting_server)
                            state.setValue(Resource.Error(message, true, null, false))
                            return@update
                        }
                    }
                    run noResults@{
                        if (articles != null && articles !is Resource.Idle<*>) {
                            if (articles !is Resource.Success<*>) return@noResults
                            val result = articles.data as ArticlesSearchResult?
                            if (result?.query == searchState.query) return@noResults
                        }
                        // For the no-results check, each counted optional source must have
                        // succeeded with a non-null empty list. A null list, a non-empty list, or
                        // any non-success state ends the check.
                        if (showCollections) {
                            if (collections !is Resource.Success<*>) return@noResults
                            val list = collections.data as List<*>?
                            if (list == null || list.isNotEmpty()) return@noResults
                        }
                        if (viewModel.showBooks) {
                            if (books !is Resource.Success<*>) return@noResults
                            val list = books.data as List<*>?
                            if (list == null || list.isNotEmpty()) return@noResults
                        }
                        // If publications also succeeded without newspapers, the search-error text
                        // is formatted with the current query. It is stored with the flag set to
                        // true.
                        if (publications is Resource.Success<*>) {
                            val result = publications.data as PublicationsSearchResult?
                            if (result?.newspapers?.data.isNullOrEmpty()) {
                                val message = String.format(strings.getString(R.string.error_searching), searchState.query)
                                state.setValue(Resource.Error(message, true, null, false))
                                return@update
                            }
                        }
                    }
                    run emptyArticles@{
                        // This check applies when articles succeeded with an empty, non-null item
                        // list, whatever query they carry. It repeats the empty-source tests but
                        // stores the search error with the flag set to false.
                        if (articles is Resource.Success<*>) {
                            val result = articles.data as ArticlesSearchResult?
                            if (result != null) {
                                val items = result.items
                                if (items != null && items.isEmpty()) {
                                    if (showCollections) {
                                        if (collections !is Resource.Success<*>) return@emptyArticles
                                        val list = collections.data as List<*>?
                                        if (list == null || list.isNotEmpty()) return@emptyArticles
                                    }
                                    if (viewModel.showBooks) {
                                        if (books !is Resource.Success<*>) return@emptyArticles
                                        val list = books.data as List<*>?
                                        if (list == null || list.isNotEmpty()) return@emptyArticles
                                    }
                                    if (publications is Resource.Success<*>) {
                                        val publicationsResult = publications.data as PublicationsSearchResult?
                                        if (publicationsResult?.newspapers?.data.isNullOrEmpty()) {
                                            val message = String.format(strings.getString(R.string.error_searching), searchState.query)
                                            state.setValue(Resource.Error(message, false, null, false))
                                            return@update
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // From here on, article data is taken through `getDataOrNull`, so the state of
                    // `articles` is not required to be `Success` to reach the checks below.
                    val articlesResult = articles.getDataOrNull() as ArticlesSearchResult?
                    run networkError@{
                        if (articlesResult != null) {
                            val items = articlesResult.items
                            if (items != null && items.isEmpty()) {
                                if (showCollections) {
                                    val list = collections.getDataOrNull() as List<*>?
                                    if (list == null || list.isNotEmpty()) return@networkError
                                }
                                if (viewModel.showBooks) {
                                    val list = books.getDataOrNull() as List<*>?
                                    if (list == null || list.isNotEmpty()) return@networkError
                                }
                                // The network error needs empty article items, empty counted
                                // optional lists, and publications without newspapers. In
                                // addition, articles must have failed, or publications must have
                                // failed, or collections must have failed while they are shown. A
                                // books failure does not count in this condition.
                                val publicationsResult = publications.getDataOrNull() as PublicationsSearchResult?
                                if (publicationsResult?.newspapers?.data.isNullOrEmpty() &&
                                    (articles is Resource.Error<*> ||
                                        showCollections && collections is Resource.Error<*> ||
                                        publications is Resource.Error<*>)
                                ) {
                                    val message = strings.getString(R.string.error_network_error)
                                    state.setValue(Resource.Error(message, false, null, false))
                                    return@update
                                }
                            }
                        }
                    }
                    // When none of the checks above matched, the search is reported as successful.
                    state.setValue(Resource.Success(true, false))
                }
                Unit
            }
            else -> {
                // Any other kind, including negative numbers, requires `target` and `arg` of
                // exactly these types, otherwise the casts throw `ClassCastException`. Both are
                // then passed to `b70.b_2.w`.
                b70.b_2.w(target as u50.s_2<UiEvent.Change>, arg as UiEvent.Change)
                Unit
            }
        }
    }
}
