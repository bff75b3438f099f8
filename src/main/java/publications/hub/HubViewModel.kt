/*
 * Builds the publications hub, a list of rows such as headers, publication grids and carousels,
 * featured content, books, puzzles, filter buttons, banners and ads. The rows are published as one
 * Resource through sectionsState and catalogState, and one-off navigation events go through a
 * conflated channel. buildHubItems walks the sections of the chosen PubHubConfiguration and reads
 * each section's data from caches. Every cache request carries a callback that calls buildHubItems
 * again, so the hub is rebuilt from scratch whenever data arrives. The first section that reports
 * loading stops the walk, so rows below it appear only on a later pass. loadOnce, started by
 * loadCatalog and refresh, checks reachability, reloads the filter data through loadPublications
 * and reloads puzzles on the io scheduler, then rebuilds; refresh(true) drops the caches first.
 */
package publications.hub

import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServicesCache
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.pressreader.android.deeplinking.DeepLinkResolver
import com.evsanor.pressreader.android.publications.model.CidFilter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.model.Mode
import com.evsanor.pressreader.android.publications.model.PubHubConfiguration
import com.evsanor.pressreader.android.publications.model.Section
import com.evsanor.pressreader.android.publications.model.Type
import com.evsanor.pressreader.android.publications.model.toNewspaperFilterSortType

import java.util.Date
import java.util.LinkedHashSet

import ads.AdUnit as Ad
import ads.AdPosition
import ads.AdPlacement as AdScreen
import ads.AdsRepository
import app.analytics3.CompositeAnalyticsTracker
import banners.AdBannerProvider
import banners.BannerConfig
import banners.BannerData
import banners.EmptyBannerData
import banners.FreeTrialBannerProvider
import app.catalog4.CatalogRepository
import config.DalraVanConfiguration as DalraVan
import branding.HotspotInfo
import catalog3.Country
import catalog3.Language
import channels.sendIn
import co.DalraVanUseCases
import app.ui2.Resource
import app.ui2.ResourceStrings
import app.ui2.ServiceReachabilityManager
import app.device.AppConfig
import app.device.ReaderSettings
import app.di5.AppContainer
import catalog4.DocumentState
import app.featured2.FeaturedContentRepository
import app.catalog.filter.FilterItem
import app.catalog.filter.FilterCache
import app.hotspot3.HotspotManager
import app.settings5.HotzoneRepository
import app.geo.StatusItem as HotzoneStatus
import app.database.NewspaperDao
import app.home.NotificationPermissionState
import app.permissions.PermissionChecker
import puzzles2.PuzzleCarousel as PuzzlesData
import app.puzzles.repository.PuzzlesRepository
import app.catalog.cache.CatalogStateHolder
import app.catalog.cache.NewspaperCache
import app.catalog.cache.LatestIssuesRepository
import repository.LocalStore
import app.data.ApiRequest
import services.ServiceProfiles
import services.profile
import app.billing.BillingTrialState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.awaitClose
import androidx.lifecycle.asLiveData

