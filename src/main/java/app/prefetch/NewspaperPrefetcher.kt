/*
 * Replays a queue of preview steps that open newspapers, library documents or deep-link
 * destinations one after another. processQueue walks pendingRequests and hands each step to
 * openNewspaper, openDocument or deepLinkHandler. Each of those stamps lastActivityTime and then
 * blocks in awaitInactivity until MAX_IDLE_TIME passes, so steps run strictly in sequence.
 * Round-robin cursors and per-item page counters persist between passes, so repeated cycles rotate
 * through favourites and pages. activityRef must hold a live activity beforehand, since both open
 * methods return at once without one. After a full pass the class idles in waitForIdle and
 * launches RunPreviewCycleCoroutine in scope.
 */
package app.prefetch

import androidx.car.app.model.AppHelpers
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.core.catalog.Publication2
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import app.device.ReaderSettings
import java.lang.ref.WeakReference
import java.util.Date
import app.ui.callbacks.TimeoutActivity
import app.library.LibraryItem
import app.library.MyLibraryCatalog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.download3.LibraryDocument
import app.mylibrary.MyLibraryItemDbAdapter
import catalog4.DocumentState
import app.reader2.IssueOpener
import app.navigation2.Navigator2
import app.di5.AppContainer
import app.database.NewspaperDao

