/*
 * Decides where a book's licence comes from and opens the book in the reader. loadAndOpenBook
 * starts with getOfflineBook. When isOnlineAccessAllowed is true, the stored library copy's
 * licence is used if it has not expired and the clock was not rolled back; otherwise
 * getBookForOpening buys, loads, creates or renews a licence through the CatalogRepository.
 * storeLicense writes that licence onto the library copy and the database, and resolveOpenDetails
 * starts or waits for the content download. The chain runs on the IO scheduler and returns on the
 * main thread, where a renewal message dialog may come before the callback, or the error becomes a
 * dialog, popup or toast. Every step looks the library copy up again with findLibraryBook, so each
 * one reads what the earlier steps stored.
 */
package app.reader2

import android.app.Activity
import android.app.AlertDialog
import android.widget.Toast
import app.books2.BookAccessInfo
import app.books2.BookAccessState
import app.books2.BookItem
import app.books2.BookRenewLicenseMessage
import app.bus.EventBus
import app.callbacks6.BookPurchasePopup
import app.catalog4.CatalogRepository
import app.di5.AppContainer
import app.events.BookDownloadCompleteEvent
import app.events.BookItemStatusEvent
import app.library.MyLibraryCatalog
import app.mylibrary.MyLibraryItemDbAdapter
import app.progress.ActivityObserver
import app.ui2.NetworkUtils
import app.ui2.isClockRolledBack
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.ServicesCache
import com.evsanor.pressreader.android.core.catalog.books.data.exception.BookCanNotBeOpenedOfflineException
import com.evsanor.pressreader.android.core.catalog.books.data.exception.BookDownloadingLimitException
import com.evsanor.pressreader.android.core.catalog.books.data.exception.BookNotAvailableException
import com.evsanor.pressreader.android.core.catalog.books.data.exception.PaidBookException
import com.evsanor.pressreader.android.core.catalog.books.data.exception.RenewBookFailedException
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import library.LibraryBookItem
import java.util.Calendar

/**
 * Besides openDisposables, this class keeps no state of its own. The repository supplies purchase,
 * details, download state and renewal calls, and the services cache only supplies the default
 * service's offline flag.
 */
