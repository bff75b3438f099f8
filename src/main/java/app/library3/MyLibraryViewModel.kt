package app.library3

import app.callbacks.BooksSourceFunction
import androidx.lifecycle.MutableLiveData
import io.reactivex.Flowable
import app.callbacks6.BookListStateFunction
import onboarding.UserChangedLambda
import app.books2.BookItem
import app.library.MyLibraryCatalog
import app.events.BookDeletedEvent
import app.events.BookDownloadedEvent
import app.download2.RxUtils
import app.bus.EventBus
import io.reactivex.internal.operators.single.SingleDoOnSuccess
import io.reactivex.internal.operators.single.SingleFlatMap
import app.reader2.ListChangeEvent
import app.reader2.OpenBookHelper
import ux.UserEvent
import ux.UserProfileEvent
import app.library.LibraryItem
import app.ui2.Resource
import app.di5.ServiceLocator

class MyLibraryViewModel(
    val myLibraryCatalog: MyLibraryCatalog,
    val booksRepository: app.catalog4.CatalogRepository,
    val booksRepositoryHolder: app.books.library.BooksRepositoryHolder,
    val booksRepositoryProvider: app.books.library.BooksRepositoryProvider,
    val libraryDependencies: app.books.library.LibraryDependencies,
    val billingManager: app.device.AppConfig.FeatureFlags,
    val bundleRepository: com.evsanor.pressreader.android.core.catalog.bundles.BundleSyncManager,
) : DisposableViewModel() {

    /**
     * Scroll, search and filter state live in the ViewModel so they survive configuration changes.
     */
    var scrollPosition = 0
    var scrollOffset = 0
    var searchText: String? = null
    var filterText: String? = null

    /**
     * Sizes set by the downloaded view when it binds: the display width and height (the grid
     * thumbnail's width and height go into pageCount and pageIndex).
     */
    var selectedCount = 0
    var totalCount = 0

    /** The publication (cid) and issue date (yyyyMMdd) the screen was opened for, if any. */
    var cid: String? = null
    var date: String? = null

    /** Messages the screen shows to the user. */
    val errorMessage = MutableLiveData<String>()

    val hasChangesSubject = io.reactivex.subjects.BehaviorSubject.create<Boolean>()

    /** Edit (selection) mode: the same subject as [hasChangesSubject]. */
    val editMode: io.reactivex.subjects.BehaviorSubject<Boolean> = hasChangesSubject

    /** Requests to enter or leave edit mode, which the screen passes on to [editMode]. */
    val editModeRequests: io.reactivex.subjects.PublishSubject<Boolean> = io.reactivex.subjects.PublishSubject.create()

    val actionModeStateSubject = io.reactivex.subjects.BehaviorSubject.create<Set<BookItem>>()

    /**
     * Book list state or loading state
     */
    val bookListStateSubject = io.reactivex.subjects.BehaviorSubject.create<Resource<List<LibraryItem>>>()

    val eventSubject = io.reactivex.subjects.BehaviorSubject.create<ListChangeEvent>()

    val replacedBookLiveData = MutableLiveData<BookItem>()

    /**
     * Selection keeps the order books were picked in and ignores repeated picks.
     */
    val bookItems = ArrayList<Any>()
    val selectedBooks = LinkedHashSet<Any>()

    val reloadSubject = io.reactivex.subjects.BehaviorSubject.createDefault(Unit)

    /** The list state and the reload requests under the names the screen's handlers use. */
    val libraryState get() = bookListStateSubject
    val refreshEvents get() = reloadSubject

    /** The shown state; an error keeps the list it had. */
    var _featuredState: Resource<List<LibraryItem>>
        get() = bookListStateSubject.value ?: Resource.Loading()
        set(value) = bookListStateSubject.onNext(value)

    /** The selected items, published on each change of the selection. */
    val selection: io.reactivex.subjects.BehaviorSubject<Set<Any>> = io.reactivex.subjects.BehaviorSubject.createDefault(emptySet())

    fun selectAll() {
        selectedBooks.addAll(bookItems)
        selection.onNext(LinkedHashSet(selectedBooks))
    }

    fun unselectAll() {
        selectedBooks.clear()
        selection.onNext(emptySet())
    }

    /** The selection and the listed items under the names the list's click handlers use. */
    val selectedItems: LinkedHashSet<Any> get() = selectedBooks
    val itemList: ArrayList<Any> get() = bookItems
    val selectedItemsSubject: io.reactivex.subjects.BehaviorSubject<Set<Any>> get() = selection

    /** The edit mode under the name the item cells read it by (each cell follows it). */
    val isLoadingSubject: io.reactivex.Observable<Boolean> get() = editMode

    /** Opens the library's books (licence check, download, reader) for the item cells. */
    val openBookHelper: OpenBookHelper by lazy { OpenBookHelper(booksRepository, app.di5.AppContainer.getInstance().serviceManager) }

    /**
     * The downloaded issues the downloads grid lists: the book list state under the grid's name, so
     * a reload reaches the grid ([categories] is the same subject).
     */
    @Suppress("UNCHECKED_CAST")
    val bundlesSubject: io.reactivex.subjects.BehaviorSubject<Resource<List<*>?>>
        get() = bookListStateSubject as io.reactivex.subjects.BehaviorSubject<Resource<List<*>?>>
    val categories get() = bundlesSubject

    /** The publication (cid) the listed issues are narrowed to; null lists every downloaded issue. */
    val query: String? get() = filterText

    /** A filter picked in the panel narrows the list to its publication. */
    fun onDownloadedBundleFilterSelected(filter: com.evsanor.pressreader.android.core.catalog.NewspaperFilter) {
        filterText = filter.cid
        reloadSubject.onNext(Unit)
    }

    /** Back to every downloaded issue. */
    fun clearFilter() {
        filterText = null
        reloadSubject.onNext(Unit)
    }

    /** Keeps the selected issues from the automatic cleanup (the lock shown on their cells). */
    fun lockSelected() = updatePreventCleanup(true)

    fun unlockSelected() = updatePreventCleanup(false)

    private fun updatePreventCleanup(preventCleanup: Boolean) {
        disposables.add(
            io.reactivex.Completable.fromAction(PreventCleanupUpdater(this, preventCleanup))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({ selection.onNext(LinkedHashSet(selectedBooks)) }, { errorMessage.value = it.message })
        )
    }

    /** Removes the selected issues from the library, then clears the selection. */
    fun deleteSelected() {
        val items = selectedBooks.filterIsInstance<LibraryItem>()
        disposables.add(
            io.reactivex.Completable.fromAction { items.forEach { it.removeFromLibrary() } }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({ unselectAll() }, { errorMessage.value = it.message })
        )
    }

    /**
     * Every subscription below starts at construction and is added to disposables, the same
     * container that onCleared hands to d().
     */
    init {
        // A reload request (a filter picked or cleared, a retry) reads the list again.
        disposables.add(reloadSubject.skip(1).subscribe { updateBooks(false) })
        disposables.add(EventBus.listen(UserEvent::class.java).subscribe(app.rx.ConsumerAdapter(23, UserChangedLambda(13, this))))
        disposables.add(EventBus.listen(UserProfileEvent::class.java).subscribe(app.rx.ConsumerAdapter(28, am.ProfileReloadFunction(17, this))))
        // Download, deletion and catalog add/remove events all pass through the same q/SingleDoOnSuccess chain
        // before reaching this ViewModel.
        kx.DisposableAdder.add(
            disposables,
            EventBus.listen(BookDownloadedEvent::class.java).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), false, io.reactivex.Flowable.bufferSize())
                .subscribe(app.rx.ConsumerAdapter(26, bl.BookDownloadedReloadFunction(13, this))),
        )
        kx.DisposableAdder.add(
            disposables,
            EventBus.listen(BookDeletedEvent::class.java).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), false, io.reactivex.Flowable.bufferSize())
                .subscribe(app.rx.ConsumerAdapter(18, bw.BookDeletedReloadFunction(12, this))),
        )
        kx.DisposableAdder.add(
            disposables,
            EventBus.listen(MyLibraryCatalog.ItemsUpdatedEvent::class.java).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), false, io.reactivex.Flowable.bufferSize())
                .subscribe(app.rx.ConsumerAdapter(29, bw.ItemsUpdatedReloadFunction(16, this))),
        )
        kx.DisposableAdder.add(
            disposables,
            EventBus.listen(MyLibraryCatalog.ItemsRemovedEvent::class.java).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), false, io.reactivex.Flowable.bufferSize())
                .subscribe(app.rx.ConsumerAdapter(4, dl.ItemsRemovedLambda(7, this))),
        )

        // Catalog books (with sponsored books updated) combined with the user's subscriptions
        val catalogBooks = io.reactivex.internal.operators.single.SingleResumeNext<Any?>(
            SingleFlatMap<Any?, Any?>(io.reactivex.Single.just(myLibraryCatalog.getBooks()), BooksSourceFunction(22, cl.BooksToSingleFunction(12, this))),
            ar.BookListFunction(23, ex.EmptyListFallback(2)),
        )
        val subscriptions = SingleDoOnSuccess<Any?>(
            RxUtils.toSingle(ServiceLocator.getInstance().getUserSettings().getSubscriptions()),
            com.facebook.internal.RxFunctionAdapter(
                26,
                com.evsanor.pressreader.android.core.analytics.customprofiles.SubscriptionsLogFunction(8, this),
            ),
        )
        // The list only updates once both the catalog books and the user's subscriptions have
        // produced values.
        val combined = io.reactivex.Single.zip(catalogBooks, subscriptions, ar.BookListFunction(28, el.BooksZipLambda(2, this)))
        kx.DisposableAdder.add(
            disposables,
            io.reactivex.internal.operators.single.SingleMap<Any?, Any?>(combined, bv.DelegatingMapFunction(24, ex.PublicationFilterLambda(9, this))).toFlowable().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), false, io.reactivex.Flowable.bufferSize())
                .subscribe(app.rx.ConsumerAdapter(26, app.callbacks6.SwitchCallback(10, this))),
        )
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    /**
     * force is passed to LibraryRefreshAction together with this; each call subscribes again.
     */
    fun updateBooks(force: Boolean) {
        val action = io.reactivex.internal.operators.completable.CompletableFromAction(LibraryRefreshAction(this, force))
        val source = io.reactivex.internal.operators.single.SingleDelayWithCompletable(io.reactivex.Single.just(Unit), action).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.schedulers.Schedulers.io())
        val observer = io.reactivex.internal.observers.ConsumerSingleObserver<Any?>(
            app.rx.ConsumerAdapter(28, com.evsanor.pressreader.android.core.analytics.customprofiles.BookListUpdateFunction(10, this)),
            io.reactivex.internal.functions.Functions.ERROR_CONSUMER,
        )
        // This observer goes into disposables alongside the EventBus subscriptions made in init.
        source.subscribe(observer)
        disposables.add(observer)
    }

    /** Reads the list again (the retry of the library screen); see [updateBooks]. */
    fun reload(force: Boolean) = updateBooks(force)

    fun setSelectionMode(enabled: Boolean) {
        // The check below uses != true, so a missing (null) value clears the selection just like
        // false.
        hasChangesSubject.onNext(enabled)
        // Leaving selection mode drops the current selection
        if (hasChangesSubject.value != true) {
            selectedBooks.clear()
            selection.onNext(emptySet())
        }
    }
}
