package app.reader

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import app.books2.BookAccessInfo
import app.books2.BookItem
import app.category.ActionDispatchCallback
import app.common.ErrorCallback
import app.device.ReaderSettings
import app.palette.BookLink
import app.palette.BookReadingLocation
import app.palette.BookSearchResult
import app.pagination.LinkedCache
import app.reader2.BookLicenseController
import app.repository.AnnotationRepository
import app.rx.FunctionConsumer
import app.service.CallbackAdapter
import app.state.BookTextCache
import app.state.FlagStore
import app.state.Manifest
import app.stats.UsageTracker
import app.text.TextAlignment2
import app.ui2.Resource
import bookdata.BookBookmarks
import bookdata.BookHighlights
import bookdata.BookSingleHighlight
import com.google.gson.Gson
import com.evsanor.pressreader.android.core.analytics.customprofiles.DispatchingCallback
import io.reactivex.internal.disposables.DisposableHelper
import io.jalbetix.androidsdk.navigator.ReadingMode
import io.jalbetix.androidsdk.navigator.SpreadMode
import io.jalbetix.androidsdk.navigator.TextAlignment
import io.jalbetix.androidsdk.publication.Link
import io.jalbetix.androidsdk.publication.Locator
import java.io.File
import java.util.ArrayList
import io.reactivex.internal.observers.ConsumerSingleObserver
import library.LibraryBookItem

/**
 * Holds the reader's load, save and location subscriptions and the state published to the reader
 * screen.
 */
