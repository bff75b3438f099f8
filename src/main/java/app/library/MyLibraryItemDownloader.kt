/*
 * Drives the download of one library item, split into sections that are each a DownloadTask tied
 * to a state bit. start runs DownloaderCallable kind 0 on the io scheduler and hands its result to
 * CallbackDispatcher kind 11, the step scheduler. loadActivation requests the activation XML from
 * one of the item's activation addresses and registers listeners for keys, options, page ranges
 * and section address lists. After a successful parse it stores the results on the item, saves the
 * item and posts events. Each section's run either submits a transfer to the queue or, with
 * nothing pending, runs the activation step again; cancel and cancelAll stop transfers and remove
 * them from the executor.
 */
package app.library

import io.reactivex.schedulers.Schedulers
import android.graphics.Bitmap
import android.graphics.Canvas
import android.sax.RootElement
import android.text.TextUtils
import anim.Interpolator
import app.article.IssueLayout
import app.article.TextEndListener4
import app.article.TextTargetListener
import app.article.ValueEndListener
import app.article2.DispatchingHandler
import app.article3.ArticleCallbackAdapter
import app.auth.FlagGListener
import app.auth.RecordElementListener
import app.auth.XmlMultiTextListener
import app.auth.XmlStringOrIntListener
import app.callbacks.CallbackRouter
import app.callbacks.ViewCallbackRouter
import app.catalog2.CallbackDispatcher
import app.core.LicenseDecryptor
import app.data.ApiRequest
import app.data.MastheadRequests
import app.di5.AppContainer
import app.events.IssueSnapshot
import app.feed.xml.TextEndListener
import app.feed.xml.TextEndListener2
import app.mylibrary.MyLibraryItemDbAdapter
import app.services.ServiceFactory
import app.ui2.MutableRef
import app.ui2.NetworkUtils
import app.ui2.TaskExecutor
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.layout.expunges.ExpungeParser
import app.cache.pages.PageDbWriter
import app.cache.pages.PageElementListener
import app.bus.EventBus
import library.storage.ExpungeTable
import logging.Logger
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.internal.operators.single.SingleFromCallable
import app.theme.ArticleTheme
import java.io.File
import java.io.FileOutputStream
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.concurrent.atomic.AtomicReference

