/*
 * Builds the media-session browse tree as MediaMetadataCompat entries, keeps them per section id
 * in `sections`, and tracks a menu level per media id in `menuLevels`. The constructor zips four
 * Single sources (magazines, newspapers, downloaded issues and library titles) on the IO scheduler
 * and passes the lists to AutoMediaTreeLoader. The outcome is handed to two consumers on the main
 * thread. Event-bus subscriptions rebuild the "id_downloaded" section whenever a download finishes
 * or the library changes. setMenuLevel is the shared point where a level is recorded and a waiting
 * callback for that id is told the result.
 */
package app.media.session

import adapters.FunctionAdapter
import android.content.Context
import android.graphics.Bitmap
import androidx.core.graphics.drawable.toBitmap
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import library.LibraryBookItem
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import app.download3.LibraryDocument
import app.library.DownloadController
import ep.odyssey.PdfDocument
import app.bus.EventBus
import app.feed4.CategoryFeed
import app.ui2.ImageUrlBuilder
import app.library.LibraryItem
import app.library.MyLibraryCatalog
import app.events.IssueSnapshot
import app.article.LayoutRect as PageBounds
import app.theme.ArticleTheme as IssueDocument
import app.pdf3.PdfPageCacheKey as PageThumbnailModel
import reporting.ErrorReporter
import app.database.NewspaperDao
import app.article3.FunctionWrapper
import app.callback.LambdaDispatcher
import app.article2.MediaUrls
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale

/**
 * Builds the browsable media items of the media session and keeps them per section.
 */
