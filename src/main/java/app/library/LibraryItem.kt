package app.library

import io.reactivex.schedulers.Schedulers
import android.database.sqlite.SQLiteDatabase
import android.graphics.BitmapFactory
import android.text.TextUtils
import ads.EditionInfo
import ads.FileDownloader
import app.article.Issue
import app.article.IssueLayout
import app.bus.EventBus
import app.cache.file.FileSnapshot
import app.cache.file.IoUtils
import app.db.pages.PagesTable
import app.data.IssueRequests
import app.data.ImageUrls
import app.di5.AppContainer
import app.events.LibraryItemUpdatedEvent
import app.imageloader.ImageSizes
import logging.Logger
import app.mylibrary.MyLibraryItemDbAdapter
import app.events.IssueSnapshot
import app.mylibrary.MyLibraryStatsDbAdapter
import io.reactivex.Single as AsyncSource
import library.storage.ExpungeTable
import app.ui2.ImageUrlBuilder
import app.ui2.NetworkUtils
import app.ui2.ServiceInfo
import app.ui2.StorageUtils
import app.ui2.TaskExecutor
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.catalog.Publication2
import ep.odyssey.PdfDocument
import java.io.File
import java.util.ArrayList
import java.util.Date
import java.util.Hashtable
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger
import java.util.zip.ZipFile

/**
 * Shallow-copyable issue record. Download progress lives in `state` as bit flags: 1 complete, 2
 * downloading, 4 thumbnail, 8 layout, 0x10 pages, 0x20 zooms, 0x40 readable early, 0x80 pdf,
 * 0x100/0x1000 articles, 0x800 small pages.
 */
open class LibraryItem : Cloneable, ServiceInfo {

	interface ProgressListener {
		fun onProgress(percent: Int)
	}

	@JvmField var hideComments = false
	@JvmField var schedule: String? = null
	@JvmField var allowPrint = false
	@JvmField var adBags: EditionInfo? = null
	@JvmField var allowShare = false
	@JvmField var progressListener: ProgressListener? = null
	@JvmField var allowTranslate = false
	@JvmField var docInfo: Issue? = null
	@JvmField var allowListen = false
	@JvmField var parentCid: String? = null
	@JvmField var allowCopy = false
	@JvmField var isFeatured = false
	@JvmField var allowBookmarks = false
	@JvmField var isNew = false
	@JvmField var allowNotes = false
	@JvmField var allowSearch = false
	@JvmField var isRead = false
	@JvmField var allowZoom = false
	@JvmField var allowRotation = false
	@JvmField var allowOfflineReading = false
	@JvmField var allowSmartFlow = false
	@JvmField var allowAds = false
	@JvmField var hideLikes = false
	@JvmField var radioRestriction = 0
	@JvmField var pageCount = 0
	@JvmField var archiveDate: Date? = null
	@JvmField var editionName: String? = null
	@JvmField var downloadSize = 0L
	@JvmField var downloadedSize = 0L
	@JvmField var lastAccessTime = 0L
	@JvmField var serviceIssueId: String? = null
	@JvmField var id = 0L
	@JvmField var documentName: String? = null
	@JvmField var lastOpenedDate: Date? = null
	@JvmField var title: String? = null
	@JvmField var currentPage = 0
	@JvmField var enableSmart = false
	/** The issue can be read (set from the local issue XML). */
	@JvmField var available = false
	@JvmField var completedDate: Date? = null
	@JvmField var publisherName: String? = null
	@JvmField var isHidden = false
	@JvmField var sourceId: String? = null
	@JvmField var serviceName: String? = null
	@JvmField var issueLabel: String? = null
	@JvmField var isArchive = false
	@JvmField var displayTitle: String? = null
	@JvmField var languageCode: String? = null
	@JvmField var countryCode: String? = null
	@JvmField var isMissing = false
	@JvmField var cacheDir: File? = null
	@JvmField var modified = false
	@JvmField var articleIndex: IssueLayout? = null
	/** The loaded layout, read by the comment counts below: the same as [articleIndex]. */
	val commentFactory: IssueLayout? get() = articleIndex
	@JvmField var isFavorite = false
	@JvmField var isSubscribed = false
	@JvmField var isExpired = false
	@JvmField var isRemoved = false
	@JvmField var thumbnailWidth = 0
	@JvmField var isPinned = false
	@JvmField var thumbnailHeight = 0
	@JvmField var isTrial = false
	@JvmField var publicationType: Publication2.PublicationType? = null
	@JvmField var itemsTmp = ArrayList<Any?>()
	/** Addresses of the issue's activation request, one picked at random per request. */
	@JvmField val activationUrls = ArrayList<String>()
	/** Partial-download addresses of the page ranges, from the last activation. */
	@JvmField var pageRanges: List<String> = ArrayList()
	/** Screenshot protection from the activation (stored as disable_feature1). */
	@JvmField var pendingVersion = 0
	/** Set while the item waits for its issue to be fetched again (cleared once the issue is ordered). */
	@JvmField var pendingReload = false
	/** Set while the item waits for its issue information to be refreshed. */
	@JvmField var pendingRefresh = false
	/** The user confirmed this item's download over mobile data (the warning is not shown again for it). */
	@JvmField var downloadConfirmed = false
	/** The item's download is not to be started when it is opened (RunnableTask kind 3); nothing sets it yet. */
	@JvmField var skipDownload = false
	/** The issue's page sets, as its loaded layout holds them; null until they are fetched. */
	val pageSets: PageSets? get() = articleIndex?.pageSets?.let { PageSets(it) }