class NewspaperPrefetcher(
    val syriRioAdapter: NewspaperDao,
    val myLibraryCatalog: MyLibraryCatalog,
    @JvmField val userSettings: ReaderSettings
) {
    /**
     * Publications looked up by cid. reset does not clear this map or issueCache, so entries
     * survive reset on the same instance.
     */
    val newspaperCache = mutableMapOf<String, Publication2>()
    /**
     * Library items keyed by cid and issue date; openNewspaper only stores entries whose date is
     * non-null.
     */
    val issueCache = mutableMapOf<Pair<String, Date?>, LibraryItem>()
    /**
     * Next page per newspaper cid, where an absent entry means page 1. It is advanced only when a
     * step sets iterateToPage.
     */
    val newspaperCounters = mutableMapOf<String, Int>()
    val documentCounters = mutableMapOf<String, Int>()
    /**
     * Start index into the favourites list for the next MyPublications step. It is taken modulo
     * the list size, so a list that shrinks between passes stays in range.
     */
    var newspaperCursor = 0
    var documentCursor = 0
    /**
     * Held weakly so the prefetcher does not keep the activity alive. Both open methods and
     * getAnimationResId return early when it is empty.
     */
    @JvmField var activityRef: WeakReference<TimeoutActivity>? = null
    /**
     * Wall-clock millis of the latest step. awaitInactivity waits until MAX_IDLE_TIME has passed
     * since this value, so anything that updates it extends the current wait.
     */
    @JvmField var lastActivityTime = 0L
    val scope = CoroutineScope(Dispatchers.Default)
    var prefetchJob: Job? = null
    var pendingRequests: List<PreviewStep> = emptyList()
    /**
     * While true, awaitInactivity keeps polling without finishing, whereas waitForIdle ends its
     * wait early.
     */
    @JvmField var stopped = false
    var deepLinkHandler: ((DeepLinkItem, Navigator2.FragmentAnimation) -> Unit)? = null
    var documentResolver: (suspend (String) -> DocumentState.Document2?)? = null
    var onQueueEmpty: (() -> Unit)? = null
    var catalogSupplier: (suspend () -> List<DocumentState.Document2>)? = null
    
    suspend fun processQueue() {
        if (pendingRequests.isEmpty()) {
            // With nothing queued, runs the empty notice on the main thread and then tears down
            // all state, including the callbacks, before returning.
            withContext(Dispatchers.Main) { RunPreviewEmptyNoticeAction(this@NewspaperPrefetcher, null).invokeSuspend(Unit) }
            reset()
            return
        }
        
        lastActivityTime = System.currentTimeMillis()
        val issueOpener = IssueOpener(activityRef?.get())
        
        // Remembers whether the previous step was a reader step, so onQueueEmpty fires once at
        // each change from a reader step to a deep link.
        var previousShouldNotify = false
        
        pendingRequests.forEach { request ->
            val shouldNotify = when (request) {
                is PreviewStep.Newspaper,
                is PreviewStep.MyPublications,
                is PreviewStep.MyDocuments,
                is PreviewStep.Document -> true
                else -> false
            }
            
            // Notify when switching from reader requests to a destination link
            if (previousShouldNotify && !shouldNotify) {
                onQueueEmpty?.invoke()
            }
            
            when (request) {
                is PreviewStep.Newspaper -> {
                    // The stored counter value, default 1, is what reaches openNewspaper as its
                    // downloadMode argument.
                    val pageNumber = newspaperCounters[request.cid] ?: 1
                    openNewspaper(
                        request.cid,
                        issueOpener,
                        request.enterAnim?.let { getAnimationResId(it) },
                        request.exitAnim?.let { getAnimationResId(it) },
                        request.enterAnim?.let { getAnimationResId(it) },
                        pageNumber
                    )
                    // With iterateToPage 3 the counter goes 1, 2, 3, then back to 1; without
                    // iterateToPage it stays unchanged.
                    request.iterateToPage?.let { maxPages ->
                        newspaperCounters[request.cid] = if (pageNumber >= maxPages) 1 else pageNumber + 1
                    }
                }
                is PreviewStep.MyPublications -> {
                    // Builds a favourites filter for the current core service; listOfNotNull
                    // yields an empty list when there is no current service.
                    val favoritesFilter = NewspaperFilters.createFavoritesFilter(
                        ArrayList(listOfNotNull(AppContainer.getInstance().getCoreServiceManager().getCurrentService()))
                    )
                    val newspapers = syriRioAdapter.queryNewspapers(favoritesFilter, null)
                    if (newspapers.isEmpty()) {
                        withContext(Dispatchers.Main) { NoFavouritesToastAction(this@NewspaperPrefetcher, null).invokeSuspend(Unit) }
                    } else {
                        // Example: 5 newspapers, cursor 3 and stepCount 4 give indices 3, 4, 0, 1
                        // and move the cursor to 2. With no stepCount the whole list is opened
                        // from startIndex and the cursor is left as is.
                        val startIndex = newspaperCursor % newspapers.size
                        val count = request.stepCount?.coerceAtMost(newspapers.size) ?: newspapers.size
                        val batch = (0 until count).map { index -> 
                            newspapers[(startIndex + index) % newspapers.size] 
                        }
                        request.stepCount?.let { newspaperCursor = (startIndex + count) % newspapers.size }
                        batch.forEach { newspaper ->
                            val pageNumber = newspaperCounters[newspaper.cid] ?: 1
                            openNewspaper(
                                newspaper.cid,
                                issueOpener,
                                request.enterAnim?.let { getAnimationResId(it) },
                                request.exitAnim?.let { getAnimationResId(it) },
                                request.enterAnim?.let { getAnimationResId(it) },
                                pageNumber
                            )
                            request.iterateToPage?.let { maxPages ->
                                newspaperCounters[newspaper.cid] = if (pageNumber >= maxPages) 1 else pageNumber + 1
                            }
                        }
                    }
                }
                is PreviewStep.MyDocuments -> {
                    // A missing catalogSupplier is treated the same as an empty catalog.
                    val documents = catalogSupplier?.invoke() ?: emptyList()
                    if (documents.isEmpty()) {
                        withContext(Dispatchers.Main) { RepeatNoFavouritesToastAction(this@NewspaperPrefetcher, null).invokeSuspend(Unit) }
                    } else {
                        // Same round-robin batching as MyPublications, but using documentCursor.
                        val startIndex = documentCursor % documents.size
                        val count = request.stepCount?.coerceAtMost(documents.size) ?: documents.size
                        val batch = (0 until count).map { index -> 
                            documents[(startIndex + index) % documents.size] 
                        }
                        request.stepCount?.let { documentCursor = (startIndex + count) % documents.size }
                        batch.forEach { doc ->
                            val docId = doc.id.toString()
                            val pageNumber = documentCounters[docId] ?: 1
                            openDocument(
                                docId,
                                request.enterAnim?.let { getAnimationResId(it) },
                                request.exitAnim?.let { getAnimationResId(it) },
                                pageNumber,
                                doc
                            )
                            request.iterateToPage?.let { maxPages ->
                                val totalPages = doc.formats?.firstOrNull { !it?.pages.isNullOrEmpty() }?.pages?.size ?: 0
                                val limit = if (totalPages <= 0) maxPages else minOf(maxPages, totalPages)
                                documentCounters[docId] = if (pageNumber >= limit) 1 else pageNumber + 1
                            }
                        }
                    }
                }
                is PreviewStep.Document -> {
                    // Single documents pass null for downloadMode and document, so the download
                    // mode is left unchanged and the document comes from documentResolver if it is
                    // not already in the library.
                    openDocument(
                        request.documentId,
                        request.enterAnim?.let { getAnimationResId(it) },
                        request.exitAnim?.let { getAnimationResId(it) },
                        null,
                        null
                    )
                }
                is PreviewStep.DeepLink -> {
                    // Only the featured catalog mode and the top_stories section are mapped; any
                    // other value throws IllegalStateException, which ends processQueue.
                    deepLinkHandler?.invoke(
                        when (val destination = request.destination) {
                            is PreviewStep.DeepLink.Target.PublicationsCatalog -> {
                                when (destination.mode) {
                                    "featured" -> DeepLinkItem.PublicationsCatalog(NewspaperFilter.FilterMode.Featured)
                                    else -> throw IllegalStateException("Unknown catalog mode: ${destination.mode}")
                                }
                            }
                            is PreviewStep.DeepLink.Target.Newsfeed -> {
                                when (destination.section) {
                                    "top_stories" -> DeepLinkItem.Newsfeed(section = DeepLinkItem.Newsfeed.Section2.TopStories)
                                    else -> throw IllegalStateException("Unknown newsfeed section: ${destination.section}")
                                }
                            }
                        },
                        request.animation.run {
                            // Animation names that resolve to no resource become 0.
                            Navigator2.FragmentAnimation(
                                enter?.let { getAnimationResId(it) } ?: 0,
                                exit?.let { getAnimationResId(it) } ?: 0,
                                popEnter?.let { getAnimationResId(it) } ?: 0,
                                popExit?.let { getAnimationResId(it) } ?: 0
                            )
                        }
                    )
                    // Deep links do not pass through openNewspaper or openDocument, so the
                    // timestamp and the wait are done here.
                    lastActivityTime = System.currentTimeMillis()
                    awaitInactivity()
                }
            }
            previousShouldNotify = shouldNotify
        }
        
        // After a full pass, idles and then starts the next cycle in scope; the stored job is what
        // isRunning reports and reset cancels.
        waitForIdle()
        prefetchJob = scope.launch { RunPreviewCycleCoroutine(this@NewspaperPrefetcher).invokeSuspend() }
    }
    
    suspend fun releaseActivity() {
        // Does nothing once the activity reference is gone. Otherwise runs the two clear actions
        // in order, the first on the IO dispatcher and the second on Main.
        val activity = activityRef?.get() ?: return
        withContext(Dispatchers.IO) { ClearGlideCacheAction(activity, null).invokeSuspend(Unit) }
        withContext(Dispatchers.Main) { ClearGlideMemoryAction(activity, null).invokeSuspend(Unit) }
    }
    
    suspend fun openDocument(
        documentId: String,
        enterAnim: Int?,
        exitAnim: Int?,
        downloadMode: Int?,
        document: DocumentState.Document2?
    ) {
        // Skips silently when there is no live activity, or when it is finishing or destroyed.
        val activity = activityRef?.get() ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        
        // Library items for documents are stored under the id prefixed with doc_id_.
        val libraryItemId = "doc_id_$documentId"
        var libraryItem = myLibraryCatalog.findById(libraryItemId)
        
        if (libraryItem == null) {
            // Prefers the passed document, falls back to documentResolver, and returns without
            // opening anything if neither yields one.
            val source = document ?: documentResolver?.invoke(documentId) ?: return
            libraryItem = LibraryDocument(source).apply {
                catalogEntry = Publication2.PublicationType.Document
                // The item is inserted into the database before it is added to the catalog, and
                // the value insertItem returns becomes modifiedTime.
                modifiedTime = MyLibraryItemDbAdapter.insertItem(this)
            }
            myLibraryCatalog.addItem(libraryItem, false)
        }
        
        // Incomplete items are paused before opening.
        if (!libraryItem.isComplete) {
            libraryItem.setPaused(true)
        }
        
        downloadMode?.let { libraryItem.setDownloadMode(it) }
        
        withContext(Dispatchers.Main) { 
            GotoDocumentAction(libraryItem, enterAnim, activity, exitAnim, null).invokeSuspend(Unit)
        }
        
        // Marks the step as active, so awaitInactivity holds for MAX_IDLE_TIME before the caller
        // moves on.
        lastActivityTime = System.currentTimeMillis()
        awaitInactivity()
    }
    
    suspend fun openNewspaper(
        cid: String,
        issueOpener: IssueOpener,
        enterAnim: Int?,
        exitAnim: Int?,
        issueAnim: Int?,
        downloadMode: Int
    ) {
        val activity = activityRef?.get() ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        
        // Checks the cache first, then syriRioAdapter. A newspaper found by neither ends the call,
        // and only found newspapers are cached.
        val newspaper = newspaperCache[cid] ?: syriRioAdapter.findNewspaper(null, cid)?.also { 
            newspaperCache[cid] = it 
        } ?: return
        
        val issueKey = Pair(newspaper.cid, newspaper.issueDate)
        var libraryItem = issueCache[issueKey]
        
        // On a cache miss, asks the catalog by cid and date. A null date or a missing item leaves
        // the cache unchanged, so such lookups go to the catalog every time.
        if (libraryItem == null) {
            libraryItem = myLibraryCatalog.findByIdAndDate(newspaper.cid, newspaper.issueDate)
            newspaper.issueDate?.let { date ->
                libraryItem?.let { item ->
                    issueCache[Pair(newspaper.cid, date)] = item
                }
            }
        }
        
        // No download mode is set when no library item exists for this issue.
        libraryItem?.setDownloadMode(downloadMode)
        
        issueOpener.openIssue(
            newspaper,
            newspaper.issueDate,
            AppHelpers.a(),
            0,
            true,
            false,
            true,
            issueAnim,
            true
        )
        
        // Missing enter or exit animations are passed as -1.
        activity.overridePendingTransition(
            enterAnim ?: -1,
            exitAnim ?: -1
        )
        
        lastActivityTime = System.currentTimeMillis()
        awaitInactivity()
    }
    
    /**
     * True only while the job launched at the end of processQueue is active.
     */
    fun isRunning() = prefetchJob?.isActive == true
    
    suspend fun waitForIdle() {
        // Runs PerformCooldownAction on the main thread and releases activity resources before
        // waiting.
        withContext(Dispatchers.Main) { PerformCooldownAction(2, null).invokeSuspend(Unit) }
        releaseActivity()
        
        System.gc()
        var timeElapsed = 0L
        // Waits up to 20 seconds, twice MAX_IDLE_TIME, in one-second steps. It leaves early once
        // stopped is set, but stopped is checked only after each full second.
        val timeout = MAX_IDLE_TIME * 2
        while (timeElapsed < timeout && !stopped) {
            delay(ONE_SECOND)
            timeElapsed += ONE_SECOND
        }
    }
    
    /**
     * Cancels the cycle job and drops the activity, callbacks, counters and cursors;
     * pendingRequests and both caches are kept.
     */
    fun reset() {
        prefetchJob?.cancel()
        prefetchJob = null
        stopped = false
        activityRef?.clear()
        activityRef = null
        deepLinkHandler = null
        onQueueEmpty = null
        documentResolver = null
        catalogSupplier = null
        newspaperCounters.clear()
        documentCounters.clear()
        newspaperCursor = 0
        documentCursor = 0
    }
    
    fun getAnimationResId(name: String): Int? {
        val activity = activityRef?.get() ?: return null
        // getIdentifier returns 0 when no anim resource has that name, and that is mapped to null.
        val resId = activity.resources.getIdentifier(name, "anim", activity.packageName)
        return if (resId != 0) resId else null
    }
    
    suspend fun awaitInactivity() {
        // Polls every 100 ms. Example: with lastActivityTime set just now it returns after about
        // 10 seconds, but it does not return as long as stopped stays true.
        while (true) {
            if (stopped) {
                delay(100)
            } else {
                val idle = System.currentTimeMillis() - lastActivityTime >= MAX_IDLE_TIME
                if (!idle) {
                    delay(100)
                } else {
                    break
                }
            }
        }
    }

    companion object {
        // Time without activity after which a step counts as finished, in milliseconds
        private const val MAX_IDLE_TIME = 10000L
        /**
         * Step size of the waitForIdle loop, in milliseconds.
         */
        private const val ONE_SECOND = 1000L
    }
}
