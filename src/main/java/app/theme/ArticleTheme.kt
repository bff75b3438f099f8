package app.theme

import app.issue.model.PageRange
import app.library.LibraryItem
import app.library.PdfFileFilter
import ep.odyssey.PdfDocument
import logging.Logger
import java.io.File

/**
 * The PDF of one downloaded issue (the readers, the page slider, the page previews
 * and the feed hand it on as the article theme, some as the PDF controller or PDF source). Pages are drawn from its document, which is
 * opened on first use, or in the background from the start when [loadNow] is set, and released
 * by [close].
 */
class ArticleTheme(@JvmField val item: LibraryItem, @JvmField val loadNow: Boolean) {
    @JvmField val issue: LibraryItem = item

    /** The whole issue's document, once opened. */
    @JvmField @Volatile var document: PdfDocument? = null

    /** Every document opened and not yet released; opening and closing lock it. */
    @JvmField val documents: MutableList<PdfDocument> = ArrayList()

    /** Documents of single page ranges, with the range they hold. */
    @JvmField val rangeDocuments: MutableMap<PageRange, PdfDocument> = LinkedHashMap()

    /** The background open in progress, if any. */
    @JvmField @Volatile var loading: Thread? = null

    init {
        if (loadNow) open(item)
    }

    /** The issue has its PDF on disk. */
    fun isValid(): Boolean = item.isPdfValid() && pdfFile() != null

    private fun pdfFile(): File? {
        // the downloaders write the PDF to the file pdfDir names (PdfDocument's item constructor opens it too)
        if (item.pdfDir.isFile) return item.pdfDir.takeIf { it.length() > 0 }
        val files = item.pdfDir.listFiles() ?: return null
        return files.filter { PdfFileFilter().accept(it.parentFile, it.name) }.minByOrNull { it.name }
            ?: files.filter { it.isFile && it.length() > 0 }.minByOrNull { it.name }
    }

    /** The document holding the given page (1-based), opened once; null when there is none. */
    fun openDocument(pageNumber: Int): PdfDocument? {
        synchronized(documents) {
            document?.let { return it }
            if (pageNumber < 1 || !isValid()) return null
            val file = pdfFile() ?: return null
            return try {
                val opened = PdfDocument(file, item, item.id.toInt(), item.serviceName, item.serviceIssueId)
                documents.add(opened)
                document = opened
                opened
            } catch (t: Throwable) {
                Logger.e(t)
                null
            }
        }
    }

    /** The document holding the page with the given index (0-based). */
    fun loadDocument(pageIndex: Int): PdfDocument? = openDocument(pageIndex + 1)

    fun getDocument(pageIndex: Int): PdfDocument? = loadDocument(pageIndex)

    /** The document holding the page (0-based index); opened first when [open], else only the one already open. */
    fun getDocument(pageIndex: Int, open: Boolean): PdfDocument? = if (open) loadDocument(pageIndex) else document

    fun openPage(pageIndex: Int): PdfDocument? = loadDocument(pageIndex)

    /** The page with the given number (from 1, as the slider, the page views and the radio pass it) can be drawn from the PDF. */
    fun hasPage(pageIndex: Int): Boolean =
        pageIndex >= 1 && (item.getSize() <= 0 || pageIndex <= item.getSize()) && isValid()

    fun containsPage(pageIndex: Int): Boolean = hasPage(pageIndex)

    /** The page (0-based index) can't be drawn from the PDF yet while the issue is still downloading. */
    fun isDownloading(pageIndex: Int): Boolean = item.isDownloading && !hasPage(pageIndex)

    fun isExcluded(pageIndex: Int): Boolean = hasPage(pageIndex)

    /** Opens the issue's document in the background, unless one is open or opening. */
    fun open(issue: LibraryItem) {
        synchronized(documents) {
            if (loading != null || document != null || issue !== item) return
            val thread = Thread({
                try {
                    openDocument(1)
                } finally {
                    loading = null
                }
            }, "ArticleTheme")
            loading = thread
            thread.start()
        }
    }

    /** Releases the open documents and opens the issue's document again. */
    fun reload(force: Boolean) {
        if (!force && document == null) return
        close()
        open(item)
    }

    fun release() = close()

    /** Releases every open document. */
    fun close() {
        synchronized(documents) {
            for (doc in documents) doc.requestRelease()
            documents.clear()
            rangeDocuments.clear()
            document = null
        }
    }
}