	/** A page set was created on the server: fetch the issue's page sets again. */
	fun onPageSetCreated() {
		articleIndex?.fetchPageSets(null)
	}

	class PageSets(val sets: List<app.articles.FilterState>) {
		/** The page set holding exactly these pages, or null. */
		fun findPageSet(pageIds: Set<String>?): app.articles.FilterState? {
			if (pageIds == null) return null
			return sets.firstOrNull { set ->
				set.selectedIds != null && set.selectedIds.size == pageIds.size && set.selectedIds.all { it.toString() in pageIds }
			}
		}
	}
	/** Page background colour of the replica (stored as background_color). */
	@JvmField var pageBackgroundColor = 0
	/** The publisher restricts some of the issue's actions (ArticlePopupPresenter then loads the issue's content
	 * restrictions, Article.isLocked leaves it unlocked); a plain flag of the item's data, set by nothing yet. */
	@JvmField var restricted = false
	/** Plain data of the item that the library XML's listeners set (BooleanFlagListener: stale; FlagTextListener: flagA;
	 * StringSetterListener: source) and that LibraryGroupItemComparator sorts the grouped list by (sortKey); read by nothing yet. */
	@JvmField var stale = false
	@JvmField var flagA = false
	@JvmField var source: String? = null
	@JvmField var sortKey: String? = null
	/** The layout data loaded with the issue's index (NewspaperView's layout load copies it to the cached issue). */
	@JvmField var layoutData: Any? = null

	/** The issue's layout is on disk (its layout folder holds files). */
	fun isLayoutCached(): Boolean = layoutDir.list()?.isNotEmpty() == true
	// The library's row of the item (MyLibraryItemDbAdapter writes these, MyLibraryCatalog reads
	// them back and the library XML fills them).
	@JvmField var advice = false
	@JvmField var preventCleanup = false

	/** Locked in the library: kept from the automatic cleanup (see MyLibraryViewModel.lockSelected). */
	val isLocked: Boolean get() = preventCleanup
	@JvmField var isStandalone = false
	/** -1 until known; then filled from the catalog. */
	@JvmField var languageSupport = -1
	@JvmField var layoutVersion = 0
	@JvmField var sectionName: String? = null
	@JvmField var sentTime = 0L
	@JvmField var messageDate = 0L
	@JvmField var parentName: String? = null
	@JvmField var supplementName: String? = null
	/** The country (the library's country column). */
	@JvmField var cidText: String? = null
	@JvmField var rightToLeft = false
	@JvmField var lastOpened: Date? = null
	@JvmField var encType = 0
	/** How the issue's PDF is encrypted (encType, from the activation response's EncryptionType): 0 none, 1 password from the item and the account. */
	val encryptionType: Int get() = encType
	/** The PDF password inputs of encType 1 (the activation response's EncryptionKey, EncryptionSalt and EncryptionVersion), kept with encType. */
	@JvmField var encryptionKey: String? = null
	@JvmField var encryptionSalt: String? = null
	@JvmField var encryptionVersionName: String? = null
	fun encryptionVersion(): String? = encryptionVersionName
	/** The issue's language ISO that its feed articles carry (Article.subtitle/author): set by loadMetadata. */
	@JvmField var metadata: String? = null
	/** The language of the library XML (languageCode), else the catalog publication's. */
	fun loadMetadata() {
		metadata = languageCode ?: AppContainer.get().getCatalog().findPublication(null, getCid())?.languageCode
	}
	@JvmField var sampleContent = false
	@JvmField var renewError = false
	@JvmField var soundDisabled = 0
	/** Text-to-speech turned off for the issue (the license's TTS-enable): the library's sound flag. */
	var ttsDisabled: Int
		get() = soundDisabled
		set(value) {
			soundDisabled = value
		}
	@JvmField var smartflowDisabled = false
	@JvmField var replicaDisabled = false
	@JvmField var bookmarksRestricted = false
	@JvmField var pagePrintingDisabled = false
	@JvmField var articlePrintingDisabled = false
	@JvmField var commentsDisabled = false
	@JvmField var articleEmailSharingDisabled = false
	@JvmField var diggitDisabled = false
	@JvmField var deliciousDisabled = false
	@JvmField var facebookDisabled = false
	@JvmField var twitterDisabled = false
	@JvmField var livejournalDisabled = false
	@JvmField var wordpressDisabled = false
	@JvmField var evernoteDisabled = false
	@JvmField var instapaperDisabled = false
	@JvmField var onenoteDisabled = false
	@JvmField var translationDisabled = false
	@JvmField var translationDisabledByPublisher = false
	/** Translation is turned off for the issue (the library XML's translation-disabled). */
	val isRestricted: Boolean get() = translationDisabled
	@JvmField var copyArticleDisabled = false
	@JvmField var voteDisabled = false
	/** The item's feed is enabled (the library XML's flag, kind 0 of TextValueListener2). */
	@JvmField var feedEnabled = false
	/** An OCP download: queued (state bit 2) like one on Wi-Fi, never marked downloaded at once (ItemOperation). */
	@JvmField var isOCPDownload = false
	/** An OCP download goes ahead on a restricted network (mobile data the settings don't allow), as on Wi-Fi. */
	val allowRestrictedNetwork: Boolean get() = isOCPDownload

