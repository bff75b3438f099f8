/*
 * Represents a catalog document as a library item, keeping its DocumentState.Document2 and a JSON
 * copy of it as issueName. Accessors derive key, title, size and thumbnail values from the
 * document. Download state lives in bit flags of state, which setPaused, setDownloaded,
 * resetDownloadFlags and stopDownload change and save through MyLibraryItemDbAdapter, while the
 * download service is started and stopped through AppContainer. DocumentInfo and DocumentContents
 * give the document an issue-shaped view.
 */
package app.download3

import android.text.TextUtils
import app.article.Issue
import app.articles.AppConfig
import app.cache.file.IoUtils
import app.db.pages.PagesTable
import app.di5.AppContainer
import app.download4.ItemHolder
import app.library.LibraryItem
import app.mylibrary.MyLibraryItemDbAdapter
import app.mylibrary.MyLibraryStatsDbAdapter
import app.ui2.NetworkUtils
import app.ui2.TaskExecutor
import catalog4.AreaDto
import catalog4.DocumentDto
import catalog4.DocumentState
import catalog4.ElementDto
import catalog4.FeaturedDocumentThumbnailDto
import catalog4.FormatDto
import catalog4.PageDto
import com.google.gson.GsonBuilder
import com.evsanor.pressreader.android.core.catalog.Publication2
import app.bus.EventBus
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import library.storage.ExpungeTable
import logging.Logger
import java.io.IOException

class LibraryDocument : LibraryItem {

    /** The document's text layer, built once from its pages and kept as the item's layout (articleIndex, which the page bar and page images read). */
    var contents: DocumentContents?
        get() = articleIndex as DocumentContents?
        set(value) { articleIndex = value }

    /** The loaded text layer: read once [loadLayout] has delivered it. */
    val layout: DocumentContents get() = checkNotNull(contents) { "the layout of $issueName is not loaded" }