class MediaCatalog(
    val context: Context,
    catalogRepository: NewspaperDao,
    val issues: MyLibraryCatalog,
    val radioRepository: app.issue.RadioFetcher,
    val catalog: ServiceManager,
    val analyticsService: app.analytics3.CompositeAnalyticsTracker,
    val errorReporter: ErrorReporter,
    val disposables: io.reactivex.disposables.CompositeDisposable
) {
    /**
     * Media id to menu level. Levels other than 2 and 3 are only recorded here. The root "/"
     * starts at level 1.
     */
    val menuLevels: MutableMap<String?, Int> = Collections.synchronizedMap(LinkedHashMap())

    /**
     * Not a synchronized wrapper. setMenuLevel locks on this map's own monitor while it looks up
     * and invokes the callback, and passes true for level 2 and false for level 3.
     */
    val callbacks: MutableMap<String?, (Boolean) -> Unit> =
        LinkedHashMap()

    /**
     * Section id to its built entries. A put replaces the whole list for that id. The lists are
     * never merged.
     */
    val sections: MutableMap<String?, List<MediaMetadataCompat>> = Collections.synchronizedMap(LinkedHashMap())

    /**
     * SimpleDateFormat is not thread-safe, so every use in this class wraps it in
     * synchronized(dateFormat). The output is eight digits: year, month, day.
     */
    val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)

    val topStories: CategoryFeed = CategoryFeed(catalog.getActiveService(), HomeFeedSection("default"), "topstories", 100)

    /**
     * The six fixed top-level section ids.
     */
    val sectionIds: Set<String> = setOf(
        "id_top_publications",
        "id_magazines",
        "id_newspapers",
        "id_my_library",
        "id_downloaded",
        "id_recent"
    )

    init {
        this.menuLevels["/"] = 1

        // Loads the catalog sections together with the downloaded issues.
        val rateOrder = NewspaperFilter.SortOrder.Rate
        val magazinesFilter = NewspaperFilters.forMagazines(rateOrder)
        val magazinesSource =
            io.reactivex.internal.operators.single.SingleMap<Any?, Any?>(catalogRepository.loadNewspapers(magazinesFilter), FunctionAdapter(20, FilteredListMapper(magazinesFilter, 0)))

        val newspapersFilter = NewspaperFilters.forNewspapers(rateOrder)
        val newspapersSource =
            io.reactivex.internal.operators.single.SingleMap<Any?, Any?>(catalogRepository.loadNewspapers(newspapersFilter), FunctionWrapper(23, FilteredListMapper(newspapersFilter, 0)))

        // Single.just evaluates playableIssues immediately, on the constructing thread. The
        // downloaded list is a snapshot taken at construction, not read on the IO scheduler.
        val downloadedSource = io.reactivex.Single.just(playableIssues)

        val libraryFilter = NewspaperFilters.forLibrary(NewspaperFilter.SortOrder.Order)
        val librarySource =
            io.reactivex.internal.operators.single.SingleMap<Any?, Any?>(catalogRepository.loadNewspapers(libraryFilter), FunctionAdapter(15, FilteredListMapper(libraryFilter, 2)))

        // zip emits only after all four sources succeed. If any one fails, the error consumer gets
        // it and no combined result is produced. The casts are needed because the mapped sources
        // are typed Any?.
        val zipped = io.reactivex.Single.zip(
            magazinesSource,
            newspapersSource,
            downloadedSource,
            librarySource,
            io.reactivex.functions.Function4<Any?, Any?, List<LibraryItem>, Any?, Unit> { magazines, newspapers, downloaded, library ->
                @Suppress("UNCHECKED_CAST")
                AutoMediaTreeLoader(this).invoke(magazines as List<Newspaper>, newspapers as List<Newspaper>, downloaded, library as List<Newspaper>)
            }
        )
        val scheduler = io.reactivex.schedulers.Schedulers.io()
        // Loading and combining run on the IO scheduler. Only the result delivery moves to the
        // main thread.
        val loadSections = zipped.subscribeOn(scheduler).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())

        val sectionsObserver = io.reactivex.internal.observers.ConsumerSingleObserver<Any?>(
            io.reactivex.functions.Consumer { LambdaDispatcher(7, this).invoke(it) },
            io.reactivex.functions.Consumer { MediaUrls(6, this).invoke(it) }
        )
        loadSections.subscribe(sectionsObserver)
        // Registering the observer lets clearing `disposables` cancel a load that is still
        // pending.
        this.disposables.add(sectionsObserver)

        // Refreshes the items when download events arrive.
        val bus = EventBus.instance
        val downloadEvents = bus.listen(IssueSnapshot::class.java)
        // Only events of a finished download lead to a refresh.
        val filteredEvents = downloadEvents.filter { it.issue.isDownloaded() }
        // Each accepted event rebuilds the whole downloaded section from a fresh playableIssues
        // read. Doing this on the IO scheduler keeps the blocking Glide calls in
        // buildDownloadedItems off the event's thread.
        val downloadUpdates = filteredEvents.observeOn(scheduler).map { buildDownloadedItems(playableIssues) }
        val onNext = io.reactivex.internal.functions.Functions.emptyConsumer<Any?>()
        val onError = io.reactivex.internal.functions.Functions.ERROR_CONSUMER
        // The map result is discarded. If an error reaches ERROR_CONSUMER, the subscription ends
        // and later download events no longer trigger a refresh.
        val downloadObserver = downloadUpdates.subscribe(onNext, onError)
        this.disposables.add(downloadObserver)

        // Refreshes the items when the library changes.
        val libraryEvents = bus.listen(MyLibraryCatalog.LibraryChangedEvent::class.java)
        // Unlike download events, every library change triggers a rebuild, with no filter.
        val libraryUpdates = libraryEvents.observeOn(scheduler).map { buildDownloadedItems(playableIssues) }
        val libraryObserver = libraryUpdates.subscribe(onNext, onError)
        this.disposables.add(libraryObserver)
    }

    /**
     * Entries are built newest completed first. Each is recorded at level 1 and the result
     * replaces "id_downloaded". Each PDF issue's art load blocks the calling thread, so the method
     * must run off the main thread.
     */
    fun buildDownloadedItems(downloads: List<LibraryItem>) {
        val defaultOptions = com.bumptech.glide.request.RequestOptions().transform(com.bumptech.glide.load.resource.bitmap.RoundedCorners(8))
            .transform(RoundedBitmapTransformation())

        val items = downloads.sortedByDescending { it.completedDate }.map { issue ->
            val dateText = issue.issueDate?.let { synchronized(dateFormat) { dateFormat.format(it) } } ?: ""
            val builder = MediaMetadataCompat.Builder()
            builder.putString("android.media.metadata.MEDIA_ID", issue.cid + "|" + dateText)
            builder.putString("android.media.metadata.TITLE", issue.title)
            builder.putString(
                "android.media.metadata.DISPLAY_SUBTITLE",
                formatIssueSubtitle(context, issue.issueDate, issue.schedule)
            )
            builder.putString("android.media.metadata.DISPLAY_TITLE", issue.title)
            // The first page of a downloaded PDF issue serves as album art.
            if (PdfDocument.isPDFSupported() && issue.isPdfFlagSet && issue.isDownloaded()) {
                val page = PageInfo(0)
                page.item = issue
                // A zero thumbnail size falls back per side. For example, width 0 and height 900
                // give bounds 600 by 900.
                page.bounds = PageBounds(
                    0,
                    0,
                    if (issue.getThumbnailWidth() != 0) issue.getThumbnailWidth() else 600,
                    if (issue.getThumbnailHeight() != 0) issue.getThumbnailHeight() else 1200
                )
                val document = IssueDocument(issue, false)
                if (document.isAvailable()) {
                    try {
                        // get() blocks until the 200 by 200 bitmap is ready. On failure the error
                        // is logged and reported, and the entry is still added without album art.
                        builder.putBitmap(
                            "android.media.metadata.ALBUM_ART",
                            com.bumptech.glide.Glide.with(context).asBitmap()
                                .load(PageThumbnailModel(document, page, true))
                                .apply(defaultOptions).submit(200, 200).get()
                        )
                    } catch (e: Exception) {
                        logging.Logger.e(e)
                        errorReporter.report(e)
                    }
                }
            }
            builder.putLong("com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS", 1L)
            val metadata = builder.build()
            // Level 1 is only recorded, so no callback is invoked for these ids.
            metadata.getString("android.media.metadata.MEDIA_ID")?.let { setMenuLevel(1, it) }
            metadata
        }
        sections.put("id_downloaded", items)
    }

    /**
     * A drawable of 0 means no icon. No flags long is stored, so getChildren reads the flags as 0
     * for these entries.
     */
    fun createPlaceholderItem(drawable: Int, title: Int, key: String?
    ): MediaMetadataCompat {
        val builder = MediaMetadataCompat.Builder()

        builder.putString("android.media.metadata.MEDIA_ID", key)

        if (drawable != 0) {
            val icon = androidx.core.content.ContextCompat.getDrawable(context, drawable)
            builder.putBitmap("android.media.metadata.DISPLAY_ICON"
                , icon?.toBitmap())
        }
        builder.putString("android.media.metadata.DISPLAY_TITLE", context.getString(title))

        return builder.build()
    }

    /**
     * Scans sections in insertion order and returns the first entry whose media id matches. The
     * values are copied under the map's lock because iterating a synchronizedMap view unlocked can
     * throw ConcurrentModificationException.
     */
    fun findItem(mediaId: String): MediaMetadataCompat? {
        for (section in synchronized(sections) { sections.values.toList() }) {
            for (item in section) {
                if (item.getString("android.media.metadata.MEDIA_ID") == mediaId) {
                    return item
                }
            }
        }
        return null
    }

    /**
     * Recomputed on every access from getOrLoadItems. Book and document items are left out, as are
     * items not yet downloaded.
     */
    val playableIssues: ArrayList<LibraryItem>
        get() {
            val result =
                ArrayList<LibraryItem>()
            for (issue in issues.getOrLoadItems()) {
                if ((issue !is LibraryBookItem) && (issue !is LibraryDocument) && issue.isDownloaded()) {
                    result.add(issue)
                }
            }
            return result
        }

    /**
     * Blocks the calling thread on the Glide load. A failed load is logged and reported, and the
     * entry is built with null album art.
     */
    fun createIssueItem(context: Context
        ,id: String
        ,issue: Newspaper
        ,avatar: com.bumptech.glide.request.RequestOptions
    ): MediaMetadataCompat {
        val builder = MediaMetadataCompat.Builder()
        val logoSize = 200
        val avatarSize = 200
        // splitUrl returns a pair, and its two halves are joined into the URL loaded below.
        val avatarUrl = ImageUrlBuilder().splitUrl(
            id,
            ImageUrlBuilder.Parameters(
                issue.cid,
                1,
                issue.issueDate,
                null,
                issue.issueVersion,
                issue.expungeVersion,
                logoSize,
                avatarSize
            )
        )

        val dateText = issue.issueDate?.let { synchronized(dateFormat) { dateFormat.format(it) } } ?: ""

        // Uses the same "cid|yyyyMMdd" form as downloaded entries, so the same issue gets the same
        // media id in both sections.
        val s = issue.cid + "|" + dateText

        builder.putString("android.media.metadata.MEDIA_ID", s)
        builder.putString("android.media.metadata.TITLE", issue.title)
        builder.putString("android.media.metadata.DISPLAY_SUBTITLE"
                    , formatIssueSubtitle(context, issue.issueDate, issue.schedule)
            )
        builder.putString("android.media.metadata.DISPLAY_TITLE"
                    , issue.title)

        val artBitmap: Bitmap? = try {
            com.bumptech.glide.Glide.with(context).asBitmap()
                .load("${avatarUrl?.first}${avatarUrl?.second}").apply(avatar)
                .submit(avatarSize, avatarSize).get()
        } catch (e: Exception) {
            logging.Logger.e(e)
            errorReporter.report(e)
            null
        }

        builder.putBitmap("android.media.metadata.ALBUM_ART", artBitmap)
        builder.putLong("com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS", 1L)

        return builder.build()
    }

    /**
     * The level is stored for every id. The callback for the id is invoked but not removed here,
     * so a later level 2 or 3 for the same id calls it again.
     */
    fun setMenuLevel(level: Int, id: String?) {
        this.menuLevels.put(id, level)

        // Only levels 2 and 3 are reported to a registered callback.
        if (level != 2 && level
            != 3
        ) return

        synchronized(this.callbacks) {
            this.callbacks[id]?.invoke(level == 2)
        }
    }

    /** The names the radio service reads the menu levels, waiting callbacks and sections by. */
    val childrenStatus: MutableMap<String?, Int> get() = menuLevels

    val pendingCallbacks: MutableMap<String?, (Boolean) -> Unit> get() = callbacks

    /**
     * A live view of the section ids, not a copy.
     */
    val loadedIds: Set<String?> get() = sections.keys

    val mediaItems: MutableMap<String?, List<MediaMetadataCompat>> get() = sections

    val serviceManager: ServiceManager get() = catalog

    fun onMediaItemsLoaded(level: Int, id: String?) = setMenuLevel(level, id)

    /**
     * The browsable children of an id, or null while they are not built. Issues carry the UAMP
     * flag 1 (browsable) and articles 2 (playable), the values of MediaItem's flags.
     */
    fun getChildren(parentId: String): List<MediaBrowserCompat.MediaItem>? =
        sections[parentId]?.map {
            // getLong returns 0 when the flags key is absent, as for placeholder entries.
            MediaBrowserCompat.MediaItem(it.description, it.getLong("com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS").toInt())
        }

    /** Top stories become playable items under "id_top_stories" (DispatchLambda kind 5). */
    fun onTopStoriesLoaded(articles: List<app.article.Article>) {
        app.catalog.ui.DispatchLambda(5, this).invoke(articles)
    }

    /** A failed top-stories load is reported, and the waiting callback gets false. */
    fun onTopStoriesFailed(error: Throwable) {
        errorReporter.report(error)
        // No section is stored for "id_top_stories" here, so getChildren keeps returning null for
        // it. The callback receives false.
        setMenuLevel(3, "id_top_stories")
    }

    /**
     * An issue's radio articles become its children (DispatchLambda2 kind 2). A failed load
     * (null) leaves the issue with no children.
     */
    fun onIssueLoaded(parentId: String, index: app.issue.model.IssueIndex?) {
        if (index != null) {
            app.catalog.ui.DispatchLambda2(2, this, parentId).invoke(index)
        } else {
            // An empty list makes getChildren return no children instead of null. Level 2 sends
            // true to the waiting callback.
            sections[parentId] = emptyList()
            setMenuLevel(2, parentId)
        }
    }

    companion object {

        /**
         * A null date always gives "". An empty subtitle, or one matching SMTWTFS_PATTERN, uses
         * the date_format_1 resource. Any other subtitle gives the month name and year. A new
         * formatter is made per call, so no lock is needed.
         */
        fun formatIssueSubtitle(
            context: Context,
            date: Date?, subtitle: String?
        ): String {
            if (date != null) {
                if (subtitle.isNullOrEmpty() || Newspaper.SMTWTFS_PATTERN.matcher(subtitle).matches()
                ) {
                    return SimpleDateFormat(
                        context.getString(R.string.date_format_1),
                        Locale.getDefault()
                    )
                        .format(date)
                }
                return SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(date)
            }
            return ""
        }
    }
}