open class MyLibraryItemDownloader(
    item: LibraryItem,
    queue: TaskExecutor,
) : IssueSyncer(item, queue) {
    /**
     * Read in loadActivation to choose which smart layout address lists are parsed.
     */
    val settings = AppContainer.getInstance().appConfiguration
    val networkClient = AppContainer.getInstance().issueLoader.get()
    /**
     * Sections still counted in the download; copyTasks and cancel lock this list's monitor when
     * reading or changing it.
     */
    @JvmField
    val tasks = ArrayList<DownloadTask>(5)

    /** The item's state flags: a set bit marks that section as downloaded. */
    val downloadFlags: Int
        get() = item.state.get()

    /**
     * Holds the single PagePreviewTask started by the pdf section; cancelAll clears and cancels
     * it.
     */
    val pageTask = AtomicReference<TaskExecutor.CancellableTask?>()

    // The step scheduler (CallbackDispatcher kind 11) names the sections by their state bit:
    // log 8, extra 512, content 2048, pages 16, pdf 128, raster 32.
    val pendingSteps: ArrayList<DownloadTask> get() = tasks
    val logStep: DownloadTask get() = pageTask2
    val extraStep: DownloadTask get() = indexTask
    val contentStep: DownloadTask get() = imageTask
    val pagesStep: DownloadTask get() = documentTask
    val pdfStep: DownloadTask get() = layoutTask2
    val rasterStep: DownloadTask get() = thumbnailTask

    fun flags(): Int = downloadFlags

    // The step scheduler prepares an item whose thumbnail bit (4) is clear as DocumentItemDownloader.start
    // does: the widget thumbnail first, then the issue's info (page and content addresses).
    fun prepareItem() = startWidget()

    /**
     * Does nothing while an info task is already set.
     */
    fun prepareSteps() = fetchInfo()

    fun status(): Int = state

    /** A section with nothing (more) to fetch leaves the download. */
    fun finishStep(step: DownloadTask) = cancel(step)

    /**
     * Arguments are state bit, retryable, queue priority and a weight that seeds expectedBytes;
     * here bit 16, weight 34, files under pagesDir.
     */
    val documentTask: DownloadTask = object : DownloadTask(16, true, 5, 34) {
        override fun getFile(): File {
            return item.pagesDir
        }
    }
    /**
     * Bit 2048, priority 5, weight 2, stored in smallPagesDir.
     */
    val imageTask: DownloadTask = object : DownloadTask(2048, true, 5, 2) {
        override fun getFile(): File {
            return item.smallPagesDir
        }
    }
    /**
     * Bit 32, priority 1, weight 60, stored in zoomsDir.
     */
    val thumbnailTask: DownloadTask = object : DownloadTask(32, true, 1, 60) {
        override fun getFile(): File {
            return item.zoomsDir
        }
    }
    /**
     * Bit 512, weight 3; it also carries the IssueSyncer.IndexDownload type and writes into an
     * "index" directory under the base directory.
     */
    val indexTask: DownloadTask = object : DownloadTask(512, true, 5, 3), IssueSyncer.IndexDownload {
        override fun getFile(): File {
            return File(item.getBaseDir(true), "index")
        }
    }

    /**
     * Bit 128, not retryable, priority 1, weight 60.
     */
    val layoutTask2: DownloadTask = object : DownloadTask(128, false, 1, 60) {
        override fun getFile(): File {
            return item.pdfDir
        }

        // Clears stored PDF ranges before the section starts. Items without advertisement then get
        // one preview task: if two callers race, the compareAndSet loop lets only the first store
        // and submit its task, and the other returns.
        override fun onBegin() {
            item.deletePdfRanges()
            if (!item.hasAdvertisement) {
                val localTask = pageTask
                if (localTask.get() == null) {
                    val task = PagePreviewTask(this@MyLibraryItemDownloader)
                    while (!localTask.compareAndSet(null, task)) {
                        if (localTask.get() != null) return
                    }
                    TaskExecutor.DEFAULT.submit(task)
                }
            }
        }
    }
    /**
     * Bit 8, priority 10, weight 1, stored in layoutDir.
     */
    val pageTask2: DownloadTask = object : DownloadTask(8, true, 10, 1) {
        override fun getFile(): File {
            return item.layoutDir
        }

        override fun onBegin() {
            // Sets bit 0x400 atomically before the flags are refreshed and the cache task is
            // queued.
            item.state.getAndUpdate { it or 0x400 }
            item.updateFlagsState()

            TaskExecutor.DEFAULT.submit(CachePageTask(this@MyLibraryItemDownloader))
        }
    }

    // Once every task has finished or knows its total size, progress is counted in bytes;
    // otherwise it is weighted by the expected size of each task.
    override val downloadProgress: Int
        get() {
            // Works on a snapshot so a concurrent cancel cannot change the list during the two
            // loops.
            val tasks = copyTasks()

            var allComplete = true
            for (task in tasks) {
                // A section counts as settled when its bit is set or its total byte count is
                // known.
                val condition = item.state.get() and task.flags != 0 || task.totalBytes != 0L
                allComplete = allComplete and condition
            }

            var totalDownloaded = 0L
            var totalSize = 0L
            for (task in tasks) {
                totalDownloaded += when {
                    // In byte mode a finished section adds its disk size to both sums, so it
                    // counts fully; an unfinished one adds the bytes received so far.
                    allComplete -> if (item.state.get() and task.flags != 0) sizeOnDisk(task.getFile()) else task.downloadedBytes
                    // In weighted mode a finished section adds its full weight, and a running one
                    // adds its share; weight 60 with 30 of 120 bytes received adds 15.
                    item.state.get() and task.flags != 0 -> task.expectedBytes
                    task.totalBytes != 0L -> task.expectedBytes * task.downloadedBytes / task.totalBytes
                    else -> 0L
                }
                totalSize += when {
                    allComplete -> if (item.state.get() and task.flags != 0) sizeOnDisk(task.getFile()) else task.totalBytes
                    else -> task.expectedBytes
                }
            }

            // An empty task list, or sizes that are all zero, yields 0 and avoids division by
            // zero.
            if (totalSize == 0L) return 0

            // Clamping keeps the result at or below 100 when disk sizes exceed the reported
            // totals.
            if (totalDownloaded > totalSize) {
                totalDownloaded = totalSize
            }

            // Example with all six sections in weighted mode, where the weights sum to 160: only
            // the pages section (34) done gives 100 * 34 / 160 = 21.
            return (100L * totalDownloaded * 1.0f / totalSize).toInt()
        }

    /**
     * Returns a new list taken under the list's lock, so callers can iterate it without holding
     * the lock.
     */
    override fun copyTasks(): ArrayList<DownloadTask> {
        synchronized(tasks) {
            return ArrayList(tasks)
        }
    }

    /** Total length of the regular files under the given file or directory. */
    private fun sizeOnDisk(file: File): Long =
        file.walkTopDown().filter { it.isFile }.map { it.length() }.sum()

    /**
     * The result is handled on the io thread, since no observeOn is applied, and errors go to
     * Interpolator(1).
     */
    open fun start() {
        val message = "start $item"
        val logTree = Logger.tree
        logTree.tag("MyLibraryItemDownloader")
        logTree.info(message)

        SingleFromCallable<Any?>(DownloaderCallable(0, this))
            .subscribeOn(Schedulers.io())
            .subscribe(ConsumerSingleObserver<Any?>(CallbackDispatcher(11, this), Interpolator(1)))
    }

    companion object {
        // Renders the first PDF page into the page cache as a PNG file.
        @JvmStatic
        fun renderPageCache(uri: MyLibraryItemDownloader, scale: Float, theme: ArticleTheme) {
            // Nothing is rendered when the document cannot be opened.
            val document = theme.openDocument(1) ?: return

            // The name encodes the scale as a percentage: scale 1.5 gives "page-150". An existing
            // non-empty file is kept as it is.
            val file = File(uri.item.getSubDir("/pdfcache/1"), String.format(Locale.US, "page-%.0f", 100f * scale))
            if (file.exists() && file.length() > 0) return

            val pw = document.getWidth(1)
            val ph = document.getHeight(1)

            // Example: a page 600 wide at scale 0.5 gives a bitmap 300 pixels wide.
            val scaledW = (pw * scale).toInt()

            try {
                // Allocation sits inside the outer try, so a failure there, including
                // out-of-memory errors, is logged instead of thrown.
                val bitmap = Bitmap.createBitmap(scaledW, (ph * scale).toInt(), Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                canvas.drawColor(0xFFFFFFFF.toInt())

                val theme = uri.item.pageBackgroundColor
                // A positive stored background colour is passed minus 0x1000000; zero or a
                // negative value falls back to opaque white.
                if (document.renderPageToBitmapWithBackground(bitmap, 1, scale, scale, if (theme > 0) theme - 0x1000000 else 0xFFFFFFFF.toInt())) {
                    try {
                        file.parentFile.mkdirs()

                        FileOutputStream(file).use { out ->
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                        }
                    } catch (e: Throwable) {
                        // The partial file is removed so the exists-and-length check above does
                        // not treat it as a valid cache.
                        file.delete()
                        Logger.error(e)
                    } finally {
                        // The bitmap is recycled whether or not the write succeeded.
                        bitmap.recycle()
                    }

                }
            } catch (e: Throwable) {
                Logger.error(e)
            }

        }
    }

    /**
     * Synchronized so only one activation parse runs at a time per downloader.
     */
    @Synchronized
    fun loadActivation(): Boolean {
        // The activation request is skipped while offline or while PDF layout pages are still pending.
        if (!NetworkUtils.isConnected() || item.activationUrls.isEmpty() || !layoutTask2.pendingPages.isEmpty()) {
            // Returns true only when the pdf section still has pending pages; offline or with no
            // activation addresses it returns false.
            return !layoutTask2.pendingPages.isEmpty()
        }

        val issue = MutableRef<Any?>()

        // One activation address is chosen at random on each call.
        val uri = item.activationUrls[Random().nextInt(item.activationUrls.size)] as String

        val rootElement = RootElement("http://tempuri.org/", "ActivationResponse")
        rootElement.getChild("http://tempuri.org/", "Certificate")
            .setEndTextElementListener(TextValueListener(0, this))
        rootElement.getChild("http://tempuri.org/", "Issue").setEndTextElementListener(FieldTextSetter(0, this))
        rootElement.getChild("http://tempuri.org/", "EncryptionType")
            .setEndTextElementListener(XmlStringOrIntListener(2, this))
        rootElement.getChild("http://tempuri.org/", "EncryptionKey").setEndTextElementListener { item.encryptionKey = it }
        rootElement.getChild("http://tempuri.org/", "EncryptionSalt").setEndTextElementListener { item.encryptionSalt = it }
        rootElement.getChild("http://tempuri.org/", "EncryptionVersion").setEndTextElementListener { item.encryptionVersionName = it }
        rootElement.getChild("http://tempuri.org/", "ExpirationDate")
            .setEndTextElementListener(IssueDateListener(this, issue))
        rootElement.getChild("http://tempuri.org/", "ExpirationTime")
            .setEndTextElementListener(UtcDateListener(this, issue))

        // These refs and expungeId hold parsed values until the parse ends; they are applied to
        // the item only after it succeeds.
        val screenPolicy = MutableRef<Int?>()
        val screenNumber = MutableRef<Int?>()
        rootElement.getChild("http://tempuri.org/", "DocumentOptions").getChild("http://tempuri.org/", "ScreenshotProtectionLevel")
            .setEndTextElementListener(TextOrListListener(1, screenPolicy))

        rootElement.getChild("http://tempuri.org/", "DocumentOptions").getChild("http://tempuri.org/", "EnableTTS")
            .setEndTextElementListener(InvertedFlagListener(this))
        rootElement.getChild("http://tempuri.org/", "DocumentOptions").getChild("http://tempuri.org/", "MaxNumberOfScreenshot")
            .setEndTextElementListener(IntegerListener(screenNumber))

        rootElement.getChild("http://tempuri.org/", "LayoutVersion").setEndTextElementListener(PageIntListener(this))
        // Filled by the listeners of both ExpungeVersion and ExpungeID; when neither sets it, the
        // item gets an empty expunge version.
        val expungeId = MutableRef<String?>()
        rootElement.getChild("http://tempuri.org/", "ExpungeVersion")
            .setEndTextElementListener(SettingTextListener(1, expungeId))
        rootElement.getChild("http://tempuri.org/", "ExpungeID")
            .setEndTextElementListener(FlagGListener(expungeId, 2))

        rootElement.getChild("http://tempuri.org/", "DocumentInfo").getChild("http://tempuri.org/", "IsRightToLeft")
            .setEndTextElementListener(MixedFieldListener(1, this))

        rootElement.getChild("http://tempuri.org/", "DownloadUrls").getChild("http://tempuri.org/", "Url")
            .setEndTextElementListener(TextEndListener4(3, this))
        rootElement.getChild("http://tempuri.org/", "WordIndexUrls").getChild("http://tempuri.org/", "Url")
            .setEndTextElementListener(TextFieldListener(3, this))
        // Build settings decide which element names supply smart layout addresses;
        // SmartLayoutUrls2 is read only when useSmartLayout2 is on.
        if (settings.oemBuildParams.useSmartLayoutPackages) {
            rootElement.getChild("http://tempuri.org/", "SmartLayoutPackageUrls").getChild("http://tempuri.org/", "Url")
                .setEndTextElementListener(TextEndListener(1, this))
        } else {
            rootElement.getChild("http://tempuri.org/", "SmartLayoutUrls").getChild("http://tempuri.org/", "Url")
                .setEndTextElementListener(StringFieldListener(1, this))
        }
        if (settings.oemBuildParams.useSmartLayout2) {
            rootElement.getChild("http://tempuri.org/", "SmartLayoutUrls2").getChild("http://tempuri.org/", "Url")
                .setEndTextElementListener(app.article.TextEndListener(2, this))
        }
        rootElement.getChild("http://tempuri.org/", "ThumbnailUrlsByWidth").getChild("http://tempuri.org/", "Url")
            .setEndTextElementListener(TextTargetListener(1, this))
        rootElement.getChild("http://tempuri.org/", "ThumbnailUrlsByHeight").getChild("http://tempuri.org/", "Url")
            .setEndTextElementListener(TextEndListener2(1, this))
        rootElement.getChild("http://tempuri.org/", "ZoomUrls").getChild("http://tempuri.org/", "Url")
            .setEndTextElementListener(RecordElementListener(1, this))

        rootElement.getChild("http://tempuri.org/", "StatusCode").setEndTextElementListener(ValueEndListener(1, this))
        // pages is filled from the PartialDownloadUrls page ranges and replaces item.pageRanges
        // only after a successful parse.
        val pages = ArrayList<String>()
        val currentRange = MutableRef<String?>()
        val rangeUrl = rootElement.getChild("http://tempuri.org/", "PartialDownloadUrls").getChild("http://tempuri.org/", "PageRange")
        rangeUrl.setStartElementListener(PageRangeListener(currentRange, pages))
        rangeUrl.getChild("http://tempuri.org/", "Url").setEndTextElementListener(XmlMultiTextListener(2, currentRange))

        // Stays null when bit 0x40 is already set, and then the Pages element is not parsed at
        // all.
        var decryptor: LicenseDecryptor? = null

        // Page information is only parsed while state flag 0x40 is not set yet.
        if (item.state.get() and 0x40 == 0) {
            val pageInfo = rootElement.getChild("http://tempuri.org/", "DocumentInfo")
                .getChild("http://tempuri.org/", "Pages")
            val layout = IssueLayout(item)
            val licenseDecryptor = LicenseDecryptor()
            decryptor = licenseDecryptor
            pageInfo.setEndElementListener(PageDbWriter(licenseDecryptor))
            pageInfo.getChild("http://tempuri.org/", "Page")
                .setStartElementListener(PageElementListener(licenseDecryptor, layout))
        }

        // Stored expunges are deleted before the request, so a failed parse leaves none stored for
        // this item.
        ExpungeTable.deleteByLibraryItemId(item)
        val expunges = rootElement.getChild("http://tempuri.org/", "DocumentInfo").getChild("http://tempuri.org/", "Expunges")
        ExpungeParser(item, expunges)

        try {
            // Any parse failure, including AssertionError, returns false before the item is
            // changed or saved.
            ApiRequest.parseContent(uri, rootElement.contentHandler)
        } catch (e: AssertionError) {
            Logger.error(e)
            return false
        } catch (e: Exception) {
            Logger.error(e)
            return false
        }

        // Writes to pageRanges happen under the item's monitor.
        synchronized(item) {
            item.pageRanges = pages
        }
        // A screenshot count takes precedence: 0 sets pendingVersion to 1 and any other count sets
        // it to 0. Without a count, the protection level is stored as it is.
        if (screenNumber.value != null) {
            val noOfScreenshot = screenNumber.value
            item.pendingVersion = if (noOfScreenshot != 0) 0 else 1
        } else if (screenPolicy.value != null) {
            item.pendingVersion = screenPolicy.value!!
        }
        item.expungeVersion = expungeId.value ?: ""
        item.completedDate = Date()
        MyLibraryItemDbAdapter.updateDownloadDate(item)

        // Bit 0x40 is set only when the decryptor collected a non-empty list, so later activations
        // skip the Pages element.
        if (decryptor != null) {
            val items = decryptor.state as ArrayList<*>?
            if ((items?.size ?: 0) > 0) {
                item.state.getAndUpdate { it or 0x40 }
                item.updateFlagsState()
            }
        }

        // Event failures are logged and reported but do not fail the activation.
        try {
            EventBus.instance.post(IssueSnapshot(item, -1, null))
            EventBus.instance.post(LibraryCatalog.eventFor(item))
        } catch (t: Throwable) {
            Logger.error(t)
            AppContainer.getInstance().exceptionReporter?.reportException(t)
        }

        // The item is saved last, after the download date and flags have been updated.
        MyLibraryItemDbAdapter.updateItem(item)
        return true
    }

    override val state: Int
        get() = item.state.get()

    /**
     * Loads mastheads for the item's cid and delivers the result on the computation scheduler to
     * CallbackRouter 11, with errors going to ViewCallbackRouter 12.
     */
    fun fetchInfo() {
        if (infoTask.get() != null) return
        MastheadRequests.loadMastheads(ServiceFactory.getServicesClient(), item.cid)
            .observeOn(Schedulers.computation())
            .subscribe(ConsumerSingleObserver(CallbackRouter(11, this), ViewCallbackRouter(12, this)))
    }

    /**
     * Each section belongs to this downloader; priority is handed to every transfer it creates,
     * and avgSize seeds expectedBytes.
     */
    abstract inner class DownloadTask(flags: Int, retryable: Boolean,
                                      val priority: Int, avgSize: Int) : IssueSyncer.PartDownload(this@MyLibraryItemDownloader, flags, retryable) {
        @JvmField
        val pendingPages = ArrayList<String>(6)


        @Volatile
        var expectedBytes: Long = avgSize.toLong()


        /** The addresses still to fetch. */
        val items: ArrayList<String> get() = pendingPages

        /** The item download this section belongs to (its listeners report through it). */
        @JvmField val downloader: MyLibraryItemDownloader = this@MyLibraryItemDownloader

        fun start() = run()

        abstract fun getFile(): File

        /**
         * Keeps at most one transfer per section in currentTask. A caller that loses the
         * compareAndSet race returns and drops the transfer it built, and a section with no
         * pending addresses goes straight to dispatch.
         */
        fun run() {
            val localTask = currentTask
            if (localTask.get() != null) return

            val task = app.download4.DownloadTask(priority, pendingPages, getFile(), item)
            task.progressListener.set(ProgressListener(this))
            task.completionListener.set(CompletionCallback(1, this))
            while (!localTask.compareAndSet(null, task)) {
                if (localTask.get() != null) return
            }
            if (!pendingPages.isEmpty()) {
                queue.submit(task)
            } else {
                dispatch()
            }
        }

        /**
         * If pages are pending, the current transfer is resubmitted with them. Otherwise
         * the activation check runs again on io (as start() does) and its result is delivered on
         * computation.
         */
        fun dispatch() {
            val localTask = currentTask
            // Does nothing unless run has installed a transfer.
            val task = localTask.get() ?: return

            // The installed transfer object is submitted again with the current pending addresses.
            if (!pendingPages.isEmpty()) {
                task.urls = pendingPages
                if (pendingPages == null) {
                    task.urls = ArrayList<String>()
                }
                queue.submit(task)
                return
            }

            // Unlike start, the result is observed on the computation scheduler and errors go to
            // RxJava's default error consumer.
            val downloader = this@MyLibraryItemDownloader
            SingleFromCallable<Any?>(DownloaderCallable(0, downloader))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .subscribe(ConsumerSingleObserver<Any?>(CallbackDispatcher(11, downloader), io.reactivex.internal.functions.Functions.ERROR_CONSUMER))
        }
    }

    /**
     * Fetches the thumbnail sized to the widget width into thumbnailDir at priority 10. Nothing
     * happens when a widget task already exists or no address comes back, and only one racing
     * caller installs its task.
     */
    fun startWidget() {
        val localTask = widgetTask
        if (localTask.get() != null) return
        val imageUrl = item.fetchSections(AppContainer.getInstance().appContext.resources.getDimensionPixelSize(R.dimen.widget_mylibrary_width))
        if (!TextUtils.isEmpty(imageUrl)) {
            val paths = ArrayList<String?>()
            paths.add(imageUrl)

            val downloadTask = app.download4.DownloadTask(10, paths, item.thumbnailDir, item)
            downloadTask.completionListener.set(CompletionCallback(0, this))
            while (!localTask.compareAndSet(null, downloadTask)) {
                if (localTask.get() != null) return
            }
            queue.submit(downloadTask)
        }
    }

    /**
     * getAndSet(null) means each transfer is cancelled at most once, even if this is called
     * concurrently. Sections stay in the list, unlike with cancel.
     */
    fun cancelAll() {
        val widget = widgetTask.getAndSet(null)
        if (widget != null) {
            widget.cancel()
            queue.executor.remove(widget)
        }

        for (downloadTask in copyTasks()) {
            val localTask = downloadTask.currentTask
            val task = localTask.getAndSet(null)
            if (task != null) {
                task.cancel()
                queue.executor.remove(task)
            }
        }

        val pb = pageTask.getAndSet(null)
        pb?.cancel()
    }

    /**
     * A null section is ignored; otherwise its transfer stops and the section is dropped from the
     * list, so it no longer counts toward progress.
     */
    fun cancel(downloadTask: DownloadTask?) {
        if (downloadTask != null) {
            val localTask = downloadTask.currentTask
            val task = localTask.getAndSet(null)
            if (task != null) {
                task.cancel()
                queue.executor.remove(task)
            }
            synchronized(tasks) { tasks.remove(downloadTask) }
        }
    }
}