class BookReaderViewModel(
    val dataRepository: AnnotationRepository,
    val accessManager: BookLicenseController,
    val settingsRepository: UsageTracker,
    @JvmField
    val annotationRepository: BookTextCache,
    val bookmarkStore: LinkedCache,
    val analytics: ReaderSettings,
    val gson: Gson
) : ViewModel() {

    data class BookReaderDetails(
        val myLibraryItem: LibraryBookItem,
        @JvmField
        val license: BookAccessInfo,
        @JvmField
        val bookFile: File,
        @JvmField
        val encryptionManifest: FlagStore?,
        val isSample: Boolean,
        val readingLocation: BookReadingLocation,
        val manifest: Manifest
    )

    /**
     * Both parts default to empty, so a book with no annotations still has usable content.
     */
    data class BookContent(
        val bookmarks: BookBookmarks = BookBookmarks(),
        val highlights: BookHighlights = BookHighlights()
    )

    companion object {
        /**
         * Matching is exact and case-sensitive: "Day" is logged as unknown and gives null.
         */
        fun parseReadingMode(mode: String): ReadingMode? {
            return when (mode) {
                "day" -> ReadingMode.Day
                "night" -> ReadingMode.Night
                "sepia" -> ReadingMode.Sepia
                else -> {
                    logging.Logger.tag("BookReaderViewModel")
                    logging.Logger.e("Unknown reading mode: $mode")
                    null
                }
            }
        }

        fun parseSpreadMode(mode: String): SpreadMode? {
            return when (mode) {
                "single" -> SpreadMode.Single
                "double" -> SpreadMode.Double
                "auto" -> SpreadMode.Auto
                else -> {
                    logging.Logger.tag("BookReaderViewModel")
                    logging.Logger.e("Unknown spread mode: $mode")
                    null
                }
            }
        }

        /**
         * Only LEFT and JUSTIFY have a mapping; any other alignment is logged and gives null.
         */
        fun toTextAlignment(alignment: TextAlignment2): TextAlignment? {
            return when (alignment) {
                TextAlignment2.LEFT -> TextAlignment.LEFT
                TextAlignment2.JUSTIFY -> TextAlignment.JUSTIFY
                else -> {
                    logging.Logger.e("BookReaderViewModel", "Unknown text alignment: $alignment")
                    null
                }
            }
        }
    }

    @JvmField
    var loadDisposable: ConsumerSingleObserver<*>? = null
    var syncDisposable: ConsumerSingleObserver<*>? = null
    var saveDisposable: ConsumerSingleObserver<*>? = null
    var locatorDisposable: ConsumerSingleObserver<*>? = null

    var bookItem: BookItem? = null
    var locators: List<Locator>? = null
    var currentLocator: Locator? = null
    var content: BookContent = BookContent()
    val chapters = arrayListOf<BookLink>()
    @JvmField
    val detailsState = MutableLiveData<Resource<BookReaderDetails>>()
    val loadingState = MutableLiveData<Boolean>()
    val contentState = MutableLiveData<Resource<BookSearchResult>>()
    val readingLocationState = MutableLiveData<BookSearchResult>()
    val disposables = io.reactivex.disposables.CompositeDisposable()

    /** The reading-time tracker (the constructor's settingsRepository), under the reader screen's name. */
    val usageTracker: UsageTracker get() = settingsRepository

    /** The reader's settings (the constructor's analytics), under the reader screen's name. */
    val readerSettings: ReaderSettings get() = analytics

    /** The open book, which the reader screen sets before loading. */
    var book: BookItem?
        get() = bookItem
        set(value) { bookItem = value }

    /** The in-book search results (contentState), under the reader screen's name. */
    val searchResults: MutableLiveData<Resource<BookSearchResult>> get() = contentState

    /** Whether the current location is bookmarked: the bookmark check posts it into loadingState. */
    val isBookmarked: MutableLiveData<Boolean> get() = loadingState

    /** The search results to mark on the shown pages, which the reader screen observes. */
    val events: MutableLiveData<BookSearchResult> get() = readingLocationState

    /** The open book, under the name the reading-location save reads (the repository keys the location by it). */
    val license: BookItem? get() = bookItem

    /** The annotation repository (the constructor's dataRepository), under the name the location and search steps read. */
    val bookReaderRepository: AnnotationRepository get() = dataRepository

    /** The decoded book texts the in-book search fills and reads (the constructor's annotationRepository). */
    val textCache: BookTextCache get() = annotationRepository

    /** The search results already marked on shown pages, by entity id (the constructor's bookmarkStore). */
    val resultsCache: LinkedCache get() = bookmarkStore

    /**
     * The visible range changed: whether a bookmark touches either end of it (the bookmarks the
     * bookmark button would remove) is posted into isBookmarked.
     */
    fun onLocationsChanged(list: List<Locator>) {
        val start = list.getOrNull(0)?.locations?.position ?: 0
        val end = list.getOrNull(1)?.locations?.position ?: 0
        isBookmarked.postValue(content.bookmarks.bookmarks.any {
            val range = it.startLocation.position..it.endLocation.position
            start in range || end in range
        })
    }

    /**
     * The reader's settings button was clicked (the font button of the reader screen): each click
     * is handed once to whoever observes it.
     */
    val settingsClickEvent = ClickEvent()

    /** A click event of the reader screen: [trigger] hands one click to the observers. */
    class ClickEvent : MutableLiveData<Unit>() {
        fun trigger() {
            value = Unit
        }
    }

    /** The running book search; a new search disposes it first. */
    var searchDisposable: io.reactivex.disposables.Disposable? = null

    override fun onCleared() {
        disposables.clear()
        loadDisposable?.let { DisposableHelper.dispose(it) }
        locatorDisposable?.let { DisposableHelper.dispose(it) }
        saveDisposable?.let { DisposableHelper.dispose(it) }
    }

    /**
     * The contents popup's loader (ClickHandler kind 0 starts it once the popup shows): reloads the
     * book's bookmarks and highlights from the annotation repository into [content].
     */
    val contentLoader = ContentLoader()

    inner class ContentLoader {
        fun load() {
            val single = io.reactivex.Single.zip(
                dataRepository.getExportedAnnotations(bookItem),
                dataRepository.getAnnotations(bookItem),
                io.reactivex.functions.BiFunction<BookBookmarks, BookHighlights, BookContent> { bookmarks, highlights ->
                    BookContent(bookmarks, highlights)
                }
            ).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            disposables.add(single.subscribe({ content = it }, { logging.Logger.e(it) }))
        }
    }

    fun loadBookContent(bookReadingLocation: BookSingleHighlight) {
        val single = bookReaderRepository.fetchAnnotationList(
            bookItem,
            bookReadingLocation
        ).subscribeOn(io.reactivex.schedulers.Schedulers.io())
        val observer = ConsumerSingleObserver(
            CallbackAdapter(1, ActionDispatchCallback(2, this)),
            DispatchingCallback(4, ReaderSelector(0))
        )
        single.subscribe(observer)
        disposables.add(observer)
    }

    /**
     * Depth-first, parents before children, each nesting one level deeper: A with child B adds (0,
     * A) then (1, B). Existing chapters are kept, so a second call duplicates them.
     */
    fun addChapters(level: Int, chapters: List<Link>) {
        chapters.forEach {
            this.chapters += BookLink(it, level)
            it.children?.let { links -> addChapters(level + 1, links) }
        }
    }

    /**
     * Keys are copied into a new list before the store is cleared, so the result survives the
     * clear.
     */
    fun collectAndClearKeys(): ArrayList<String> {
        val names = bookmarkStore.entries.map { it.key }
        bookmarkStore.entries.clear()
        return names as ArrayList<String>
    }

    fun saveLocation(location: List<Locator>) {
        // Any earlier location save is disposed first, so only the latest location is in flight.
        locatorDisposable?.let { DisposableHelper.dispose(it) }
        val single = bookReaderRepository
            .hasBookmarks(bookItem, location)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        val observer = ConsumerSingleObserver<Any?>(
            com.facebook.login.widget.ForwardingLambda(5, ReaderErrorHandler(this, 0)),
            FunctionConsumer(3, ErrorCallback(1))
        )
        single.subscribe(observer)
        locatorDisposable = observer
    }
}