	fun getCountry(): String? = cidText

	/** The download state bits (the step scheduler's name for [state]). */
	val stateFlags: AtomicInteger get() = state

	/** Stores the download state bits. */
	fun persist() {
		MyLibraryItemDbAdapter.updateState(state.get(), modifiedTime)
	}

	/** Tells the library's listeners the item's download status: an [IssueSnapshot] with the status as its position (and the progress, when asked). */
	fun notifyStatus(status: Int, withProgress: Boolean) {
		EventBus.instance.post(IssueSnapshot(this, status, if (withProgress) progressPercent else null))
	}

	@JvmField val queue = ArrayList<Any?>()
	@JvmField val progress = AtomicInteger()
	@JvmField val eTags = Hashtable<String, FileSnapshot>()
	@JvmField var layoutType = 2
	@JvmField var state = AtomicInteger()
	@JvmField var expungeVersion = ""
	@JvmField var radioMode = -1
	@JvmField var layoutMode = -1
	@JvmField var downloadMode = 1
	@JvmField var successiveRetries = 0
	@JvmField var stateMachine: ItemOperation = DownloadController(this)
	@JvmField var customOrder: Int? = null
	// state bits that must all be set for the issue to count as fully downloaded
	@JvmField var availability = (if (PdfDocument.isPDFSupported()) 128 else 32) or 0xa5c
	@JvmField var refresh = true
	@JvmField var postUpdateEvent = true
	// the library row's fields that the book and document items and the database adapter use
	@JvmField var issueName: String? = null
	// the issue's id in the library (issue_id)
	@JvmField var issueCode: String? = null
	/** The state bits a book or document item completes with (their constructors set it): [availability]. */
	var flagsMask: Int
		get() = availability
		set(value) { availability = value }
	@JvmField var catalogEntry: Publication2.PublicationType? = null
	@JvmField var isDownloadable = false
	@JvmField var isSample = false
	/** The addresses a book's licence puts in (BookLicenseController.applyLicense): the licence downloads' list, licenseUrls. */
	@Suppress("UNCHECKED_CAST") @JvmField val licenseIds = activationUrls as ArrayList<String?>
	/** Addresses of the item's licence downloads (stored as license_urls, one a line): the activation addresses. */
	@JvmField val licenseUrls = activationUrls
	// the row id in my_library_items
	@JvmField var modifiedTime = 0L
	@JvmField var orderTime = 0L
	@JvmField var issueTime = 0L

	/** The item's id on the server side (stored as message_id). */
	open fun getTimestamp(): Long = id

	// an item whose download has been ordered but not yet started
	@JvmField var isPending = false
	// set once the item has been opened in the reader
	@JvmField var isOpened = false
	// an item that may be read only from what is on the device
	@JvmField var offlineOnly = false
	// a completed download whose notification is still to be shown, and whether it was shown
	@JvmField var isPendingNotification = false
	@JvmField var isNotificationShown = false
	// the end of the item's licence (book items); null when it does not expire
	@JvmField var expirationDate: Date? = null

	/** The name most callers give isDownloadComplete. */
	val isComplete get() = isDownloadComplete

	/** Downloaded in full: the order screen opens it as ready. */
	fun isReady(): Boolean = isComplete

	/** Not downloaded in full but readable online (the cloud state of the issue cell). */
	fun isInCloud(): Boolean = isArticleFlagSet || isReadable

	/** Removed from the library (the order screen skips such an item). */
	val isDeleted: Boolean get() = isRemoved

	/** The end of the item's licence (expirationDate), which the offline access check reads. */
	val expiryDate: Date? get() = expirationDate

	/** Queues the item's download in the download service, which knows it by its row id. */
	open fun startDownload() {
		AppContainer.getInstance().serviceClient?.startDownload(modifiedTime)
	}

	// the item API that the document and book items override
	@JvmField var size = 0
	@JvmField var version = 0
	// queue the download even where a direct download is allowed
	@JvmField var forceQueue = false

	/** The key of the item's reading statistics. */
	val itemKey: String? get() = getDocumentName()

	open fun getSize(): Int = size

	/** The url of the item's thumbnail at the given width. */
	open fun fetchSections(width: Int): String? = getImageUrl(width)

	/** The page image width (stored as the thumbnail width); the slider fills it from the page bounds. */
	open var pageFlags: Int
		get() = thumbnailWidth
		set(value) { thumbnailWidth = value }

	/** The page image height (stored as the thumbnail height). */
	open var articleCount: Int
		get() = thumbnailHeight
		set(value) { thumbnailHeight = value }

	/** Whether the pages read right to left (stored as is_right_to_left). */
	open fun isUpdated(): Boolean = rightToLeft

	open fun clearDownloaded() {
		resetDownloadFlags()
	}

	fun isDownloaded(): Boolean = isDownloadComplete

	/** An item neither complete nor downloading whose download was started once. */
	fun isPaused(): Boolean = !isDownloadComplete && !isDownloading && progress.get() > 0

	/** A started download was stopped before it completed (see [isPaused]). */
	val stopped get() = isPaused()

	/** The order screen's name for a download stopped before it completed (see [isPaused]). */
	fun isCancelled(): Boolean = isPaused()

	/** The same paused state under the name the download planner reads. */
	val isStopped: Boolean get() = stopped

	/** The download failed: the issue's files are missing. */
	val hasError get() = isMissing

