package app.library4

import android.content.Context
import android.view.View
import app.books2.BookItem
import app.catalog4.CatalogRepository as BooksRepository
import app.library.LibraryItem
import app.publications.CoverCell
import app.reader2.NewspaperOpener
import app.reader2.OpenBookHelper
import app.ui.callbacks.TimeoutActivity
import app.ui2.ServiceInfo
import com.evsanor.pressreader.android.core.catalog.bundles.BundleSyncManager as BundleRepository
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * The cell model of one My Library item (issue, document or book): the cover cell plus the
 * library's edit mode and selection, the item's download flag, its cached page preview and the
 * refresh and status events the thumbnail listens to.
 */
open class LibraryItemViewModel(
    @JvmField val serviceInfo: ServiceInfo,
    subscription: io.reactivex.disposables.CompositeDisposable,
    baseUrl: String,
    width: Int,
    height: Int,
    @JvmField val selectedItemsSubject: Observable<out Collection<*>>,
    @JvmField val isLoadingSubject: Observable<Boolean>,
    @JvmField val openBookHelper: OpenBookHelper,
    @JvmField val booksRepository: BooksRepository,
    @JvmField val bundleRepository: BundleRepository
) : CoverCell(serviceInfo, subscription, baseUrl, width, height) {

    /** A subject that is also a Consumer, so callers can hand values on with accept. */
    class Relay<T : Any>(private val subject: Subject<T> = PublishSubject.create()) : Observable<T>(), Consumer<T> {
        override fun subscribeActual(observer: Observer<in T>) = subject.subscribe(observer)

        override fun accept(value: T) = subject.onNext(value)
    }

    override val item: LibraryItem
        get() = serviceInfo as LibraryItem

    /** A tap opens the library's issue in the reader (the catalog cell's prompt takes a catalog publication). */
    override fun openIssue(context: Context, view: View, isSmall: Boolean) =
        NewspaperOpener.openLocalIssue(context as TimeoutActivity, item.cid, item.issueDate)

    @JvmField var book: BookItem? = null
    @JvmField var isInEditMode = false
    @JvmField var hasPendingAction = false
    @JvmField var isDownloaded = false
    @JvmField var previewFailed = false
    @JvmField var cachedPreview: Any? = null

    @JvmField val editModeSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    /** Whether this item is among the library's selected items. */
    @JvmField val selectionSubject: Observable<Boolean> = selectedItemsSubject.map { it.contains(serviceInfo) }

    @JvmField val refreshSubject = Relay<Unit>()

    /** True while edit mode is on and the item is downloaded. */
    @JvmField val subject = Relay<Boolean>(BehaviorSubject.create())

    @JvmField val statusUpdates: PublishSubject<Any> = PublishSubject.create()

    init {
        // The library's edit mode reaches the cell (BranchFunction kind 16).
        subscription.add(isLoadingSubject.subscribe(app.catalog.BranchFunction(16, this)::invoke))
    }

    /** Publishes the item's edit state again (after a long press). */
    fun publishItemState() {
        subject.accept(isInEditMode && isDownloaded)
    }
}