class HubViewModel(
    val appConfig: AppConfig,
    val booksRepository: CatalogRepository,
    val resourcesManager: ResourceStrings,
    private val permissionHelperWrapper: PermissionChecker,
    val brazeRepository: CatalogStateHolder,
    private val deepLinking: DeepLinkResolver,

    private val showRequestNotificationPermissionUseCase: NotificationPermissionState,
    val trialEligibilityDelegate: BillingTrialState,
    private val hotzoneRepository: HotzoneRepository,
    private val getDalraVanUseCases: DalraVanUseCases,
    private val userSettings: ReaderSettings,
    val featuredContentRepository: FeaturedContentRepository,
    private val puzzlesRepository: PuzzlesRepository,
    val serviceManager: ServicesCache,
    private val serviceReachability: ServiceReachabilityManager,
    @JvmField val hotzoneController: HotspotManager,
    val analyticsTracker: CompositeAnalyticsTracker,
    val newspaperProvider: NewspaperDao,
    private val adsRepository: AdsRepository
) : ViewModel(), FilterDataSource {

    /**
     * The filter pick, as seen through FilterDataSource.
     */
    override val stateLiveData = MutableLiveData<catalog.filter.FilterItem?>()
    /**
     * Returns the same object as eventLiveData, so a postValue from loadPublications reaches every
     * FilterDataSource observer.
     */
    override val filterData: LiveData<FilterDataSource.FilterData>
        get() = eventLiveData
    val eventLiveData = MutableLiveData<FilterDataSource.FilterData>()

    /**
     * One-shot instructions for the screen. They travel only through actionChannel, not through
     * LiveData, so a new collector does not receive earlier events again.
     */
    sealed interface HubEvent {
        data class OpenDeepLink(val url: String, val link: DeepLinkItem?) : HubEvent
        data class OpenProduct(val productId: String, val showPurchasedDialog: Boolean) : HubEvent
        data class OpenOrder(val filter: NewspaperFilter?, val cid: String, val date: Date?) : HubEvent {
            /**
             * Opens an order with no date.
             */
            constructor(filter: NewspaperFilter?, cid: String) : this(filter, cid, null)
        }
        data class OpenFreeTrial(val eligible: Boolean, val isPremium: Boolean) : HubEvent
        data class OpenDocument(val document: DocumentState.Document2) : HubEvent
        data class OnSearchClicked(val filter: NewspaperFilter) : HubEvent
        class SelectionChanged(val selection: LinkedHashSet<app.permissions.PermissionType>) : HubEvent
        data class OnFilterClicked(val filter: NewspaperFilter) : HubEvent
        data class HotzoneStatusChanged(val status: HotzoneStatus) : HubEvent
    }

    /**
     * CONFLATED keeps only the newest unread event: if two events are sent before the collector
     * reads, the first is dropped.
     */
    private val actionChannel = Channel<HubEvent>(Channel.CONFLATED)

    /**
     * receiveAsFlow hands each event to a single collector; two collectors would split the events
     * between them.
     */
    val eventFlow: Flow<HubEvent> = actionChannel.receiveAsFlow()

    /**
     * Holds the categories and subscriptions that the category-based sections read; onCleared and
     * reloadCatalog reset its isLoaded flag.
     */
    val localStore = LocalStore()

    /** The current service's thumbnail base URL, read with the publications: the hub's rows build their covers' addresses from it. */
    var pendingCid: String? = null

    /**
     * Caches newspaper lists per NewspaperFilter. getNewspapersFor reads its resultsByFilter, and
     * refresh(true) and onCleared clear it.
     */
    val filterRepository = NewspaperCache(hotzoneController)

    /**
     * These three are taken from the AppContainer singleton when the view model is built and may
     * be null; buildHubItems then passes null banner data or keeps EmptyBannerData for the missing
     * provider.
     */
    val bannerConfig: BannerConfig? = AppContainer.getInstance().bannerConfig
    val bannerState: AdBannerProvider? = AppContainer.getInstance().adBannerProvider()
    val freeTrialState: FreeTrialBannerProvider? = AppContainer.getInstance().freeTrialBannerProvider()
    /**
     * Read once at construction, so a later change of premium status shows only in a new view
     * model.
     */
    val isPremiumUser: Boolean = appConfig.publications.isPremium

    private val actionSubject = io.reactivex.subjects.PublishSubject.create<HotzoneStatus>()
    val disposables = io.reactivex.disposables.CompositeDisposable()

    /**
     * Last non-empty Recommended row, kept across rebuilds so the row stays on screen while a
     * refetch is loading.
     */
    private var featuredPublications: HubItemView.FeaturedPublications? = null

    /**
     * The running puzzles load. refreshHotzone cancels it before starting another, and reset
     * cancels it and clears it.
     */
    private var puzzlesJob: Job? = null
    /**
     * When OEM mode is on this picks the oem_home layout over oem_explorer, and it always picks
     * the HOME ad placement over EXPLORE.
     */
    var useOemLayout = false

    var isInitialized = false
    var pendingDeepLink: String? = null

    /**
     * null means not fetched yet. A Result holds either the value or the failure, and these fields
     * are assigned only by their fetches, so a failed fetch stays stored and is not repeated by
     * this class.
     */
    private var dalraVan: Result<DalraVan>? = null
    private var hotspotInfo: Result<HotspotInfo>? = null

    data class LocalStoreFilters(val newspaperFilter: NewspaperFilter, val items: ArrayList<FilterItem>)
    /**
     * Only loadPublications writes this, and only as Success with a non-empty list; an empty
     * filter result leaves the previous filters in place.
     */
    private var filtersResult: Resource<LocalStoreFilters> = Resource.Idle(false)

    /**
     * Starts as Loading so the screen shows progress before the first build; every buildHubItems
     * replaces the whole value.
     */
    val sectionsState = MutableStateFlow<Resource<List<HubItemView>>>(
        Resource.Loading(),
    )

    /** The hub rows under the name the hub grid's callbacks update them by. */
    val hubItems: MutableStateFlow<Resource<List<HubItemView>>> get() = sectionsState

    /**
     * The puzzles flag from the last load; null makes the next refreshHotzone load even without
     * force.
     */
    private var lastPuzzlesEnabled: Boolean? = null

    val isRefreshing = MutableLiveData<Boolean>()
    /**
     * Set by syncProfile and set to null by resetState; addBannerSection treats null as logged
     * out.
     */
    private val isLoggedIn = MutableLiveData<Boolean>()
    /**
     * loadOnce returns at once while this is true; it stays true from the start of a prefetch
     * until both of its parts complete, and promoState exposes it.
     */
    private val isPrefetching = MutableLiveData<Boolean>()

    private var showHotspotBanner = false

    /**
     * newspapers holds the countries and categories holds the languages; loadPublications clears
     * and refills both and posts copies as FilterData's countries and languages.
     */
    private val newspapers: ArrayList<Country> = ArrayList()
    private val categories: ArrayList<Language> = ArrayList()
    /**
     * Set to true when any service has local content or hotzone tracking is active; nothing in
     * this class sets it back to false.
     */
    private var hasLocalServices = false

    /**
     * Latest-issue lists keyed by (service, cid) or (service, section), built with the
     * publications_latest_issues_count integer resource.
     */
    private val latestIssuesCache = LatestIssuesRepository(
        resourcesManager.context.resources
            .getInteger(R.integer.publications_latest_issues_count),
    )

    /**
     * Written by refreshHotzone and set back to Idle by reset; read by the Puzzles section and by
     * addBannerSection.
     */
    private val puzzlesState = MutableStateFlow<Resource<PuzzlesData>>(
        Resource.Idle(false),
    )
    /**
     * True only when the new hub is enabled and the explorer layout is off.
     */
    val isNewHubEnabled: Boolean = appConfig.newHub.enabled && !appConfig.layout.explorerEnabled

    /**
     * Disposes the Rx subscriptions and clears the caches and repositories this view model filled,
     * and resets localStore's categories and isLoaded flag, so a new hub starts empty.
     */
    override fun onCleared() {
        disposables.clear()

        filterRepository.clear()
        latestIssuesCache.clearCaches()
        localStore.subscriptions.clear()
        localStore.categories = Resource.Idle(false)
        localStore.isLoaded = false

        featuredContentRepository.clear()
        booksRepository.clear()

        puzzlesRepository.clear()
    }

    /**
     * Passed unchanged to HubItem.buildBannerList on each build; starts empty.
     */
    var brazeBanners: List<HubItem.BrazeBanner> = emptyList()

    init {
        // Sets booksRepository as the listener of the shared FilterCache singleton, replacing any
        // listener an earlier instance set.
        FilterCache.getInstance().listener = booksRepository
    }

    private fun openFeaturedDocument(position: Int) {
        viewModelScope.launch {
            // The id of a document not among the hotspot's featured documents yields null, and no event is sent.
            featuredContentRepository.getPublication(position)?.let {
                sendEvent(HubEvent.OpenDocument(it))
            }
        }
    }

    /**
     * value must be a decimal integer string, since toInt throws NumberFormatException otherwise;
     * nothing is tracked when no featured document sits at position.
     */
    private fun trackFeaturedDocument(position: Int, value: String) {
        val document = featuredContentRepository.getPublication(position)
        if (document != null) {
            analyticsTracker.trackFeaturedDocumentOpened(value.toInt(), document.title)
        }
    }

    /**
     * Inserts one BannerSection row into an already built list. Example: with no DalraVan value
     * and no Favorites-mode PublicationsSection, position is 4 - 2 = 2, so the banner becomes the
     * third row; with both it is 5. If the list has position rows or fewer (for example 2 rows and
     * position 2), no banner is added.
     */
    private fun addBannerSection(
        hubItems: ArrayList<HubItemView>,
        adBannerState: BannerData?,
        freeTrialAdConfig: BannerData?
    ) {
        // A login state that was never synced, or was cleared by resetState, counts as logged out.
        val loggedIn = isLoggedIn.value ?: false

        var showFavoritesFilters = false
        hubItems.apply {
            if (isNotEmpty()) {
                // Only PublicationsSection rows are checked, so a Favorites filter shown as a
                // PublicationsGrid does not count.
                showFavoritesFilters = firstOrNull {
                    (it as? HubItemView.PublicationsSection)?.filter
                        ?.mode == NewspaperFilter.FilterMode.Favorites
                } != null
            }
        }

        // The banner row goes below the co-branding row and, when present, the favourites rows
        var position = if (dalraVan?.getOrNull() != null) 5 else 4

        if (!showFavoritesFilters) {
            position -= 2
        }

        if (position >= hubItems.size) return

        val hasLocationPermission = permissionHelperWrapper.isGranted(
            android.Manifest.permission.ACCESS_FINE_LOCATION,
        )
        val subscribedServices = booksRepository.getCachedItems()

        // Only titles with a cover are offered, at most six of them; with puzzles disabled the
        // list is null.
        val puzzleGameTradingNameList = if (appConfig.features.puzzlesEnabled) {
            puzzlesState.value.data?.gameTitles?.filter {
                it.coverUrl != null
            }?.take(6)
        } else null

        val bannerSectionList = HubItem.buildBannerList(
            hasLocationPermission,
            loggedIn,
            subscribedServices,
            adBannerState,
            freeTrialAdConfig,
            puzzleGameTradingNameList,
            brazeBanners,
        )

        // An empty banner list adds no row at all.
        if (bannerSectionList.isNotEmpty()) {
            hubItems.add(position, HubItemView.BannerSection(bannerSectionList))
        }
    }

    /**
     * Adds an optional header and one grid or carousel for filter, and returns true only while the
     * fetch is still Loading. The default services are the current service alone; when services is
     * null (no current service) nothing is added and false is returned. The rows come only from
     * what filterRepository already holds for this filter, and the fetch callback rebuilds the
     * hub.
     */
    private fun addPublicationsSection(
        hubItems: ArrayList<HubItemView>,
        filter: NewspaperFilter,
        section: Section,
        services: List<Service>? = serviceManager.getCurrentService()?.let { listOf(it) }
    ): Boolean {
        val result = services?.let {
            // This changes the caller's filter object before it is used for the fetch and for the
            // getNewspapersFor lookup.
            filter.services = services
            val result = filterRepository.fetchNewspapers(filter, false) {
                buildHubItems()
            }

            val newspaperList = filter.getNewspapersFor()
            if (newspaperList.isNotEmpty()) {
                if (section.show_title) {
                    val colCount = resourcesManager.context.resources
                        .getInteger(R.integer.publications_column_count)
                    // Example: with 3 columns and section.seeAll set, seeAll is true for 5
                    // publications and false for 4; alwaysShowSeeAll makes it true either way.
                    val seeAll =
                        appConfig.publications.alwaysShowSeeAll || (section.seeAll && newspaperList.size > colCount + 1)

                    val filterModel = HubItem.NewspaperFilter(filter)

                    val titleRes = section.title_res_key
                    val titleStr = section.title

                    // Title order: the string resource named by title_res_key with its prefix
                    // stripped, then the literal section title, then the filter's own title. A key
                    // that matches no resource (getIdentifier returns 0) also falls back to the
                    // filter title.
                    val titleText = when {
                        titleRes != null && titleRes.isNotEmpty() -> {
                            val strResourceKey = if (titleRes.startsWith("PR.Android.")) {
                                titleRes.substringAfter("PR.Android.")
                            } else {
                                titleRes
                            }

                            val context = resourcesManager.context
                            val strResource = context.resources.getIdentifier(
                                strResourceKey,
                                "string",
                                context.packageName,
                            )
                            if (strResource != 0) {
                                resourcesManager.getString(strResource)
                            } else {
                                filter.title
                            }
                        }

                        titleStr != null && titleStr.isNotEmpty() -> {
                            titleStr
                        }

                        else -> {
                            filter.title
                        }
                    }

                    hubItems.add(
                        HubItemView.PublicationsHeader(
                            filterModel,
                            titleText,
                            seeAll,
                            section.new,
                            section.standout,
                        )
                    )
                }

                // Grid mode gives a PublicationsGrid; every other mode gives a
                // PublicationsSection.
                when (section.mode) {
                    Mode.Grid -> {
                        hubItems.add(
                            HubItemView.PublicationsGrid(
                                newspaperList,
                                isPremiumUser,
                                filter,
                            )
                        )
                    }

                    else -> {
                        hubItems.add(
                            HubItemView.PublicationsSection(
                                newspaperList,
                                isPremiumUser,
                                filter,
                            )
                        )
                    }
                }
            }

            result
        }

        return result is Resource.Loading<*>
    }

    /**
     * Adds the latest issues of one cid from latestIssuesCache, keyed by (service, cid), under a
     * header taken from the first issue's title. Returns true only while that fetch is Loading; a
     * null service adds nothing and returns false. With seeAll, the header's see-all flag is true
     * only when there is more than one issue; without seeAll a plain text header is used.
     */
    private fun addPublicationsForCid(
        hubItems: ArrayList<HubItemView>,
        cid: String,
        section: Section,
        service: Service?
    ): Boolean {
        var result: Resource<List<Newspaper>>? = null
        var issues: List<Newspaper> = emptyList()

        service?.let {
            result = latestIssuesCache.getIssues(Pair(service, cid)) {
                buildHubItems()
            }

            result?.data?.let {
                issues = it
            }

            if (issues.isNotEmpty()) {
                val newspaper = issues.first()
                // A fresh default filter carrying the cid and the first issue's title; the header
                // and the row both carry it.
                val filter = NewspaperFilters.createDefault()

                newspaper.title?.let {
                    filter.title = it
                }
                filter.cid = cid

                if (section.show_title) {
                    if (section.seeAll) {
                        val filterModel = HubItem.NewspaperFilter(filter)
                        val title = newspaper.title ?: ""
                        hubItems.add(
                            HubItemView.PublicationsHeader(
                                filterModel,
                                title,
                                issues.size != 1,
                                section.new,
                                section.standout,
                            )
                        )
                    } else {
                        val title = newspaper.title ?: ""
                        hubItems.add(
                            HubItemView.TextHeader(
                                HubItem.Text(title),
                            )
                        )
                    }
                }

                // The second flag is true exactly when the section shows no title.
                val publications = issues.map {
                    HubItem.Newspaper(
                        it,
                        !section.show_title,
                    )
                }

                when (section.mode) {
                    Mode.Grid -> {
                        hubItems.add(
                            HubItemView.PublicationsGrid(
                                publications,
                                isPremiumUser,
                                filter,
                            )
                        )
                    }

                    else -> {
                        hubItems.add(
                            HubItemView.PublicationsSection(
                                publications,
                                isPremiumUser,
                                filter,
                            )
                        )
                    }
                }
            }
        }

        return result is Resource.Loading<*>
    }

    /**
     * Adds one block for several publications. The cids are joined with commas to form the cache
     * key, so cids A and B give (service, "A,B"). A null section title falls back to the
     * other_issues string. Returns true only while that combined fetch is Loading.
     */
    private fun addPublicationsForCids(
        hubItems: ArrayList<HubItemView>,
        issues: List<Newspaper>,
        section: Section,
        service: Service
    ): Boolean {
        val result = latestIssuesCache.getIssues(
            Pair(
                service,
                issues.joinToString(separator = ",") {
                    it.cid
                },
            ),
        ) {
            buildHubItems()
        }

        // A null result counts as no issues, and no rows are added.
        val issuesGroup = result?.data ?: emptyList()

        if (issuesGroup.isNotEmpty()) {
            val filter = NewspaperFilters.createDefault().apply {
                cidList = issues.map { it.cid }
                title = section.title ?: resourcesManager.getString(R.string.other_issues)
            }

            if (section.show_title) {
                hubItems.add(
                    HubItemView.PublicationsHeader(
                        HubItem.NewspaperFilter(filter),
                        filter.title,
                        section.seeAll,
                        section.new,
                        section.standout,
                    )
                )
            }

            val publications = issuesGroup.map {
                HubItem.Newspaper(
                    it,
                    !section.show_title,
                )
            }

            when (section.mode) {
                Mode.Grid -> {
                    hubItems.add(
                        HubItemView.PublicationsGrid(
                            publications,
                            isPremiumUser,
                            filter,
                        )
                    )
                }

                else -> {
                    hubItems.add(
                        HubItemView.PublicationsSection(
                            publications,
                            isPremiumUser,
                            filter,
                        )
                    )
                }
            }
        }

        return result is Resource.Loading<*>
    }

    /**
     * Stops any puzzles load and forgets the last flag, so the next refreshHotzone with puzzles on
     * loads again even without force.
     */
    private fun reset() {
        puzzlesJob?.cancel(null)
        puzzlesJob = null
        lastPuzzlesEnabled = null
        puzzlesState.value = Resource.Idle(false)
    }

    /**
     * Reads only what filterRepository has already cached for this filter and never fetches; a
     * missing entry or missing data gives an empty list. Both flags passed to each item are
     * isPremiumUser.
     */
    private fun NewspaperFilter.getNewspapersFor(): List<HubItem.Newspaper> {
        val newspapers = filterRepository.resultsByFilter[this]?.data

        return newspapers?.map {
            HubItem.Newspaper(
                it,
                isPremiumUser,
                isPremiumUser,
            )
        } ?: emptyList()
    }

    /**
     * Only (re)loads puzzles. Example: lastPuzzlesEnabled is null and puzzles are on, so it loads;
     * a second call with force false and the flag unchanged returns at once. With puzzles off it
     * calls reset instead of loading.
     */
    fun refreshHotzone(force: Boolean) {
        val isPuzzlesEnabled = appConfig.features.puzzlesEnabled

        if (!force && isPuzzlesEnabled == lastPuzzlesEnabled) return
        if (!isPuzzlesEnabled) {
            reset()
            return
        }
        // Recorded before the launch, so a call made while the load is still running is skipped
        // unless forced.
        lastPuzzlesEnabled = isPuzzlesEnabled

        // Cancelling first makes the newest launch the one that normally writes puzzlesState.
        puzzlesJob?.cancel(null)
        puzzlesJob = viewModelScope.launch {
            puzzlesState.value = puzzlesRepository.loadPuzzles()
            buildHubItems()
        }
    }

    /**
     * Reloads the filter data synchronously and posts it through eventLiveData. It queries the DAO
     * and waits on the thumbnail URL, so it blocks its thread; loadOnce runs it on the io
     * scheduler. With refresh it also asks booksRepository to refresh.
     */
    fun loadPublications(refresh: Boolean) {
        if (AppContainer.getInstance().coreServiceManager.getCurrentService() != null) {
            localStore.serviceKey = ApiRequest.serviceKey(AppContainer.getInstance().coreServiceManager.getCurrentService())
        }
        val appConfiguration = AppContainer.getInstance().appConfiguration
        // Only the "all publications" explorer layout lists every cid
        val isBasicPublication = if (appConfiguration.oem.enabled && appConfiguration.layout.explorerEnabled) {
            PubHubConfiguration.oem_explorer.items.firstOrNull()?.cidFilter is CidFilter.All
        } else {
            false
        }
        val service =
            AppContainer.getInstance().coreServiceManager.getCurrentService()
        // blockingGet waits until the thumbnail URLs are emitted; with no current service
        // pendingCid becomes null.
        pendingCid = service?.let { app.data.ImageUrls.getThumbnailUrls(it).blockingGet() as String? }
        val filter = NewspaperFilters.createDefault().apply {
            // The main-only restrictions are dropped only for the all-publications explorer
            // layout.
            mainCategoriesOnly = !isBasicPublication
            mainOnly = !isBasicPublication
            service?.let {
                services = listOf(service)
            }
        }

        // Only a non-empty result replaces the stored categories; an empty query keeps the old
        // ones.
        val categories = newspaperProvider.queryCategories(filter, false, false)
        if (categories.isNotEmpty()) {
            localStore.categories = Resource.Success(categories, false)
        }

        // Countries, languages and filter items are limited to the current service only when it is
        // a documents service; otherwise the default filter is used as it is.
        val filterServices = NewspaperFilters.createDefault()
            .apply {
                val currentService = serviceManager.getCurrentService()
                if (currentService != null && currentService.isDocuments) {
                    setServices(currentService)
                }
            }

        newspapers.clear()
        newspapers.addAll(newspaperProvider.queryCountries(filterServices))

        this.categories.clear()
        this.categories.addAll(newspaperProvider.queryLanguages(filterServices))

        serviceManager.getServices().forEach {
            // A service without its own profile falls back to ServiceProfiles.resolve.
            val profile = it.profile ?: ServiceProfiles.resolve(it)
            if (profile != null && profile.hasLocalContent) {
                hasLocalServices = true
            }
        }

        if (hotzoneController.isEnabled && hotzoneController.isTrackingActive) {
            hasLocalServices = true
        }

        val filters = FilterCache.getInstance().getFilterItems(
            hasLocalServices,
            filterServices,
            refresh,
            appConfig.features.puzzlesEnabled,
        )
        if (filters.isNotEmpty()) {
            filtersResult = Resource.Success(
                LocalStoreFilters(filterServices, filters),
                false,
            )
        }
        // postValue is used so this can be called off the main thread. The posted data holds
        // copies of the lists that the next load clears and refills.
        eventLiveData.postValue(
            FilterDataSource.FilterData(
                localStore.categories.data ?: emptyList(),
                ArrayList(newspapers),
                ArrayList(this.categories),
                null,
                filters,
            )
        )

        // booksRepository is refreshed only on an explicit refresh, after the filter data has been
        // posted.
        if (refresh) {
            booksRepository.refresh()
        }
    }

    /**
     * Runs the reachability checks, followed by loadPublications(false), together with
     * refreshHotzone(false) on the io scheduler; when both complete it clears isPrefetching and
     * rebuilds the hub. It returns at once while a prefetch is marked as running. The observer is
     * added to disposables, so onCleared stops it.
     */
    private fun loadOnce() {
        val prefetching = isPrefetching
        if (prefetching.value == true) {
            return
        }
        prefetching.postValue(true)
        // doOnComplete runs loadPublications after the last reachability item, on the io thread.
        val reachability = io.reactivex.Observable.fromIterable(serviceReachability.checkReachability(false))
            .doOnComplete { loadPublications(false) }
        io.reactivex.internal.functions.ObjectHelper.requireNonNull(reachability, "observable is null")
        val sources = arrayOf<io.reactivex.CompletableSource>(
            io.reactivex.Completable.fromObservable(reachability),
            io.reactivex.internal.operators.completable.CompletableFromAction { refreshHotzone(false) },
        )
        // mergeArray completes only when both sources have completed.
        val completable: io.reactivex.Completable = io.reactivex.Completable.mergeArray(*sources).subscribeOn(io.reactivex.schedulers.Schedulers.io())
        val observer = io.reactivex.internal.observers.CallbackCompletableObserver {
            isPrefetching.postValue(false)
            buildHubItems()
        }
        completable.subscribe(observer)
        disposables.add(observer)
    }

    /**
     * Parses on the IO dispatcher and always sends OpenDeepLink, with an empty url when uri is
     * null and whatever item parse returned.
     */
    fun handleDeepLink(
        arguments: Bundle?,
        action: String?,
        uri: String?
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val deepLinkItem = deepLinking.parse(arguments, action, uri)
            sendEvent(
                HubEvent.OpenDeepLink(
                    uri.orEmpty(),
                    deepLinkItem,
                )
            )
        }
    }

    /** The hub's sections built again (the featured books load calls it when its page has come: StoreLambda kind 13). */
    fun rebuildSections() = buildHubItems()

    /**
     * Rebuilds every row from cached data and writes one Resource to sectionsState. Data that is
     * not cached yet is requested with a callback into this method, so it runs many times as
     * results arrive, sometimes from background threads, and has to give the same rows for the
     * same cached state.
     */
    fun buildHubItems() {
        val hubItems = ArrayList<HubItemView>()

        // When OEM is on, basicPublications and homeScreenLayout are exact opposites, so
        // fullSdkDefault can be chosen only with OEM off. Example: OEM on, explorer on and
        // useOemLayout false give oem_explorer; useOemLayout true gives oem_home; OEM off with
        // fullSdk gives fullSdkDefault.
        val basicPublications =
            appConfig.oem.enabled && appConfig.layout.explorerEnabled && !useOemLayout
        val homeScreenLayout =
            appConfig.oem.enabled && (!appConfig.layout.explorerEnabled || useOemLayout)
        val secondaryPublications =
            appConfig.oem.fullSdk
        val config = when {
            basicPublications -> PubHubConfiguration.oem_explorer
            homeScreenLayout -> PubHubConfiguration.oem_home
            secondaryPublications -> PubHubConfiguration.fullSdkDefault
            else -> PubHubConfiguration.default
        }

        // Each branch yields whether its section is still loading; the first true ends the loop.
        var isLoading = false
        for (section in config.items) {
            val isSectionLoading = when (section.type) {
                Type.DalraVanBanner -> {
                    // null means not asked yet: the fetch runs on IO and then rebuilds. A failure
                    // is stored as well and simply shows no row.
                    val dalraVanResult = dalraVan
                    if (dalraVanResult != null) {
                        dalraVanResult.getOrNull()?.let {
                            hubItems.add(HubItemView.DalraVan(it))
                        }
                    } else {
                        viewModelScope.launch(Dispatchers.IO) {
                            dalraVan = runCatching { getDalraVanUseCases.getDalraVan() }
                            buildHubItems()
                        }
                    }

                    // This section never holds up the build.
                    false
                }

                Type.All -> {
                    val filter = NewspaperFilters.createDefault()
                    // mainOnly is off only for a CidFilter.All section.
                    filter.mainOnly = section.cidFilter !is CidFilter.All
                    filter.sort = section.sort.toNewspaperFilterSortType()
                    addPublicationsSection(hubItems, filter, section)
                }

                Type.TodayEditions -> {
                    // Categories are read before load is called, so this pass uses what is already
                    // cached; load's callback rebuilds when new categories arrive.
                    val categories = localStore.categories.data
                    localStore.load {
                        buildHubItems()
                    }
                    var loading = localStore.categories is Resource.Loading<*>

                    if (!categories.isNullOrEmpty()) {
                        val sortType = section.sort.toNewspaperFilterSortType()
                        val subSort = section.subConfig?.sort?.toNewspaperFilterSortType() ?: sortType

                        for (category in NewspaperFilters.sortCategories(categories, sortType)) {
                            // A Cid filter keeps only the category whose id equals that cid.
                            if (section.cidFilter is CidFilter.Cid) {
                                if (section.cidFilter?.asCid()?.cid != category.id) {
                                    continue
                                }
                            }
                            val filter = NewspaperFilter(
                                NewspaperFilter.FilterMode.TodayEditions,
                                category.id.orEmpty(),
                                subSort,
                            )
                            filter.category = category
                            filter.updatePath("category." + category.name)
                            filter.mainOnly = section.cidFilter !is CidFilter.All
                            filter.mainCategoriesOnly = section.cidFilter !is CidFilter.All
                            loading = addPublicationsSection(hubItems, filter, section)
                            // The first loading category stops this section, and with it the whole
                            // build, after the rows added so far.
                            if (loading) {
                                break
                            }
                        }
                    }

                    loading
                }

                Type.Recommended -> {
                    var result: Resource<List<Newspaper>>? = null
                    val service = serviceManager.getCurrentService()
                    if (service != null) {
                        val filter = NewspaperFilter(
                            NewspaperFilter.FilterMode.Featured,
                            AppContainer.getInstance().appContext.getString(R.string.recommended),
                            NewspaperFilter.SortOrder.FeaturedOrder,
                        )
                        filter.setServices(service)

                        result = filterRepository.fetchNewspapers(filter, false) {
                            buildHubItems()
                        }

                        // A non-empty list replaces the kept row. An empty list clears it only on
                        // Success, so while loading or after an error the previous row stays on
                        // screen.
                        val newspaperList = filter.getNewspapersFor()
                        if (newspaperList.isNotEmpty()) {
                            featuredPublications = HubItemView.FeaturedPublications(
                                newspaperList,
                                isPremiumUser,
                                filter,
                            )
                        } else if (result is Resource.Success<*>) {
                            featuredPublications = null
                        }

                        featuredPublications?.let {
                            if (section.show_title) {
                                hubItems.add(
                                    HubItemView.PublicationsHeader(
                                        HubItem.NewspaperFilter(filter),
                                        filter.title,
                                        section.seeAll,
                                        section.new,
                                        section.standout,
                                    ),
                                )
                            }

                            hubItems.add(it)
                        }
                    }

                    // Loading holds up the build only when there is no earlier row to show.
                    result is Resource.Loading<*> && featuredPublications == null
                }

                Type.HotSpot -> {
                    val service = serviceManager.getCurrentService()

                    // The row appears only for a current service that is covered by an active,
                    // tracking hotzone or is a documents service.
                    if (service != null && ((hotzoneController.isEnabled && hotzoneController.isTrackingActive) || service.isDocuments)) {
                        val hotspotResult = hotspotInfo
                        if (hotspotResult != null) {
                            // A failed hotspot fetch leaves both name and label empty.
                            val hotspotNameStr = hotspotResult.getOrNull()?.name ?: ""
                            val hotspotLabel = hotspotResult.getOrNull()?.label ?: ""

                            val filterTitle = if (service.isDocuments) {
                                resourcesManager.getString(R.string.documents)
                            } else {
                                hotspotLabel
                            }

                            // Display names of the featured Publication2 entries, with null names
                            // as empty strings, passed on as featuredTitles.
                            val filterNames = featuredContentRepository.featuredPublicationsFlow
                                .data
                                ?.filterIsInstance<DocumentState.Publication2>()
                                ?.map {
                                    it.displayName ?: ""
                                } ?: emptyList()

                            val filter = NewspaperFilters.createDefault().apply {
                                mode = NewspaperFilter.FilterMode.FeaturedByHotSpot
                                sort = NewspaperFilter.SortOrder.FeaturedByHotSpotOrder
                                title = filterTitle
                                featuredTitles = filterNames
                            }

                            val featuredContentList =
                                featuredContentRepository.featuredPublicationsFlow
                                    .data
                                    ?.map {
                                        HubItem.FeaturedContent(it)
                                    } ?: emptyList()

                            val featuredContentResult = featuredContentRepository.featuredPublicationsFlow

                            // Featured content that has finished loading but is empty adds
                            // nothing; loading or non-empty content adds the header and the row.
                            if (featuredContentResult !is Resource.Loading<*> && featuredContentList.isEmpty()) {
                                false
                            } else {
                                // Example: with no hotspot name on a non-documents service, the
                                // title is featured_by and the hotspot label becomes the prefix;
                                // with a name, the title is the name and there is no prefix; a
                                // documents service without a name gets the documents title and no
                                // prefix.
                                val headerTitle = if (hotspotNameStr.isNotEmpty()) {
                                    hotspotNameStr
                                } else if (service.isDocuments) {
                                    resourcesManager.getString(R.string.documents)
                                } else {
                                    resourcesManager.getString(R.string.featured_by)
                                }

                                val hotspotHeaderPrefix = if (hotspotNameStr.isEmpty() && !service.isDocuments) {
                                    hotspotLabel
                                } else {
                                    ""
                                }

                                hubItems.add(
                                    HubItemView.FeaturedPublicationsHeader(
                                        HubItem.NewspaperFilter(filter),
                                        headerTitle,
                                        hotspotHeaderPrefix,
                                        true,
                                    ),
                                )

                                // While loading, a single DocumentState.Empty placeholder item
                                // fills the row.
                                if (featuredContentRepository.featuredPublicationsFlow is Resource.Loading<*>) {
                                    hubItems.add(
                                        HubItemView.FeaturedContentRow(
                                            listOf(HubItem.FeaturedContent(DocumentState.Empty)),
                                            isPremiumUser,
                                            filter,
                                        ),
                                    )
                                } else {
                                    hubItems.add(
                                        HubItemView.FeaturedContentRow(
                                            featuredContentList,
                                            isPremiumUser,
                                            filter,
                                        ),
                                    )
                                }
                                false
                            }
                        } else {
                            // First pass: fetch the hotspot info on IO, store it (or its failure)
                            // and rebuild; no row is added yet.
                            viewModelScope.launch(Dispatchers.IO) {
                                hotspotInfo = runCatching { getDalraVanUseCases.getHotspotInfo() }
                                buildHubItems()
                            }
                            false
                        }
                    } else {
                        false
                    }
                }

                Type.CommonFilterButtons -> {
                    // filtersResult is never set to Loading in this class, so this section never
                    // holds up the build.
                    filtersResult.data?.items?.let { items ->
                        if (items.isNotEmpty()) {
                            hubItems.add(
                                HubItemView.Filters(
                                    items.map {
                                        HubItem.Filter(it)
                                    },
                                )
                            )
                        }
                    }

                    filtersResult is Resource.Loading<*>
                }

                Type.Categories -> {
                    val categories = localStore.categories.data
                    localStore.load {
                        buildHubItems()
                    }
                    var loading = localStore.categories is Resource.Loading<*>

                    if (!categories.isNullOrEmpty()) {
                        val sortType = section.sort.toNewspaperFilterSortType()
                        val subSort = section.subConfig?.sort?.toNewspaperFilterSortType() ?: sortType

                        for (category in NewspaperFilters.sortCategories(categories, sortType)) {
                            if (section.cidFilter is CidFilter.Cid) {
                                if (section.cidFilter?.asCid()?.cid != category.id) {
                                    continue
                                }
                            }
                            // forCategory builds this filter, where TodayEditions builds a
                            // TodayEditions-mode filter by hand.
                            val filter = NewspaperFilters.forCategory(category, subSort)
                            filter.mainOnly = section.cidFilter !is CidFilter.All
                            filter.mainCategoriesOnly = section.cidFilter !is CidFilter.All
                            loading = addPublicationsSection(hubItems, filter, section)
                            if (loading) {
                                break
                            }
                        }
                    }

                    loading
                }

                Type.CategoryButtons -> {
                    // All categories go into one Categories row; this section waits only while
                    // localStore's categories are Loading.
                    val categories = localStore.categories.data
                    localStore.load {
                        buildHubItems()
                    }

                    if (!categories.isNullOrEmpty()) {
                        if (section.show_title) {
                            hubItems.add(
                                HubItemView.TextHeader(
                                    HubItem.Text(resourcesManager.getString(R.string.categories)),
                                )
                            )
                        }

                        val sortedCategories = NewspaperFilters.sortCategories(
                            categories,
                            section.sort.toNewspaperFilterSortType(),
                        )

                        hubItems.add(
                            HubItemView.Categories(
                                sortedCategories.map {
                                    HubItem.Category(it)
                                }
                            )
                        )
                    }

                    localStore.categories is Resource.Loading<*>
                }

                Type.MyPublications -> {
                    val filter = NewspaperFilters.myPublications(section.sort.toNewspaperFilterSortType())
                    val primaryService = serviceManager.getPrimaryService()

                    // Offline with a primary service, only that service is used; otherwise every
                    // non-documents service is used.
                    val services = if (serviceReachability.isOffline() && primaryService != null) {
                        listOf(primaryService)
                    } else {
                        serviceManager.getServices().filter {
                            !it.isDocuments
                        }
                    }

                    // A combined section makes one block across all those services; otherwise only
                    // the current service is used and the services list is not read.
                    if (section.isCombined) {
                        addPublicationsSection(hubItems, filter, section, services)
                    } else {
                        val service = serviceManager.getCurrentService()
                        if (service == null) {
                            // No current service counts as loading, which stops the build here.
                            true
                        } else {
                            filter.setServices(service)
                            val result = filterRepository.fetchNewspapers(filter, false) {
                                buildHubItems()
                            }

                            var publications: List<Newspaper> = emptyList()
                            val cid = section.cidFilter?.asCid()?.cid
                            if (cid != null) {
                                result?.data?.let { list ->
                                    publications = list.filter {
                                        // cid may list several cids separated by commas: a,b keeps
                                        // the publications whose cid is a or b.
                                        cid.split(",").contains(it.cid)
                                    }
                                }
                            } else {
                                result?.data?.let {
                                    publications = it
                                }
                            }

                            var hasContent = false
                            if (publications.isNotEmpty()) {
                                // hasContent holds the loading flags returned by the add helpers,
                                // not whether rows were added.
                                hasContent = if (section.isCombined && publications.size > 1) {
                                    addPublicationsForCids(hubItems, publications, section, service)
                                } else {
                                    var added = false
                                    for (publication in publications) {
                                        // The call comes before ||, so every publication is added
                                        // even after one has reported loading.
                                        added = addPublicationsForCid(hubItems, publication.cid, section, service) || added
                                    }
                                    added
                                }
                            }

                            result is Resource.Loading<*> || hasContent
                        }
                    }
                }

                Type.MyDownloaded -> {
                    val sortOrder = section.sort.toNewspaperFilterSortType()
                    addPublicationsSection(
                        hubItems,
                        NewspaperFilter(
                            NewspaperFilter.FilterMode.Downloaded,
                            AppContainer.getInstance().appContext.getString(R.string.navigation_my_library),
                            sortOrder,
                        ),
                        section,
                    )
                }

                Type.LinkedServices -> {
                    // One section per linked service that is neither a system nor a documents
                    // service, each fetched for that service alone.
                    val services = serviceManager.getServices().filter {
                        !it.isSystem && !it.isDocuments
                    }

                    var loading = false
                    for (service in services) {
                        val sortOrder = section.sort.toNewspaperFilterSortType()
                        val filter = NewspaperFilter(
                            NewspaperFilter.FilterMode.All,
                            service.displayName.orEmpty(),
                            sortOrder,
                        )
                        filter.updatePath("linked_service." + service.key)
                        filter.mainOnly = section.cidFilter !is CidFilter.All
                        filter.mainCategoriesOnly = section.cidFilter !is CidFilter.All
                        // The first service still loading stops the loop, so later services wait
                        // for the next pass.
                        loading = addPublicationsSection(hubItems, filter, section, listOf(service))
                        if (loading) {
                            break
                        }
                    }

                    loading
                }

                Type.TopMagazines ->
                    addPublicationsSection(
                        hubItems,
                        NewspaperFilters.topMagazines(section.sort.toNewspaperFilterSortType()),
                        section,
                    )

                Type.TopNewspapers ->
                    addPublicationsSection(
                        hubItems,
                        NewspaperFilters.topNewspapers(section.sort.toNewspaperFilterSortType()),
                        section,
                    )

                Type.NorviRen -> {
                    val title = AppContainer.getInstance().appContext.getString(R.string.recently_read)
                    // This section sorts by the user's saved sort setting, not by section.sort.
                    val sortOrder = AppContainer.getInstance().userSettings.newspaperSortType
                    addPublicationsSection(
                        hubItems,
                        NewspaperFilter(NewspaperFilter.FilterMode.Recently, title, sortOrder),
                        section,
                    )
                }

                Type.LatestIssues -> {
                    // A missing cidFilter is treated as All.
                    when (val cidFilter = section.cidFilter ?: CidFilter.All) {
                        is CidFilter.Cid -> addPublicationsForCid(
                            hubItems,
                            cidFilter.cid,
                            section,
                            serviceManager.getCurrentService(),
                        )

                        is CidFilter.All,
                        is CidFilter.Main -> {
                            val service = serviceManager.getCurrentService()
                            if (service != null) {
                                // Issues for All and Main sections are cached per (service,
                                // section).
                                val result = latestIssuesCache.getSectionIssues(Pair(service, section)) {
                                    buildHubItems()
                                }

                                var publications: List<Newspaper> = emptyList()
                                result?.data?.let {
                                    publications = it
                                }

                                var hasContent = false
                                if (publications.isNotEmpty()) {
                                    // Combined with more than one publication gives one merged
                                    // block; otherwise each publication gets its own block, each
                                    // fetching its own latest issues.
                                    hasContent = if (section.isCombined && publications.size > 1) {
                                        addPublicationsForCids(hubItems, publications, section, service)
                                    } else {
                                        var added = false
                                        for (publication in publications) {
                                            added = addPublicationsForCid(hubItems, publication.cid, section, service) || added
                                        }
                                        added
                                    }
                                }

                                result is Resource.Loading<*> || hasContent
                            } else {
                                // No current service counts as loading.
                                true
                            }
                        }
                    }
                }

                Type.Books -> {
                    val filter = NewspaperFilters.books()

                    booksRepository.handleRequest(app.puzzles.StoreLambda(13, this))

                    var booksList: List<HubItem> = emptyList()
                    booksRepository.observeFilters().data?.let { page ->
                        booksList = page.itemsOrEmpty.map {
                            HubItem.SingleBook(it)
                        }
                    }

                    // A full page means more books can be loaded
                    val displayLoadMore = booksList.size == 20

                    // The header and the row are added only when the current page has at least one
                    // book.
                    if (booksList.isNotEmpty()) {
                        hubItems.add(
                            HubItemView.PublicationsHeader(
                                HubItem.NewspaperFilter(filter),
                                filter.title,
                                section.seeAll,
                                section.new,
                                section.standout,
                            )
                        )

                        // Example: a page of 20 books gets a Loader item after them, making 21
                        // entries; a page of 19 gets none.
                        if (displayLoadMore) {
                            booksList = booksList + listOf(HubItem.Loader)
                        }

                        // The next page URL is read from the same page and handed to the Books
                        // row.
                        val nextPageUrl = booksRepository.observeFilters().data?.nextPageUrl()

                        hubItems.add(
                            HubItemView.Books(
                                booksList,
                                filter,
                                nextPageUrl,
                                section.standout,
                            )
                        )
                    }

                    // Books never hold up the build.
                    false
                }

                Type.Puzzles -> {
                    if (appConfig.features.puzzlesEnabled) {
                        // Each game title is paired with its entry in titleIssues, or with null
                        // when it has none.
                        puzzlesState.value.data?.let { puzzles ->
                            val items = puzzles.gameTitles
                                .map {
                                    HubItem.Puzzle(
                                        it,
                                        puzzles.titleIssues[it.id],
                                        null,
                                    )
                                }

                            if (items.isNotEmpty()) {
                                val filter = NewspaperFilters.puzzles()
                                hubItems.add(
                                    HubItemView.PublicationsHeader(
                                        HubItem.NewspaperFilter(filter),
                                        puzzles.displayName,
                                        section.seeAll,
                                        section.new,
                                        section.standout,
                                    ),
                                )

                                hubItems.add(
                                    HubItemView.Puzzles(items)
                                )
                            }
                        }
                    }

                    false
                }

                Type.OnlineEditions -> {
                    val filter = NewspaperFilters.createDefault().apply {
                        type = com.evsanor.pressreader.android.core.catalog.Publication2.PublicationType.OnlineEdition
                        title = resourcesManager.getString(R.string.online_editions)
                    }

                    addPublicationsSection(hubItems, filter, section)
                }

                else -> false
            }

            if (isSectionLoading) {
                isLoading = true
                break
            }
        }

        // empty is taken before the hotspot banner is inserted, so a banner alone still yields
        // Loading or Error, not Success.
        val empty = hubItems.isEmpty()
        if (showHotspotBanner) {
            hubItems.add(0, HubItemView.HotspotBanner())
        }

        val result: Resource<List<HubItemView>>
        if (!empty) {
            // Banners are added only while this preference is false or unset.
            if (!userSettings.preferences.getBoolean("is_showing_banners_on_homescreen", false)) {
                val adConfig = bannerConfig
                if (adConfig != null && adConfig.isEnabled()) {
                    val adProvider = bannerState
                    val adState = adProvider?.state()
                    // A provider whose state is not yet Success is asked to load and rebuild; this
                    // pass uses an empty banner.
                    var adBanner: BannerData? = EmptyBannerData(false)
                    if (adState is Resource.Success<*>) {
                        adBanner = adState.data
                    } else {
                        adProvider?.load {
                            buildHubItems()
                        }
                    }

                    val trialProvider = freeTrialState
                    val trialState = trialProvider?.state()
                    var trialBanner: BannerData? = EmptyBannerData(false)
                    if (trialState is Resource.Success<*>) {
                        trialBanner = trialState.data
                    } else {
                        trialProvider?.load {
                            buildHubItems()
                        }
                    }

                    addBannerSection(hubItems, adBanner, trialBanner)
                } else {
                    // With banners configured off, addBannerSection still runs, with no ad or
                    // trial banner data.
                    addBannerSection(hubItems, null, null)
                }
            }

            if (!appConfig.ads.isDisabled) {
                // This is added after the banner section, so it sits at the very top, above the
                // hotspot banner. The returned ad must be a Banner or null, or the cast fails.
                // The hub opened as the home tab (useOemLayout) places the home units, else the catalog's.
                val screen = if (useOemLayout) AdScreen.HOME else AdScreen.EXPLORE
                val topAd = adsRepository.getAd(screen, AdPosition.TOP) as Ad.Banner?
                if (topAd != null) {
                    hubItems.add(0, HubItemView.AdBanner(topAd))
                }

                adsRepository.getAds(screen).forEachIndexed { index, item ->
                    val ad = item as Ad.Inline
                    // Adding index offsets the shift caused by the ads inserted before this one,
                    // and the position is capped at the last slot, so an inline ad never lands
                    // after the last row. Example: inlinePosition 2 for the second ad (index 1)
                    // goes to 5, or to size - 1 if the list is shorter. The cast throws
                    // ClassCastException for an ad that is not Inline.
                    hubItems.add(minOf(ad.inlinePosition * 2 + index, hubItems.size - 1), HubItemView.AdBanner(ad))
                }
            }

            // A hub stopped by a loading section still shows the rows built above it, as Success.
            result = Resource.Success(hubItems, false)
        } else if (isLoading) {
            result = Resource.Loading()
        } else {
            // A hub with no rows and nothing loading is reported as an error.
            result = Resource.Error(resourcesManager.getString(R.string.error_contacting_server), false)
        }

        sectionsState.value = result
    }

    fun sendEvent(event: HubEvent) {
        actionChannel.sendIn(viewModelScope, event)
    }

    // The hub screen (PublicationsFragment) reads the members below.

    /** The catalog arguments the hub was opened with (see loadCatalog). */
    var catalogParams: publications.ui.CatalogParams = publications.ui.CatalogParams()

    val appConfiguration: AppConfig get() = appConfig
    val settings: ReaderSettings get() = userSettings
    val pushPermission: NotificationPermissionState get() = showRequestNotificationPermissionUseCase
    val subscriptionState = HubSubscriptionState(serviceManager)
    val profileRepository = HubProfileRepository(serviceManager)
    val contentCards = ContentCards(brazeRepository)

    /** Asks the hub to reload; true forces the caches to be dropped first. */
    val refreshRequests = io.reactivex.subjects.PublishSubject.create<Boolean>()

    /** True once the location permission was asked for and not granted. */
    val hasLocationPermissionDenied = MutableLiveData<Boolean>(false)
    val locationSort = BooleanSetting(userSettings.preferences, "local_news_location_sort")
    val localNewsSortByDistance = BooleanSetting(userSettings.preferences, "local_news_sort_by_distance")

    /** A message for the user, e.g. why a product could not be opened. */
    val message = MutableLiveData<String>()

    /** The hub rows as LiveData, and the loading flag (true while a load runs). */
    val catalogState: LiveData<Resource<List<HubItemView>>> = sectionsState.asLiveData()
    /**
     * Exposes isPrefetching, so it is true while loadOnce runs.
     */
    val promoState: LiveData<Boolean> get() = isPrefetching
    val events: Flow<HubEvent> get() = eventFlow

    /** The hotzone status as HotspotManager reports it; a changed state is shown at once. */
    val hotzoneState: Flow<HotzoneButtonState> = kotlinx.coroutines.flow.callbackFlow {
        // Each value must be an android.util.Pair whose first is a HotzoneStatus, or the casts
        // throw; a second of true gives 0L, anything else 500L. awaitClose disposes the status
        // observer when collection stops.
        val disposable = hotzoneController.observeStatus(HotspotManager.StatusCallback { value ->
            val pair = value as android.util.Pair<*, *>
            trySend(HotzoneButtonState(pair.first as HotzoneStatus, if (pair.second == true) 0L else 500L))
        })
        awaitClose { disposable.dispose() }
    }

    /** The user's own publications section (the one the edit button opens). */
    val id: String? get() = catalogParams.sectionId
    val title: String? get() = catalogParams.sectionTitle
    /**
     * True when any service is not a system service.
     */
    val hasUserSource: Boolean get() = serviceManager.getServices().any { !it.isSystem }
    val searchExternalParams: Bundle? get() = catalogParams.extras

    /**
     * Stores the parsed arguments, processes them on IO, marks the view model initialized and
     * starts a prefetch; the argument processing and the prefetch run at the same time.
     */
    fun loadCatalog(extras: Bundle, titleSectionDefault: String, localStoreTitle: String) {
        catalogParams = publications.ui.CatalogParams.from(extras, titleSectionDefault, localStoreTitle)
        // the hub's arguments (filters, a document to open) become its events
        viewModelScope.launch(Dispatchers.IO) { ProcessFilterArgsContinuation(this@HubViewModel, extras, titleSectionDefault, localStoreTitle).process() }
        isInitialized = true
        loadOnce()
    }

    /**
     * With force, it drops the newspaper and latest-issue caches and reloads puzzles even when the
     * flag is unchanged; either way it starts a prefetch, which does nothing while another is
     * running.
     */
    fun refresh(force: Boolean = false) {
        if (force) {
            filterRepository.clear()
            latestIssuesCache.clearCaches()
            refreshHotzone(true)
        }
        loadOnce()
    }

    fun reloadCatalog() {
        localStore.isLoaded = false
        refresh(true)
    }

    fun onRefreshRequested(request: Boolean) = refresh(request)

    fun isSameSection(event: app.events.CatalogItemsEvent): Boolean =
        event.catalog.service == serviceManager.getCurrentService()

    /** Runs on the io scheduler: the new items change the local store's filters. */
    fun updateItems(event: app.events.CatalogItemsEvent) = loadPublications(false)

    fun onItemsUpdated(event: app.events.CatalogItemsEvent) = buildHubItems()

    fun onCatalogChanged(event: app.events.CatalogChangedEvent) = refresh(true)

    /**
     * The login state goes back to unknown, which banners treat as logged out; subscriptions and
     * puzzles are reset, so puzzles load again on the next refreshHotzone.
     */
    fun resetState(event: app.events.LoginEvent) {
        isLoggedIn.value = null
        localStore.subscriptions.clear()
        reset()
    }

    fun onLogin(event: app.events.LoginEvent) = refresh(true)

    fun onSubscriptionChanged(event: app.events.SubscriptionEvent) = refresh(false)

    fun onTrialChanged(event: app.events.TrialEvent) {
        // With no trial provider the hub is rebuilt at once; otherwise the provider reloads and
        // its callback rebuilds.
        freeTrialState?.load { buildHubItems() } ?: buildHubItems()
    }

    fun updateSubscriptionBanner(event: app.events.SubscriptionEvent) {
        bannerState?.load { buildHubItems() } ?: buildHubItems()
    }

    /**
     * Posts true only for a current service that is not anonymous: with no service the comparison
     * is null == false, which is false. The profile argument is not read.
     */
    fun syncProfile(profile: Any?): io.reactivex.Completable = io.reactivex.Completable.fromAction {
        isLoggedIn.postValue(serviceManager.getCurrentService()?.isAnonymous() == false)
    }

    fun onProfileSynced() = buildHubItems()

    fun onProfileChanged(event: app.events.ProfileEvent) = refresh(false)

    fun onDownloadChanged(event: app.events.IssueSnapshot) = buildHubItems()

    fun onLibraryChanged(event: app.events.LibraryEvent) = buildHubItems()

    fun onBookmarksChanged(event: app.events.BookmarkEvent) = buildHubItems()

    fun onFeaturedContentChanged(event: Any?) {
        featuredContentRepository.clear()
        buildHubItems()
    }

    /** The recently opened publications, for the recently-read row. */
    fun loadNewspaper(event: app.events.NewspaperAddedEvent): io.reactivex.Flowable<List<com.evsanor.pressreader.android.core.catalog.Publication2>> =
        newspaperProvider.loadNewspapers(NewspaperFilter(NewspaperFilter.FilterMode.Recently)).toFlowable()

    fun addRecentNewspaper(newspapers: List<com.evsanor.pressreader.android.core.catalog.Publication2>) = buildHubItems()

    /** Runs on the io scheduler: checks the new service and loads its filters. */
    fun prepareService(service: Service) {
        // The reachability result is not used here.
        serviceReachability.checkReachability(false)
        loadPublications(false)
    }

    fun onServiceAdded(service: Service) = buildHubItems()

    fun onLocationSortChanged(enabled: Boolean) = buildHubItems()

    fun onConnectivityChanged(connected: Boolean) {
        // Only a reconnect triggers a refresh; losing the connection does nothing.
        if (connected) refresh(false)
    }

    /** Opts location in (fetching the hotzone status) or records that the permission is missing. */
    fun requestLocation(includeLastLocation: Boolean) {
        // Without fine location permission it only sets the denied flag and stops.
        if (!permissionHelperWrapper.isGranted(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            hasLocationPermissionDenied.value = true
            return
        }
        viewModelScope.launch {
            hotzoneRepository.setHotspotEnabled(true)
            // includeLastLocation is passed on as refreshHotzone's force flag.
            refreshHotzone(includeLastLocation)
            buildHubItems()
        }
    }

    suspend fun loadContentCards() = InitBrazeCardsJob(this).run()

    /** The product is found among the user's purchases: already bought shows a dialog instead. */
    fun onProductLoaded(product: Any?, productId: String) = sendEvent(HubEvent.OpenProduct(productId, product != null))

    fun onProductFailed(error: Throwable, productId: String) {
        // Falls back to the server error string when the throwable has no message.
        message.value = error.message ?: resourcesManager.getString(R.string.error_contacting_server)
    }

    /** ((trial offer, eligibility), anonymous) from the reverse-trial requests. */
    fun onReverseTrialState(state: kotlin.Pair<kotlin.Pair<*, *>, Boolean>) {
        // Eligible only when the inner pair's second is an EligibilityResult reporting eligible;
        // the anonymous flag is not read.
        val eligible = (state.first.second as? app.trial.EligibilityResult)?.isEligible() == true
        sendEvent(HubEvent.OpenFreeTrial(eligible, isPremiumUser))
    }


    /** The hub's books row and banners, as app.localstore's BooksLoadMoreListener and BannersClickListener read them. */
    val subscriptions: io.reactivex.disposables.CompositeDisposable get() = disposables
    /**
     * Each of these getters builds a new wrapper on every read.
     */
    val books: HubBooksState get() = HubBooksState(booksRepository)
    val repository: HubBooksSource get() = HubBooksSource(booksRepository)
    val linkResolver: HubLinkResolver get() = HubLinkResolver(deepLinking)

    /** The clicked banner's ([id]) action resolved into its deep link (the ref holds null for a link naming nothing). */
    fun onBannerResolved(id: String, result: app.ui2.MutableRef<DeepLinkItem>): app.ui2.MutableRef<DeepLinkItem> = result

    fun onBannerOpened(url: String, result: app.ui2.MutableRef<DeepLinkItem>) =
        sendEvent(HubEvent.OpenDeepLink(url, result.value))

    /** The next books page appended to the loaded ones; the row keeps the new page's continuation token. */
    fun onMoreBooksLoaded(loaded: Any?, result: app.books2.BookPagedResult) {
        // Example: 20 loaded books and a 20-book result merge into 40, keeping the new meta (or
        // the old meta when the new one is null) and the new continuation token. A loaded value
        // that is not a BookPagedResult contributes no items. The merge is stored only when
        // booksRepository is a DefaultBooksRepository.
        val loadedPage = loaded as? app.books2.BookPagedResult
        val merged = app.books2.BookPagedResult(
            loadedPage?.itemsOrEmpty.orEmpty() + result.itemsOrEmpty,
            result.meta ?: loadedPage?.meta,
            result.continuationToken,
        )
        (booksRepository as? app.repository.DefaultBooksRepository)?.featuredState = Resource.Success(merged, false)
        buildHubItems()
    }

    /** The hub arguments' document page view (document_id, list_index): the featured document's open tracked. */
    fun trackDocumentPageView(documentId: Int, listIndex: String) = trackFeaturedDocument(documentId, listIndex)

    /** The hub arguments' document_id: that document, fetched from the server, opened. */
    fun refreshSection(documentId: Int) { viewModelScope.launch { OpenDocumentJob(this@HubViewModel, documentId).run() } }
}