	fun getCacheDir(): File = cacheDirectory

	open fun getSupplementsKey(): String? = null

	open fun getIssueInfo(): Issue = getIssue()

	/** The issue's details under the name the readers use (see getIssueInfo); setting them replaces the cached details. */
	var issueInfo: Issue
		@JvmName("issueInfoValue") get() = getIssueInfo()
		set(value) {
			docInfo = value
		}

	open fun getIssueCode(): String? = issueCode

	open fun removeFromLibrary() {
		AppContainer.getInstance().getUserProvider().removeItem(this, false)
		remove()
	}

	/** Cancels the item's download in the download service. */
	open fun stopDownload() {
		AppContainer.getInstance().serviceClient?.stopDownload(modifiedTime)
	}

	open fun getIssueLabel(): String? = issueLabel

	open val layoutDir: java.io.File get() = java.io.File(getIssueDir(true), "layout")

	/** The layout archive the step scheduler's layout ("log") step fills (state bit 8). */
	fun logFile(): java.io.File = layoutDir

	/**
	 * The issue comes with its smart layout and index: only then are the layout (8) and index (512)
	 * steps downloaded (an issue without smart content counts as complete without those bits).
	 */
	val includesExtras: Boolean get() = enableSmart

	open fun getDownloadSize(): Long? = downloadSize

	open fun getCurrentPage(): Int = currentPage

	open val pagesDir: java.io.File get() = java.io.File(getIssueDir(true), PAGES_DIR)

	open val pdfDir: java.io.File get() = java.io.File(getIssueDir(true), PDF_DIR)

	/**
	 * Reports 100 once complete, whatever value `progress` still holds.
	 */
	val progressPercent get() = if (isDownloadComplete) 100 else progress.get()

	/**
	 * Uses a "cache" subfolder of `cacheDir`. Falls back to the shared "issue/<documentName>"
	 * subdirectory when `cacheDir` is null or the subfolder cannot be created.
	 */
	val cacheDirectory: java.io.File
		get() {
			val cacheDir = this.cacheDir
			cacheDir?.let {
				val file = java.io.File(it, FULL_ISSUE_CACHE_DIR)
				if (file.exists() || file.mkdirs())
					return file
			}
			return StorageUtils.getSubdirectory("issue/" + getDocumentName())
		}

	val smallPagesDir get() = java.io.File(getIssueDir(true), SMALL_PAGES_DIR)

	val thumbnailDir get() = java.io.File(getIssueDir(true), THUMBNAIL_DIR)

	open fun getImageUrl(size: Int): String? {
		return ImageUrlBuilder().buildUrlFromSource(object : ImageUrlBuilder.ImageSource {
			override val url: String? get() {
				val service = AppContainer.get().coreServiceManager.findServiceByName(serviceName)
				if (service != null)
					return ImageUrls.getThumbnailUrls(service).blockingGet() as String?
				return null
			}

			override val parameters: ImageUrlBuilder.Parameters get() {
				val item = this@LibraryItem
				return ImageUrlBuilder.Parameters(item.getCid(), 1, null, item.getIssue().getDateKey(),
						item.getIssueVersion(), item.expungeVersion, ImageSizes.snapHeight(size), null, null)
			}
		})
	}

	val whiteMastheadDir get() = java.io.File(getIssueDir(true), WHITE_MASTHEAD_DIR)

	open fun getThumbnailWidth(): Int = thumbnailWidth

	val zoomsDir get() = java.io.File(getIssueDir(true), ZOOMS_DIR)

	val isLayoutFlagSet get() = (state.get() and 8) != 0

	val isPdfFlagSet get() = (state.get() and 0x80) != 0

	val isThumbnailFlagSet get() = (state.get() and 4) != 0

	val isDownloading get() = (state.get() and 2) != 0

	@get:JvmName("hasAdvertisement") val hasAdvertisement get() = isArchive || archiveDate != null

	val isArticleFlagSet get() = (state.get() and 0x1000) != 0 || (state.get() and 0x100) != 0

	val isDownloadComplete get() = !isMissing && (state.get() and 1) != 0

	open val isModified: Boolean get() = modified

	/**
	 * Bit 0x40 alone makes an issue readable before the download completes, but never while it is
	 * missing.
	 */
	val isReadable get() = !isMissing && (isDownloadComplete || ((state.get() and 0x40) == 64))

	/** The library grid's name for isReadable: the issue can be opened (complete, or readable early). */
	fun isBrowseable(): Boolean = isReadable

	/** The issue is the user's own copy rather than a sample. */
	fun isPurchased(): Boolean = !isSample

	/**
	 * How the library grid draws the edition's own cover art (downloadAdvertisements' bags); null
	 * when the edition has none, and the grid draws its plain cells.
	 */
	@JvmField var autoDownloadSettings: com.evsanor.pressreader.android.core.settings.AutoDownloadSettings? = null

	/** The bag downloadAdvertisements stores for the grid's cell (drawn over the plain cover). */
	fun getDefaultCoverFile(): File = File(getIssueDir(true), "advertisement_bag")

	/** The same in the newsstand view. */
	fun getNewsstandCoverFile(): File = File(getIssueDir(true), "advertisement_newstand_bag")

	/** The bag for an issue not read yet (drawn in place of the new ribbon). */
	fun getCoverFile(): File = File(getIssueDir(true), "advertisement_unread_bag")