    /** Builds the text layer (or hands on the kept one) on the io scheduler. */
    fun loadLayout(): io.reactivex.Single<DocumentContents> =
        io.reactivex.Single.fromCallable(app.auth.DataLoader(app.auth.DataLoader.TYPE_DOWNLOAD_TEXT_LAYER, this))
            .map { it as DocumentContents }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())

    /**
     * Parses the JSON text made by the other constructor and keeps it as issueName. A null
     * argument throws out of here, as only IOException is caught; after a logged IOException,
     * document stays unset.
     */
    constructor(catalogId: String?) {
        catalogEntry = Publication2.PublicationType.Document
        issueName = catalogId
        flagsMask = 132
        try {
            val dto = catalogId?.let { GsonBuilder().create().fromJson(it, DocumentDto::class.java) }
                ?: throw Exception("Null value")
            document = dto.toDocument()
        } catch (e: IOException) {
            val tree = Logger.tree
            tree.tag("MyLibraryDocumentItem")
            tree.error(e)
        }
        version = 0
    }

    /**
     * Serializes the document to DocumentDto JSON stored in issueName, which the string
     * constructor can parse back. Null entries are dropped from formats and pages; elements and
     * areas are copied as they are.
     */
    constructor(document: DocumentState.Document2) {
        catalogEntry = Publication2.PublicationType.Document
        this.document = document
        issueName = GsonBuilder().create().toJson(
            DocumentDto(
                document.id,
                document.title,
                document.language,
                document.readingDirection,
                document.ownerId,
                document.thumbnail?.run { FeaturedDocumentThumbnailDto(width, height, imageId) },
                document.formats
                    ?.filterNotNull()
                    ?.map {
                        FormatDto(
                            it.contentType,
                            it.contentId,
                            it.contentLength,
                            it.pages
                                ?.filterNotNull()
                                ?.map {
                                    PageDto(
                                        it.pageNumber,
                                        it.width,
                                        it.height,
                                        it.imageId,
                                        it.elements
                                            ?.map {
                                                ElementDto(
                                                    it.url,
                                                    it.type,
                                                    it.areas.map {
                                                        AreaDto(it.x, it.y, it.width, it.height)
                                                    }
                                                )
                                            }
                                    )
                                }
                        )
                    }
            )
        )
        flagsMask = 132
        version = 0
    }

    override fun getIssueLabel(): String {
        return ""
    }

    override fun getTimestamp(): Long {
        // Joins the Int id, or the id's hash code otherwise, with the owner id or 0 as decimal
        // text and parses it: id 42 and owner 7 give "427", so 427. A negative hash keeps its
        // minus sign; too many digits make toLong throw.
        return ("" + (getDocument().id as? Int ?: getDocument().id.hashCode()) + (getDocument().ownerId ?: 0)).toLong()
    }

    override fun getSize(): Int {
        // Zero means not yet computed, so an empty document is recounted on each call. The first
        // format whose page count is not 0 is used. Null pages also pass the test and give 0, and
        // so does a document where no format passes.
        if (size == 0) {
            size = getDocument().formats?.firstOrNull { it?.pages?.size != 0 }?.pages?.size ?: 0
        }
        return size
    }

    /**
     * Prefixes the thumbnail image id with the configured name, so name "img/" and id "abc" give
     * "img/abc"; null when the name is empty or the thumbnail or its image id is missing.
     */
    override fun fetchSections(width: Int): String? {
        val name = AppConfig.getInstances().value?.name
        if (TextUtils.isEmpty(name)) {
            return null
        }
        return getDocument().thumbnail?.imageId?.let { String.format("%s%s", name, it) }
    }

    /**
     * Reads the thumbnail width, and articleCount below reads its height; the setters write
     * separate fields that these getters do not read.
     */
    override var pageFlags: Int
        get() = getDocument().thumbnail?.width ?: 0
        set(value) { thumbnailWidth = value }

    /**
     * True only for the exact string "RTL"; DocumentContents uses this for isRightToLeft.
     */
    override fun isUpdated(): Boolean {
        return getDocument().readingDirection == "RTL"
    }

    override fun loadPageObservable(forceReload: Boolean): Single<String> {
        return Single.fromCallable(FetchLayout(this)).subscribeOn(Schedulers.io())
    }

    override fun markDownloaded() {
        setDownloaded(true)
    }

    /**
     * Downloaded sets bits 8 and 12, so state 0 becomes 4352; not downloaded sets bit 8 and clears
     * bit 12, so 4352 becomes 256. Only the first posts ItemHolder; both save and call
     * stopDownload, which returns early unless downloading.
     */
    override fun setDownloaded(downloaded: Boolean) {
        if (downloaded) {
            state.set(state.get() or (1 shl 8) or (1 shl 12))
        } else {
            state.set((state.get() or (1 shl 8)) and (1 shl 12).inv())
        }
        if (downloaded) {
            EventBus.post(ItemHolder(this))
        }
        MyLibraryItemDbAdapter.updateState(state.get(), modifiedTime)
        stopDownload()
    }

    override fun clearProgressListener() {
        progressListener = null
    }

    override fun clearDownloaded() {
        resetDownloadFlags()
    }

    override fun resetDownloadFlags() {
        // Clears both bits, so 4352 becomes 0, saves, then calls setPaused with force, which skips
        // the paused test.
        state.set(state.get() and ((1 shl 8) or (1 shl 12)).inv())
        MyLibraryItemDbAdapter.updateState(state.get(), modifiedTime)
        setPaused(true)
    }

    override fun getCid(): String {
        return getDocument().id.toString()
    }

    override fun getIssueVersion(): Int {
        return 0
    }

    override fun getServiceName(): String {
        return ""
    }

    override fun getTitle(): String {
        return getDocument().title
    }

    override fun setProgressListener(c: LibraryItem.ProgressListener?) {
        progressListener = c
    }

    override fun stopDownload() {
        // Only a running download is stopped: the service is told by getTimestamp, and bit value
        // 2, the one setPaused sets when queueing, is cleared and saved.
        if (!isDownloading) {
            return
        }

        progressListener = null

        AppContainer.getInstance().serviceClient?.stopDownload(getTimestamp())
        state.set(state.get() and 2.inv())
        MyLibraryItemDbAdapter.updateState(state.get(), modifiedTime)
    }

    /**
     * The lateinit document property already has a JVM getter named getDocument, so this function
     * needs a different JVM name to compile.
     */
    @JvmName("requireDocument") fun getDocument(): DocumentState.Document2 = document

    override fun setPaused(force: Boolean) {
        // Acts only when nothing is downloaded or downloading, and the item is not paused unless
        // force is set; in both branches the service is then asked to start by modifiedTime.
        if (!isDownloaded() && !isDownloading && (!isPaused() || force)) {
            // Documents that need no queued download are marked as downloaded right away
            if (!forceQueue && !NetworkUtils.isOffline() && AppContainer.getInstance().getSettings().isDirectDownload()) {
                setDownloaded(true)
            } else {
                state.set(state.get() or 2)
            }
            AppContainer.getInstance().serviceClient?.startDownload(modifiedTime)
        }
    }

    override fun getSupplementsKey(): String {
        return ""
    }

    override var articleCount: Int
        get() = getDocument().thumbnail?.height ?: 0
        set(value) { thumbnailHeight = value }

    override fun getIssueInfo(): Issue {
        // Returns the same lazily built DocumentInfo on every call.
        return details.value
    }

    override fun getIssueCode(): String {
        return "doc_id_" + getDocument().id
    }

    override fun removeFromLibrary() {
        if (isDownloading) {
            stopDownload()
        }
        AppContainer.getInstance().getUserProvider().removeItem(this, false)
        MyLibraryItemDbAdapter.deleteItem(this)

        val d = this
        // The item and its database row go at once; pages, expunge rows, stats, cache files, cache
        // directory and the RSS issue are cleared later on the executor. Inside the task, this is
        // the task, hence the qualified this and d.
        TaskExecutor.DEFAULT.submit(object : TaskExecutor.CancellableTask() {
            override fun run() {
                PagesTable.deletePagesForItem(this@LibraryDocument)
                ExpungeTable.deleteByLibraryItemId(this@LibraryDocument)
                MyLibraryStatsDbAdapter.deleteStats(d.itemKey)
                d.deleteCacheFiles()
                IoUtils.delete(d.getCacheDir())
                AppContainer.getInstance().getRssProvider().removeIssue(this@LibraryDocument)
            }
        })
    }

    private val details: Lazy<Issue> = lazy { DocumentInfo(this) }

    /**
     * Set by both constructors, except when the string constructor fails to parse.
     */
    lateinit var document: DocumentState.Document2
}
