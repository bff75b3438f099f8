/*
 * Represents a book in the user's library, keeping the book and its optional licence serialized
 * together as JSON in issueName so the item can be rebuilt from that string. Both constructors
 * mark the item as downloadable and of book type. setLibraryBook and setService rewrite issueName
 * whenever either part changes. removeFromLibrary deletes the item's records right away, then
 * clears its pages, stats and cache files on a background task.
 */
package library

import app.article.Issue
import app.articles4.GsonProvider
import app.books2.BookAccessInfo
import app.books2.BookItem
import app.books2.BookWithLicense
import app.cache.file.IoUtils
import app.db.pages.PagesTable
import app.di5.AppContainer
import app.library.LibraryItem
import app.mylibrary.MyLibraryItemDbAdapter
import app.mylibrary.MyLibraryStatsDbAdapter
import app.ui2.TaskExecutor
import com.evsanor.pressreader.android.core.catalog.Publication2
import library.storage.ExpungeTable
import logging.Logger

class LibraryBookItem : LibraryItem {

    var libraryBook: BookItem? = null
        private set
    var service: BookAccessInfo? = null
        private set
    // a library changed event is still to be posted for this book (BookLicenseController.storeLicense)
    var libraryChangedPending = false
    private val serviceName2: String
    private val info: LibraryBookInfo

    constructor(libraryBook: BookItem, service: BookAccessInfo?) {
        isDownloadable = true
        this.serviceName2 = ""
        this.issueName = GsonProvider.httpDateGson.toJson(BookWithLicense(libraryBook, service), BookWithLicense::class.java)
        catalogEntry = Publication2.PublicationType.Book
        // book item flag
        flagsMask = 128
        // setLibraryBook serializes before the service field is set, so setService has to follow
        // to put the licence back into issueName.
        setLibraryBook(libraryBook)
        setService(service)
        info = LibraryBookInfo(this)
    }

    constructor(json: String?) {
        isDownloadable = true
        this.serviceName2 = ""
        this.catalogEntry = Publication2.PublicationType.Book
        this.issueName = json
        // book item flag
        flagsMask = 128
        // When json is null or parses to null, libraryBook and service stay null and the getters
        // below fall back to empty strings, false or null.
        if (json != null) {
            val book = GsonProvider.httpDateGson.fromJson(json, BookWithLicense::class.java)
            if (book != null) {
                setLibraryBook(book.book)
                setService(book.license)
            }
        }
        info = LibraryBookInfo(this)
    }

    /** The library copy opens in full when it holds the book's licence (a copy without one is read as a sample). */
    val hasFullAccess: Boolean get() = service != null

    override fun getIssueLabel(): String = ""

    override fun getCid(): String {
        return libraryBook?.cid ?: ""
    }

    override fun getIssueVersion(): Int {
        return 0
    }

    override fun getPreviewUrl(): String? {
        return libraryBook?.previewUrl
    }

    override fun getServiceName(): String = serviceName2

    override fun getTitle(): String {
        return libraryBook?.title ?: ""
    }

    override fun isSponsored(): Boolean {
        return libraryBook?.isSponsored ?: false
    }

    override fun removeFromLibrary() {
        val self = this
        if (isDownloading) {
            stopDownload()
        }

        AppContainer.getInstance().getUserProvider().removeItem(this, true)

        MyLibraryItemDbAdapter.deleteItem(this)

        val cid = this.cid

        // The books row is keyed by cid; a failed delete is logged and removal carries on.
        val db = AppContainer.getInstance().databaseHelper!!.writableDatabase
        db?.run {
            try { db.delete("books", "cid=?", arrayOf(cid)) } catch (e: Exception) { Logger.error(e) };
        }

        // File and table cleanup runs on the default executor, so it may finish after this method
        // returns.
        TaskExecutor.DEFAULT.submit(object : TaskExecutor.CancellableTask() {
            override fun run() {
                PagesTable.deletePagesForItem(this@LibraryBookItem)
                ExpungeTable.deleteByLibraryItemId(this@LibraryBookItem)
                // Stats are keyed by issueCode, e.g. book_id_123 for cid 123.
                MyLibraryStatsDbAdapter.deleteStats(self.issueCode)
                self.deleteCacheFiles()
                IoUtils.deleteDirectory(self.cacheDir)
                AppContainer.getInstance().getRssProvider().removeIssue(this@LibraryBookItem)
            }
        })
    }

    fun setLibraryBook(libraryBook: BookItem?) {
        this.libraryBook = libraryBook
        // A null book keeps the previous issueName.
        if (libraryBook != null) issueName = GsonProvider.httpDateGson.toJson(BookWithLicense(libraryBook, service), BookWithLicense::class.java)
    }

    fun setService(service: BookAccessInfo?) {
        this.service = service
        // With no book set, the licence is stored but issueName is not rewritten.
        libraryBook?.run { issueName = GsonProvider.httpDateGson.toJson(BookWithLicense(this, service), BookWithLicense::class.java) }
    }

    override fun getSupplementsKey(): String = ""

    override fun getIssueInfo(): Issue = info

    override fun getIssueCode(): String {
        // Empty when no book is set.
        return libraryBook?.let { "book_id_" + it.cid } ?: ""
    }
}