	/** The bag that suggests the issue (drawn over a tinted placeholder cell). */
	fun getPlaceholderFile(): File = File(getIssueDir(true), "advertisement_advice_bag")

	/** The item's row id (the old store views key their advertisement fetches by it). */
	fun getId(): Long = id

	// The old store views' names of the six advertisement files downloadAdvertisements fetches, in its order.
	fun getDailyFile(): File = getDefaultCoverFile()
	fun getWeeklyFile(): File = getPlaceholderFile()
	fun getMonthlyFile(): File = getCoverFile()
	fun getYearlyFile(): File = getNewsstandCoverFile()
	fun getArchiveFile(): File = File(getIssueDir(true), "advertisement_newstand_advice_bag")
	fun getSupplementsFile(): File = File(getIssueDir(true), "advertisement_newstand_unread_bag")

	/**
	 * Returns false when offline, without a comment factory, without an online service, or with
	 * both comments and likes hidden. Hidden counts are written as 0 rather than left stale.
	 */
	fun loadArticleComments(vararg figureIds: Int): Boolean {
		if (!NetworkUtils.isConnected())
			return false

		if (articleIndex == null)
			return false

		val service = AppContainer.get().coreServiceManager.findServiceByName(serviceName)
		if (service != null && !service.isOffline && (!hideComments || !hideLikes)) {
			try {
				val jsonArray = IssueRequests.getPagesMetadata(service, getDocumentName(), *figureIds).blockingGet() as JsonElement?
				if (jsonArray != null && jsonArray.isJsonArray) {
					for (menuItemIndex in 0 until jsonArray.asJsonArray.size()) {
						val pageJson = jsonArray.asJsonArray[menuItemIndex].asJsonObject
						val articlesJson = pageJson.getAsJsonArray("Articles")

						for (articleIndex in 0 until articlesJson.size()) {
							// Re-read for every article. If the article index becomes null mid-loop the
							// method returns false, and articles already updated keep their new
							// values.
							if (this.articleIndex == null)
								return false

							val articleJson = articlesJson[articleIndex].asJsonObject
							val regionId = articleJson.getAsJsonPrimitive("RegionId").asString
							val article = this.articleIndex!!.obtainArticle(regionId)
							if (article != null) {
								article.displayTitle = articleJson.getAsJsonPrimitive("ArticleId").asString
								if (!hideComments)
									article.tileZoom = articleJson.getAsJsonPrimitive("Comments").asInt
								else
									article.tileZoom = 0
								if (!hideLikes)
									article.setTile(0, articleJson.getAsJsonPrimitive("LikeIt").asInt, articleJson.getAsJsonPrimitive("HateIt").asInt)
								else
									article.setTile(0, 0, 0)
							}
						}
					}
					return true
				}
			} catch (exc: Throwable) {
				Logger.err(exc)
			}
		}

		return false
	}

	open fun loadPageObservable(force: Boolean): AsyncSource<*> {
		val callable = PrepareArticlesCallable(this, force)
		return io.reactivex.internal.operators.single.SingleFromCallable(callable).subscribeOn(Schedulers.computation())
	}

	fun isCacheValid(): Boolean {
		// The PDF check replaces the zooms check only when the PDF flag is set and PDFs are
		// supported.
		return (if (isPdfFlagSet && PdfDocument.isPDFSupported()) isPdfValid() else isPageCacheValid()) && getIssueDir(false) != null &&
				isThumbnailValid() && isPagesValid() && isLayoutValid() && isSmallPagesValid()
	}

	/**
	 * An existing legacy folder wins only if it holds at least one non-empty regular file.
	 * Otherwise the "issues" folder is used, and it is created only when `create` is true.
	 */
	fun resolveIssueDir(root: File, create: Boolean): File {
		val legacyDir = File(root, getDocumentName())
		if (legacyDir.exists()) {
			val files = legacyDir.listFiles()
			if (files != null && files.size > 0) {
				for (file in files) {
					if (file.isFile && file.length() > 0L)
						return legacyDir
				}
			}
		}
		val issueDir = File(root, "/issues/" + getDocumentName())
		if (create)
			issueDir.mkdirs()
		return issueDir
	}

	/**
	 * An unset flag counts as valid; only flagged parts are checked on disk.
	 */
	fun isLayoutValid(): Boolean {
		if (isLayoutFlagSet) {
			if (getIssueDir(false) == null || !layoutDir.exists() || !isZipValid(layoutDir))
				return false
		}
		return true
	}

	fun isPagesValid(): Boolean {
		if ((state.get() and 0x10) != 0) {
			if (getIssueDir(false) == null || !pagesDir.exists() || !isZipValid(pagesDir))
				return false
		}
		return true
	}

	/** Stops the download and marks it waiting (both article bits), until resetDownloadFlags resumes it. */
	open fun markDownloaded() {
		setDownloaded(true)
	}

	/**
	 * Object.clone is shallow, so the copy shares `state`, `eTags`, `queue` and a state machine
	 * bound to the original item.
	 */
	public final override fun clone(): Any {
		try {
			return super.clone()
		} catch (e: CloneNotSupportedException) {
			Logger.err(e)
			throw e
		}
	}

	/**
	 * Unlike the other checks, this returns false when the PDF flag is unset. It checks only that
	 * the folder exists.
	 */
	fun isPdfValid(): Boolean {
		if (!isPdfFlagSet || getIssueDir(false) == null)
			return false
		return pdfDir.exists()
	}