class BookLicenseController(
    val booksRepository: CatalogRepository,
    val serviceManager: ServicesCache,
) {

    // True when there is no connection or the default service works offline.
    fun isOnlineAccessAllowed(): Boolean {
        // getDefaultService may return null; offline then counts as false and only the connection
        // decides. Example: connected with an online default service gives false, and disconnected
        // gives true whatever the service.
        val defaultService = serviceManager.getDefaultService()
        val offline = defaultService?.offline ?: false
        return !NetworkUtils.isConnected() || offline
    }

    /**
     * There are three outcomes: an error for a null book, Online when isOnlineAccessAllowed is
     * false, and otherwise a check of the stored copy that yields Offline or
     * BookCanNotBeOpenedOfflineException.
     */
    fun getOfflineBook(bookItem: BookItem?): Single<OpenBookState> {
        return when {
            bookItem == null -> Single.error(Exception("Book can not be null."))
            !isOnlineAccessAllowed() -> Single.just(OpenBookState.Online)
            else -> {
                val libraryBookItem = findLibraryBook(bookItem)
                // These checks need the app context to be set, and they run when getOfflineBook is
                // called, not when the returned Single is subscribed.
                val context = AppContainer.getInstance().appContext

                if (libraryBookItem != null) {
                    val clockRolledBack = app.ui2.isClockRolledBack(context!!)
                    val expirationDate = libraryBookItem.expirationDate
                    // A null expiration date never counts as expired. Since before is strict, a
                    // date equal to now is not expired either.
                    val expired = expirationDate != null && expirationDate.before(Calendar.getInstance().time)
                    val license = libraryBookItem.service
                    // All three must hold: a stored licence, no expiry and no clock rollback. Any
                    // one failing gives the same exception, so callers cannot tell which check
                    // failed.
                    if (license != null && !expired && !clockRolledBack)
                        Single.just(
                            OpenBookState.Offline(
                                libraryBookItem,
                                license
                            )
                        )
                    else
                        Single.error(BookCanNotBeOpenedOfflineException())
                } else
                    Single.error(BookCanNotBeOpenedOfflineException())
            }
        }
    }

    /**
     * The callback runs only on success, on the main thread, and only after any renewal message
     * dialog is closed with its close button. The subscription goes into the given
     * CompositeDisposable, so disposing that container cancels the open.
     */
    fun loadAndOpenBook(
        bookItem: BookItem?,
        useSample: Boolean,
        activity: Activity,
        fragment: RouterFragment?,
        callback: (OpenBookDetails) -> Any?,
        compositeDisposable: CompositeDisposable
    ) {
        // getOfflineBook is evaluated right away, so its checks read the state at call time, while
        // the work inside flatMap runs on the IO scheduler.
        val disposable = getOfflineBook(bookItem)
            .flatMap { offlineBookState ->
                when (offlineBookState) {
                    is OpenBookState.Offline -> Single.just(
                        OpenBookDetails(
                            offlineBookState.myLibraryBookItem,
                            LicenseWithMessage(offlineBookState.license, null)
                        )
                    )
                    // bookItem is non-null here, since getOfflineBook already failed for null. On
                    // success, every branch of getBookForOpening has found or stored a library
                    // copy, and that is what the second findLibraryBook relies on. The details are
                    // rebuilt with getBookForOpening's licence and message, so a renewal message
                    // reaches showLicenseMessage.
                    OpenBookState.Online -> getBookForOpening(bookItem!!, useSample)
                        .flatMap { licenseWithMessage ->
                            resolveOpenDetails(findLibraryBook(bookItem)!!, licenseWithMessage.license, useSample)
                                .map { openBookDetails ->
                                    OpenBookDetails(openBookDetails.myLibraryBookItem, licenseWithMessage)
                                }
                        }
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(ActivityObserver<OpenBookDetails>(activity))
            .subscribe(
                { openBookDetails ->
                    showLicenseMessage(activity, fragment, openBookDetails) { callback(openBookDetails) }
                },
                { error -> showOpenBookError(activity, fragment, error) }
            )
        // The subscription is kept only in the caller's container, not in openDisposables, unless
        // the caller passed that one.
        compositeDisposable.add(disposable)
    }

    /**
     * A complete copy opens at once. A copy that is already downloading waits for its completion
     * event, and any other copy starts its download first and then waits.
     */
    fun resolveOpenDetails(
        libraryItem: LibraryBookItem,
        service: BookAccessInfo,
        sample: Boolean
    ): Single<OpenBookDetails> {
        return when {
            libraryItem.isComplete -> {
                Single.just(
                    OpenBookDetails(
                        libraryItem,
                        LicenseWithMessage(service, null)
                    )
                )
            }
            libraryItem.isDownloading -> {
                acquireLicense(libraryItem, service, sample)
            }
            else -> {
                // startDownload runs on subscription, on the subscriber's scheduler, and the
                // completion wait is subscribed only after it returns.
                Single.fromCallable { libraryItem.startDownload() }
                    .flatMap {
                        acquireLicense(libraryItem, service, sample)
                    }
            }
        }
    }

    // Waits for the download of the item to finish before the license is stored.
    fun acquireLicense(
        libraryBookItem: LibraryBookItem,
        service: BookAccessInfo,
        sample: Boolean
    ): Single<OpenBookDetails> {
        // Events for other books are dropped by comparing cid. firstOrError takes only the first
        // stored result, so later completion events for the same book are ignored.
        return EventBus.observe(BookDownloadCompleteEvent::class.java)
            .filter { event -> event.myLibraryItem.getCid() == libraryBookItem.libraryBook?.cid }
            .flatMapSingle {
                // libraryBook is force-unwrapped here, so a copy without a book fails inside the
                // stream and reaches the subscriber's error handler.
                storeLicense(libraryBookItem.libraryBook!!, service, sample)
            }
            .map { item ->
                OpenBookDetails(item, LicenseWithMessage(service, null))
            }
            .firstOrError()
    }

    /**
     * The stored copy picks one of four paths. With no copy or no licence, the book is bought (a
     * sample skips this), then details are loaded and stored. A stored sample opened as a full
     * book is bought, its sample is removed, and the method runs again. Otherwise the licence is
     * recreated, re-stored or renewed.
     */
    fun getBookForOpening(
        bookItem: BookItem,
        sample: Boolean
    ): Single<LicenseWithMessage> {
        val libraryBookItem = findLibraryBook(bookItem)
        val service = libraryBookItem?.service

        return if (libraryBookItem == null || service == null) {
            // For a sample open, purchaseBook passes at once, so only the details are loaded and
            // stored.
            purchaseBook(bookItem, sample).flatMap {
                booksRepository.loadDetails(bookItem, sample)
                    .flatMap { license ->
                        storeLicense(bookItem, license, sample)
                            .map { LicenseWithMessage(license, null) }
                    }
            }

        } else if (libraryBookItem.isSample && !sample) {
            // The purchase is always a full one here, whatever the sample argument is.
            purchaseBook(bookItem, false)
                .flatMap {
                    // removeSample clears the sample flag and leaves the licence in place, so the
                    // recursive call skips this branch and reaches the last one.
                    removeSample(bookItem)
                    getBookForOpening(bookItem, sample)
                }
        } else {
            when {
                // An expired licence is first recreated from fresh details. If that fails, renewal
                // is tried, and a renewal failure is the error the caller sees.
                isLicenseExpired(service) -> {
                    createLicense(libraryBookItem, null)
                        .onErrorResumeNext {
                            renewLicense(libraryBookItem)
                        }
                }
                // When the content ids differ, any sample files are dropped and the stored licence
                // is applied again with the copy's own sample flag; nothing is fetched.
                hasDifferentLicense(libraryBookItem, bookItem) -> {
                    Single.fromCallable { removeSample(bookItem) }
                        .flatMap {
                            storeLicense(bookItem, service, libraryBookItem.isSample)
                                .map { LicenseWithMessage(service, null) }
                        }
                }
                else -> {
                    // A valid licence for the same content still goes through renewal, so every
                    // online open of a stored book calls the repository. The stored licence, not
                    // the renewed one, is returned together with the renewal's message.
                    renewLicense(libraryBookItem)
                        .map { result -> LicenseWithMessage(service, result.bookRenewLicenseMessage) }
                }
            }
        }
    }

    /**
     * Content is loaded by cid only when it is missing; purchaseBook discards the loaded item and
     * keeps only Unit.
     */
    fun loadBookContent(bookItem: BookItem?): Single<BookItem> {
        return when {
            bookItem == null -> Single.error(Exception("Book can not be null."))
            bookItem.content == null -> booksRepository.loadItem(bookItem.cid)
            else -> Single.just(bookItem)
        }
    }

    /**
     * A sample needs no purchase. A full book goes through doBuy and then has its content loaded,
     * and the result carries only Unit.
     */
    fun purchaseBook(
        bookItem: BookItem?,
        sample: Boolean
    ): Single<Unit> {
        return when {
            bookItem == null -> {
                Single.error(Exception("Purchase book - book can not be null."))
            }
            sample -> {
                Single.just(Unit)
            }
            else -> {
                booksRepository.doBuy(bookItem)
                    .flatMap {
                        loadBookContent(bookItem).map { Unit }
                    }
            }
        }
    }

    /**
     * Buys the book when its access state asks for it: granted access passes, a purchasable book
     * is bought, and the other states fail (BranchedFunction kind 2 decides, with this controller
     * for the library lookup).
     */
    private fun CatalogRepository.doBuy(bookItem: BookItem): Single<Unit> =
        getDownloadState(bookItem).flatMap { state ->
            @Suppress("UNCHECKED_CAST")
            app.callback.BranchedFunction(2, this@BookLicenseController, bookItem).invoke(state) as Single<Unit>
        }

    /**
     * Asks the repository to renew the licence and merges the answer into the stored licence
     * through renewedLicense. The result is stored with the copy's own sample flag, and the
     * renewal message is passed on.
     */
    fun renewLicense(
        libraryItem: LibraryBookItem
    ): Single<LicenseWithMessage> {
        val bookItem = libraryItem.libraryBook
        return when {
            bookItem == null -> {
                Single.error(Exception("Renew license - Book can not be null."))
            }
            else -> {
                booksRepository.renewLicense(bookItem)
                    .flatMap { renewal ->
                        val accessInfo = renewedLicense(libraryItem, renewal)
                        // A null from renewedLicense, which means no stored licence or a
                        // purchase-required status, becomes RenewBookFailedException;
                        // showOpenBookError shows that as the expired-licence dialog.
                        if (accessInfo == null) Single.error(RenewBookFailedException()) else
                        storeLicense(bookItem, accessInfo, libraryItem.isSample)
                            .map { LicenseWithMessage(accessInfo, renewal.message) }
                    }
            }
        }
    }

    /**
     * The stored licence with the renewal's expiry (the renewal answer carries the licence's new
     * state, not its keys); none when a purchase is required or nothing is stored.
     */
    fun renewedLicense(libraryItem: LibraryBookItem, renewal: app.books2.BookRenewLicense): BookAccessInfo? {
        val stored = libraryItem.service ?: return null
        if (renewal.status == app.books2.RenewalStatus.PURCHASE_REQUIRED) return null
        // If the renewal carries no licence or no date, the stored expiry is kept. Example: a past
        // stored expiry with a null renewal licence leaves the licence expired, so
        // isLicenseExpired still returns true.
        val expiration = renewal.license?.expirationDate ?: stored.expirationInfo.date
        // Only expirationInfo changes; licenseId and every other field keep their stored values.
        return stored.copy(expirationInfo = BookAccessInfo.ExpirationInfo(expiration))
    }

    /**
     * The message parameter is only passed through to the result; getBookForOpening passes null.
     */
    fun createLicense(
        libraryItem: LibraryBookItem,
        renewLicenseMessage: BookRenewLicenseMessage?
    ): Single<LicenseWithMessage> {
        val bookItem = libraryItem.libraryBook

        return when {
            bookItem == null -> {
                Single.error(Exception("Create License - book can not be null."))
            }
            else -> {
                // The licence comes back from the stored copy's service, which applyLicense set
                // from these details; that value is force-unwrapped.
                booksRepository.loadDetails(bookItem, libraryItem.isSample)
                    .flatMap {
                        storeLicense(bookItem, it, libraryItem.isSample)
                    }
                    .map { item -> LicenseWithMessage(item.service!!, renewLicenseMessage) }
            }
        }
    }

    /**
     * Updates the existing copy, or creates, inserts and registers a new one. Both paths apply the
     * licence first, and when isOnlineAccessAllowed is true they set the expiry that
     * getOfflineBook later checks.
     */
    fun storeLicense(
        bookItem: BookItem,
        service: BookAccessInfo?,
        sample: Boolean
    ): Single<LibraryBookItem> {
        var libraryBookItem: LibraryBookItem? = findLibraryBook(bookItem)
        if (libraryBookItem != null) {
            applyLicense(libraryBookItem, service, sample)
            if (!isOnlineAccessAllowed()) {
                // The local copy stays usable for 14 days.
                val calendar = Calendar.getInstance().apply {
                    // Example: storing at noon on the 1st gives an expiry of noon on the 15th.
                    // Calendar.add carries the date over month and year ends.
                    add(Calendar.DAY_OF_YEAR, 14)
                }
                libraryBookItem.expirationDate = calendar.time
                MyLibraryItemDbAdapter.updateItem(libraryBookItem)
            }

            MyLibraryItemDbAdapter.updateItem(libraryBookItem)
        }

        // This block runs only when no copy was found, so one call never inserts a copy twice.
        if (libraryBookItem == null) {
            libraryBookItem = LibraryBookItem(bookItem, service)
            applyLicense(libraryBookItem, service, sample)
            if (!isOnlineAccessAllowed()) {
                val calendar = Calendar.getInstance().apply {
                    add(Calendar.DAY_OF_YEAR, 14)
                }
                libraryBookItem.expirationDate = calendar.time
                MyLibraryItemDbAdapter.updateItem(libraryBookItem)
            }
            // The value returned by insertItem is kept as modifiedTime, which removeSample later
            // passes to updateState.
            libraryBookItem.modifiedTime = MyLibraryItemDbAdapter.insertItem(libraryBookItem)
            // addItem registers the copy with the user provider, the store that findLibraryBook
            // searches.
            AppContainer.getInstance().getUserProvider().addItem(libraryBookItem, false)

        }
        return Single.just(libraryBookItem!!)
    }

    /** The library entry of the book, for callers that hold a controller. */
    fun findLibraryBook(bookItem: BookItem): LibraryBookItem? = Companion.findLibraryBook(bookItem)

    @JvmName("removeBookSample")
    fun removeSample(bookItem: BookItem) = Companion.removeSample(bookItem)

    // The book reader's load steps (BookReaderFragment.onCreateView) pick their licence source with
    // the calls below; they are the same decisions getOfflineBook and getBookForOpening take.

    /** The library copy of the book, whose stored licence and sample flag the reader's load reads. */
    fun findCatalogItem(bookItem: BookItem): LibraryBookItem? = findLibraryBook(bookItem)

    /** No network step may run: no connection, or the default service works offline. */
    fun isRestricted(): Boolean = isOnlineAccessAllowed()

    /** The stored licence has expired, so a fresh one is loaded (getBookForOpening's first check). */
    fun isDownloadable(license: BookAccessInfo): Boolean = isLicenseExpired(license)

    /** The library copy holds other content than the book (getBookForOpening's second check). */
    fun isCached(libraryItem: LibraryBookItem?, bookItem: BookItem): Boolean =
        libraryItem != null && hasDifferentLicense(libraryItem, bookItem)

    /**
     * The stored licence as it is: offline it is used unchanged (getOfflineBook), online it is
     * renewed and the renew message is passed on (getBookForOpening's last branch).
     */
    fun loadFromAsset(bookItem: BookItem, license: BookAccessInfo, sample: Boolean): Single<LicenseWithMessage> {
        val libraryItem = findLibraryBook(bookItem)
        // In this branch getOfflineBook fails with BookCanNotBeOpenedOfflineException when the
        // stored licence is missing or expired or the clock rolled back. On success, the stored
        // licence replaces the one passed in.
        return if (isRestricted()) {
            // Offline the stored licence must still be valid (getOfflineBook's checks).
            getOfflineBook(bookItem).map { state ->
                LicenseWithMessage((state as? OpenBookState.Offline)?.license ?: license, null)
            }
        } else if (libraryItem == null) {
            // With no library copy, the licence passed in is returned unchanged and no renewal is
            // attempted.
            Single.just(LicenseWithMessage(license, null))
        } else {
            // The licence passed in is returned, not the renewed one; only the message comes from
            // the renewal.
            renewLicense(libraryItem).map { result -> LicenseWithMessage(license, result.bookRenewLicenseMessage) }
        }
    }

    /**
     * Pairs the library copy the reader opens with the licence and the optional message that
     * showLicenseMessage checks.
     */
    data class OpenBookDetails(
        val myLibraryBookItem: LibraryBookItem,
        val licenseWithMessage: LicenseWithMessage
    )

    /**
     * Online tells loadAndOpenBook to fetch a licence through getBookForOpening, and Offline
     * carries the stored copy and its licence.
     */
    sealed class OpenBookState {
        object Online : OpenBookState()

        data class Offline(
            val myLibraryBookItem: LibraryBookItem,
            val license: BookAccessInfo
        ) : OpenBookState()
    }

    /**
     * On the paths shown, the message is non-null only when it comes from a renewal answer.
     */
    data class LicenseWithMessage(
        val license: BookAccessInfo,
        val bookRenewLicenseMessage: BookRenewLicenseMessage?
    )

    /** Holds the opens started through the book screens' helper calls below. */
    private val openDisposables = CompositeDisposable()

    /** The download state of the book's library copy, which the details screen's progress view shows. */
    fun getDownloadProgress(bookItem: BookItem): app.library4.IssueDownloadState =
        app.library4.IssueDownloadState(bookItem, openDisposables, booksRepository, null)

    /** The access check's outcome for a book (waits for it). */
    fun getContentAvailability(bookItem: BookItem): BookAccessState =
        booksRepository.getDownloadState(bookItem).blockingGet()

    /** Opens the book in the reader once its licence and content are in place. */
    fun openBook(activity: Activity, fragment: RouterFragment?, bookItem: BookItem, availability: BookAccessState) =
        Companion.openBook(this, bookItem, activity, fragment, openDisposables)

    /** Opens the book's sample in the reader. */
    fun openSample(activity: Activity, bookItem: BookItem) = loadAndOpenBook(
        bookItem,
        true,
        activity,
        null,
        { openBookDetails ->
            AppContainer.getInstance().router.openBook(activity, openBookDetails.myLibraryBookItem, isOnlineAccessAllowed())
        },
        openDisposables
    )

    fun showOpenBookError(activity: Activity, fragment: RouterFragment?, cause: Throwable) =
        Companion.showOpenBookError(activity, fragment, cause)

    companion object {

        @JvmStatic
        fun isLicenseExpired(service: BookAccessInfo): Boolean {
            val currentDate = Calendar.getInstance().time
            // A licence with no expiry date is compared with 0, so it always counts as expired.
            // Example: a null date gives now.time > 0, which is true.
            return currentDate.time > (service.expirationInfo.date?.time ?: 0L)
        }

        // Compares the content ids of the stored book and the given one.
        @JvmStatic
        fun hasDifferentLicense(libraryBookItem: LibraryBookItem, bookItem: BookItem): Boolean {
            // When there is no stored book, no difference is reported.
            val libraryBook = libraryBookItem.libraryBook ?: return false
            val libraryBookContentId = libraryBook.content?.contentId
            val bookItemContentId = bookItem.content?.contentId

            // The ids are compared only when both contents are known. Missing content on either
            // side reports no difference, so getBookForOpening falls through to renewal.
            return if (libraryBookContentId != null && bookItemContentId != null) {
                libraryBookContentId != bookItemContentId
            } else {
                false
            }
        }

        @JvmStatic
        fun removeSample(
            bookItem: BookItem
        ) {
            // Nothing happens unless a copy exists and is a sample; a full copy is left untouched.
            val libraryBookItem = findLibraryBook(bookItem)

            if (libraryBookItem != null && libraryBookItem.isSample) {
                libraryBookItem.stopDownload()
                libraryBookItem.deleteCacheFiles()
                libraryBookItem.cleanInvalidFiles()
                // updateState receives the reset state together with the copy's modifiedTime, the
                // value storeLicense took from insertItem.
                libraryBookItem.state.set(0)
                MyLibraryItemDbAdapter.updateState(libraryBookItem.state.get(), libraryBookItem.modifiedTime)
                libraryBookItem.isSample = false
                MyLibraryItemDbAdapter.updateItem(libraryBookItem)
                val post = BookItemStatusEvent(
                    libraryBookItem, BookItemStatusEvent.ItemStatusType.SAMPLE_REMOVED
                )
                // SAMPLE_REMOVED is posted after the database writes, so listeners see the copy
                // already marked as not a sample.
                EventBus.post(post)
            }
        }

        // The user provider is searched by the id "book_id_" plus cid. An entry of another type
        // under that id gives null.
        fun findLibraryBook(bookItem: BookItem): LibraryBookItem? {
            val item = AppContainer.getInstance().getUserProvider().findById(
                "book_id_" + bookItem.cid
            )
            return if (item is LibraryBookItem) item else null
        }

        @JvmStatic
        fun applyLicense(
            libraryBookItem: LibraryBookItem,
            service: BookAccessInfo?,
            sample: Boolean
        ) {
            // A null licence leaves the copy unchanged, including its sample flag.
            service?.run {
                // Afterwards, licenseIds holds exactly this licence's id.
                libraryBookItem.licenseIds.clear()
                libraryBookItem.licenseIds.add(service.licenseId)
                libraryBookItem.isSample = sample
                // A pending library change is cleared and announced once with LibraryChangedEvent.
                // Later calls post nothing until the flag is set again.
                if (libraryBookItem.libraryChangedPending) {
                    libraryBookItem.libraryChangedPending = false
                    EventBus.post(MyLibraryCatalog.LibraryChangedEvent())
                }
                libraryBookItem.setService(service)
            }
        }

        // This is a full, non-sample open whose callback starts the reader with the copy from the
        // open details.
        @JvmStatic
        fun openBook(
            bookLicenseController: BookLicenseController,
            bookItem: BookItem,
            activity: Activity,
            fragment: RouterFragment?,
            compositeDisposable: CompositeDisposable
        ) = bookLicenseController.loadAndOpenBook(
            bookItem,
            false,
            activity,
            fragment,
            { openBookDetails ->
                AppContainer.getInstance().router.openBook(
                    activity,
                    openBookDetails.myLibraryBookItem,
                    bookLicenseController.isOnlineAccessAllowed()
                )
            },
            compositeDisposable
        )

        // Without a renewal message, the callback runs at once. Otherwise a dialog shows the
        // message: close continues the open, and the map button leaves without calling the
        // callback.
        @JvmStatic
        fun showLicenseMessage(
            activity: Activity,
            fragment: RouterFragment?,
            openBookDetails: OpenBookDetails,
            callback: () -> Unit
        ) {
            val licenseMessage = openBookDetails.licenseWithMessage.bookRenewLicenseMessage

            licenseMessage?.let {
                // Each {key} placeholder in the default text is replaced by its argument. Example:
                // "Expires in {days} days" with days=3 gives "Expires in 3 days"; placeholders
                // with no argument stay as they are.
                var result = it.defaultValue
                it.args?.forEach { (key, value) ->
                    result = result.replace("{$key}", value)
                }

                AlertDialog.Builder(activity)
                    .setMessage(result)
                    .setPositiveButton(
                        activity.getString(R.string.books_license_expired_button_open_map)
                    ) { _, _ -> fragment?.openMap() }
                    .setNegativeButton(activity.getString(R.string.close)) { _, _ -> callback() }
                    .show()
            } ?: callback()
        }

        // Maps each failure to feedback. A paid book shows the purchase popup, but only when the
        // fragment has a view; the licence and offline failures share the expired-licence dialog;
        // the download limit shows its message; anything else shows its message as a toast.
        fun showOpenBookError(activity: Activity, fragment: RouterFragment?, cause: Throwable) {
            when (cause) {
                is PaidBookException -> fragment?.view?.let { view ->
                    BookPurchasePopup.Launcher.show(view, BookPurchasePopup.Content.PurchaseContent, null)
                }
                is BookNotAvailableException, is RenewBookFailedException, is BookCanNotBeOpenedOfflineException -> {
                    AlertDialog.Builder(activity)
                        .setTitle(activity.getString(R.string.books_license_expired_title))
                        .setMessage(activity.getString(R.string.books_license_expired_message))
                        .setPositiveButton(
                            activity.getString(R.string.books_license_expired_button_open_map)
                        ) { _, _ -> fragment?.openMap() }
                        .setNegativeButton(
                            activity.getString(R.string.close)
                        ) { dialog, _ -> dialog.dismiss() }
                        .show()
                }

                is BookDownloadingLimitException -> {
                    AlertDialog.Builder(activity)
                        .setMessage(R.string.books_downloading_limit_message)
                        .setNegativeButton(activity.getString(R.string.btn_ok)) { dialog, _ -> dialog.dismiss() }
                        .show()
                    // The connection state is told right after the dialog is shown, each time the
                    // limit error occurs.
                    AppContainer.getInstance().connectionState.onDownloadLimitReached()
                }
                else ->
                    Toast.makeText(activity, cause.message, Toast.LENGTH_SHORT).show()
            }
        }
    }
}

/** The app's navigator, as the book openers above name it. */
private val AppContainer.router: app.navigation2.Navigator2
    get() = navigationController

/**
 * Starts the book reader on the library copy: the reader screen takes the book and its sample flag
 * (BookReaderFragment's "book" and "is_sample" arguments). Whether the licence was checked online
 * does not change what the reader loads.
 */
private fun app.navigation2.Navigator2.openBook(activity: Activity, libraryItem: LibraryBookItem, onlineAccessAllowed: Boolean) {
    activity.startActivity(createIssueIntent(libraryItem.libraryBook, libraryItem.isSample))
}

/** The licence dialogs' "open map" button: the hot spot map, where the book can be read again. */
private fun RouterFragment.openMap() =
    AppContainer.getInstance().navigationController.openCyveVan(this, android.os.Bundle())