	/**
	 * Acts on the state machine's document, which may differ from this instance. Forcing sets both
	 * article bits; otherwise 0x100 is set and 0x1000 cleared. The update event fires once, until
	 * `postUpdateEvent` is set again.
	 */
	open fun setDownloaded(force: Boolean) {
		val machine = stateMachine
		val a = machine.item as LibraryItem
		if (force)
			a.state.set(a.state.get() or 0x1100)
		else
			a.state.set((a.state.get() or 0x100) and 0x1000.inv())
		if (force && a.postUpdateEvent) {
			EventBus.DEFAULT.post(LibraryItemUpdatedEvent(a))
			a.postUpdateEvent = false
		}
		MyLibraryItemDbAdapter.updateState(a.state.get(), a.modifiedTime)
		machine.unload()
	}

	open fun clearProgressListener() {
		progressListener = null
	}

	fun isSmallPagesValid(): Boolean {
		if ((state.get() and 0x800) != 0) {
			if (getIssueDir(false) == null || !smallPagesDir.exists() || !isZipValid(smallPagesDir))
				return false
		}
		return true
	}

	open fun clearDownloadFlag() {
		resetDownloadFlags()
	}

	/**
	 * The thumbnail path is decoded as an image file; a failed decode counts as invalid.
	 */
	fun isThumbnailValid(): Boolean {
		if (!isThumbnailFlagSet)
			return true

		if (getIssueDir(false) == null)
			return false

		val dir = thumbnailDir

		val options = BitmapFactory.Options()
		// decode at a quarter of the size
		options.inSampleSize = 4

		return dir.exists() && BitmapFactory.decodeFile(dir.absolutePath, options) != null
	}

	open fun resetDownloadFlags() {
		val machine = stateMachine
		val a = machine.item as LibraryItem
		// Clears both article bits, persists the state, then reloads the machine.
		a.state.set(a.state.get() and 0x1100.inv())
		MyLibraryItemDbAdapter.updateState(a.state.get(), a.modifiedTime)
		machine.load(true)
	}

	override fun getCid(): String? = getIssue().getCid()

	final override fun getEnableSmart(): Boolean = enableSmart

	final override fun getExpungeVersion(): String? = expungeVersion

	final override fun getIssueDate(): Date? = getIssue().getDate()

	/**
	 * Characters 18–19 of the document name give the version, for example "07" gives 7. Throws
	 * when the name is null, shorter than 20 characters, or not numeric there.
	 */
	override fun getIssueVersion(): Int = getDocumentName()!!.substring(18, 20).toInt()

	override fun getPreviewUrl(): String? = null

	final override fun getSchedule(): String? = schedule

	override fun getServiceName(): String? = serviceName

	override fun getTitle(): String? = title

	/**
	 * Opening a zip is costly, so a snapshot of length, mtime and path is cached per lower-cased
	 * path. Any change to the file forces a re-open. A missing or empty file drops the snapshot
	 * and fails.
	 */
	/**
	 * A downloaded section file is usable: the retryable sections (layout, pages, small pages,
	 * zooms, index) arrive as zip archives, checked as isLayoutValid/isPagesValid check theirs.
	 */
	fun isFileValid(file: File): Boolean = isZipValid(file)

	fun isZipValid(file: File): Boolean {
		val key = file.absolutePath.lowercase(Locale.getDefault())
		val exists = file.exists()
		val eTags = this.eTags
		if (exists && file.length() != 0L) {
			val snapshot = eTags[key]
			if (snapshot != null && file.exists() && file.length() > 0L && file.isFile && file.length() == snapshot.length
					&& file.lastModified() == snapshot.lastModified && file.absolutePath.equals(snapshot.path, true))
				return true
			eTags.remove(key)
			try {
				ZipFile(file).close()
				eTags[key] = FileSnapshot(file)
				return true
			} catch (e: Throwable) {
				Logger.err(e)
				return false
			}
		}
		eTags.remove(key)
		return false
	}

	/**
	 * `cacheDir` stays null without external storage, with under 100 MB free, or when the folder
	 * is not readable and writable. `getIssueDir` then falls back to the storage root.
	 */
	fun initStorageDir() {
		cacheDir = null
		val storageDir = AppContainer.get().getUserSettings().selectedDir
		if (storageDir != null) {
			storageDir.mkdirs()
			// at least 100 MB free
			if (StorageUtils.getStorageBytes(storageDir, false) >= 104857600L) {
				val file = resolveIssueDir(storageDir, true)
				if (file.exists() && file.canRead() && file.canWrite())
					cacheDir = file
			}
		}
	}

	override fun hasSupplements(): Boolean = false

	fun setDownloadMode(mode: Int) {
		this.downloadMode = mode
		TaskExecutor.DEFAULT.submit(PageNumberSaver(this, mode))
	}

	final override fun isFree(): Boolean = false

	final override fun isRadioSupported(): Boolean {
		// A `radioMode` of 1 allows radio even when smart settings forbid it. Pages and a zero
		// restriction are still required.
		val supported = !AppContainer.get().getConfig().deviceSettings.isRestricted && AppContainer.get().getConfig().radioSettings.isEnabled &&
				enableSmart && (radioMode == 1 || AppContainer.get().getConfig().smartSettings.allowRadio) && getSize() > 0 && radioRestriction == 0
		val service = AppContainer.get().coreServiceManager.findServiceByName(serviceName)
		// `&&` binds tighter than `||`. A subscription counts only if its service is online; radio
		// access alone suffices.
		return supported && (AppContainer.get().getUserSettings().hasRadioAccess() ||
				AppContainer.get().getSubscriptions().hasActiveSubscription(service) && !service!!.isOffline)
	}

	override fun isSponsored(): Boolean = false

	fun isPageCacheValid(): Boolean {
		// The zooms archive is checked whenever PDFs are supported, even if the PDF flag is set.
		if (PdfDocument.isPDFSupported() || (state.get() and 0x20) != 0) {
			if (getIssueDir(false) == null || !zoomsDir.exists() || !isZipValid(zoomsDir))
				return false
		}
		return true
	}

	open fun setProgressListener(progressListener: ProgressListener?) {
		this.progressListener = progressListener
	}

	fun deleteCacheFiles() {
		val issueDir = getIssueDir(false)
		if (issueDir != null && issueDir.exists())
			IoUtils.deleteRecursive(issueDir)
	}

	open fun unload() {
		stateMachine.unload()
	}

	/** A folder (or file) under the issue folder. */
	fun getSubDir(name: String): File = File(getIssueDir(true), name)

	fun deletePdfRanges() {
		val issueDir = getIssueDir(true)
		if (issueDir.exists()) {
			for (file in issueDir.listFiles(PdfFileFilter())) {
				val title = getTitle()
				val name = file.name
				val deleted = file.delete()
				val message = "delete pdf range for issue: $title ; file name: $name ; deleted: $deleted"
				val tree = Logger.tree
				tree.tag("MyLibraryItem")
				tree.debug(message)
			}
		}
	}

	/**
	 * Progress only rises unless forced, or the item is complete (its bytes may have made 100 before
	 * its last part was marked done, and the listener learns of the completion). The completion date
	 * is stamped and stored once, the first time completion is seen.
	 */
	fun updateProgress(progress: Int, force: Boolean) {
		var progress = progress
		if (isDownloadComplete)
			progress = 100

		if (progress > this.progress.get() || force || isDownloadComplete) {
			this.progress.set(progress)
			if (progressListener != null)
				progressListener!!.onProgress(this.progress.get())
		}

		if (isDownloadComplete && completedDate == null) {
			completedDate = Date()
			MyLibraryItemDbAdapter.updateDownloadDate(this)
		}
	}

	/** The issue's id: its issue code (see MyLibraryCatalog.findById). */
	fun getIssueId(): String? = getIssueCode()

	/** The page the reader shows: [currentPage], set by the page reader. */
	fun setPageNumber(page: Int) {
		currentPage = page
	}

	fun cleanInvalidFiles() {
		if (!isThumbnailValid()) {
			val dir = thumbnailDir
			if (dir.exists())
				dir.delete()
			// Each mask clears the part's own bit plus bit 1, for example 5 = 4|1. A bad part
			// demotes the issue from complete.
			state.set(state.get() and 5.inv())
		}

		if (!isPagesValid()) {
			val dir = pagesDir
			if (dir.exists())
				dir.delete()
			state.set(state.get() and 0x11.inv())
		}

		if (!isSmallPagesValid()) {
			val dir = smallPagesDir
			if (dir.exists())
				dir.delete()
			state.set(state.get() and 0x801.inv())
		}

		if (!isLayoutValid()) {
			val dir = layoutDir
			if (dir.exists())
				dir.delete()
			state.set(state.get() and 9.inv())
		}

		if (!PdfDocument.isPDFSupported()) {
			if (!isPageCacheValid()) {
				val dir = zoomsDir
				if (dir.exists())
					dir.delete()
				state.set(state.get() and 0x21.inv())
			}
		} else {
			if (!isPdfValid()) {
				val dir = pdfDir
				if (dir.exists())
					dir.delete()
				state.set(state.get() and 0x81.inv())
			}
		}

		// May set bit 1 again; the part that made the issue complete was not removed.
		updateFlagsState()
		progress.set(0)
	}

	fun loadCatalogName() {
		val publication = AppContainer.get().getCatalog().findPublication(null, getCid())
		displayTitle = publication?.shortTitle
		if (TextUtils.isEmpty(displayTitle)) displayTitle = issueLabel
	}

	fun updateFlagsState() {
		// With PDF support `availability` is 0xadc; without it, 0xa7c.
		if ((state.get() and availability) == availability)
			state.getAndUpdate { it or 1 }
		else if ((state.get() and availability) == (availability xor 0x208) && !enableSmart || (state.get() and 4) == 4 && isMissing)
			state.getAndUpdate { it or 1 }

		// The stored value drops the downloading bit; the in-memory state keeps it.
		MyLibraryItemDbAdapter.updateState(state.get() and 2.inv(), modifiedTime)
	}

	/**
	 * Queue and database rows go synchronously. Files, stats, history and article rows are removed
	 * on a background task.
	 */
	open fun remove() {
		if (isDownloading)
			unload()
		AppContainer.get().serviceClient?.remove(this, false)
		MyLibraryItemDbAdapter.deleteItem(this)
		val item = this
		TaskExecutor.DEFAULT.submit(object : TaskExecutor.CancellableTask() {
			override fun run() {
				PagesTable.deletePagesForItem(item)
				ExpungeTable.deleteByLibraryItemId(item)
				MyLibraryStatsDbAdapter.deleteStats(item.getDocumentName())
				item.deleteCacheFiles()
				IoUtils.deleteRecursive(item.cacheDirectory)
				AppContainer.get().getRssProvider().removeIssue(item)
				val articleStore = app.database.ArticleStore(AppContainer.get().dbHelper)
				val database: SQLiteDatabase? = articleStore.databaseHelper.getDatabase()
				if (database != null) {
					try {
						database.delete("issue_articles", "cid=? ", arrayOf(item.getCid()))
					} catch (e: Exception) {
						Logger.tree.error(e)
					}
				}
			}
		})
	}

	open fun setPaused(paused: Boolean) {
		stateMachine.load(paused)
	}

	fun downloadAdvertisements() {

		val activeDownloads = FileDownloader.INSTANCE.activeDownloads
		// Keyed by document name, so only one advertisement fetch per issue runs at a time.
		if (activeDownloads.contains(getDocumentName()))
			return

		activeDownloads.add(getDocumentName())

		try {
		val info = adBags
		if (info != null) {

			var adFile: java.io.File?
			var url: String?

			url = info.bagUrl
			// Only non-empty URLs are fetched, each into a fixed file name in the issue folder.
			if (!TextUtils.isEmpty(url)) {
				adFile = java.io.File(getIssueDir(true), "advertisement_bag")
				FileDownloader.download(adFile, url)
			}

			url = info.adviceBagUrl
			if (!TextUtils.isEmpty(url)) {
				adFile = java.io.File(getIssueDir(true), "advertisement_advice_bag")
				FileDownloader.download(adFile, url)
			}

			url = info.unreadBagUrl
			if (!TextUtils.isEmpty(url)) {
				adFile = java.io.File(getIssueDir(true), "advertisement_unread_bag")
				FileDownloader.download(adFile, url)
			}

			url = info.newstandBagUrl
			if (!TextUtils.isEmpty(url)) {
				adFile = java.io.File(getIssueDir(true), "advertisement_newstand_bag")
				FileDownloader.download(adFile, url)
			}

			url = info.newstandAdviceBagUrl
			if (!TextUtils.isEmpty(url)) {
				adFile = java.io.File(getIssueDir(true), "advertisement_newstand_advice_bag")
				FileDownloader.download(adFile, url)
			}

			url = info.newstandUnreadBagUrl
			if (!TextUtils.isEmpty(url)) {
				adFile = java.io.File(getIssueDir(true), "advertisement_newstand_unread_bag")
				FileDownloader.download(adFile, url)
			}

			println(":::::::::: advertisement display is downloaded for ${getTitle()}")
		}
		} finally {
			activeDownloads.remove(getDocumentName())
		}
	}

	fun getCacheSubdir(name: String?): File {
		val file = File(cacheDirectory, name)
		file.mkdirs()
		return file
	}

	fun getPageImageFile(page: Int, height: Int, dirName: String?, highQuality: Boolean): File {
		// Example: page 3, height 800, high quality gives ".<documentName>_hq_pt_3_w0_h800.jpg".
		val fileName = "." + getDocumentName() + (if (highQuality) "_hq" else "") + "_pt_" + page + "_w0_h" + height + ".jpg"
		return File(getCacheSubdir(dirName), fileName)
	}

	/** The page images of the page slider and the table of contents, under the names they call: the same cached page image file. */
	fun getPageFile(page: Int, height: Int, dirName: String?, highQuality: Boolean): File =
		getPageImageFile(page, height, dirName, highQuality)

	/** The issue's PDF is there (the page slider draws its pages from it). */
	fun hasPdf(): Boolean = isPdfValid()

	/** The issue's PDF file (PdfDocument opens it). */
	fun getPdfFile(): File = pdfDir

	val colorMastheadDir get() = java.io.File(getIssueDir(true), "color-masthead")

	final override fun toString(): String = "${getTitle()} (${getDocumentName()})"

	open fun getSourceId(): String? = sourceId

	/**
	 * `cacheDir` always wins when set; `create` then creates it instead of the fallback folder.
	 */
	/** The folder of the item's files (the issue folder). */
	open fun getBaseDir(create: Boolean): File = getIssueDir(create)

	fun getIssueDir(create: Boolean): File {
		val cacheDir = this.cacheDir
		if (cacheDir != null) {
			if (create)
				cacheDir.mkdirs()
			return cacheDir
		}
		return resolveIssueDir(StorageUtils.getStorageDirectory(create), create)
	}

	open fun getThumbnailHeight(): Int = thumbnailHeight

	/**
	 * Built once. Later changes to title, page count or name are not reflected.
	 */
	open fun getIssue(): Issue {
		if (docInfo == null)
			docInfo = Issue(getDocumentName(), pageCount, title, displayTitle)
		return docInfo!!
	}

	/** The issue's document name: its issue code (the library's messages and rows give it under that name). */
	open fun getDocumentName(): String? = documentName ?: getIssueCode()

	companion object {
		private val FULL_ISSUE_CACHE_DIR = "cache"
		private val PAGES_DIR = "pages"
		private val PDF_DIR = "pdf"
		private val SMALL_PAGES_DIR = "small_pages"
		private val THUMBNAIL_DIR = "thumbnail"
		private val WHITE_MASTHEAD_DIR = "white-masthead"
		private val ZOOMS_DIR = "zooms"
	}
}
