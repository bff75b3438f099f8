/*
 * Runs the publications hub screen, either as the home tab or as the local store screen, depending
 * on a boolean argument. onViewCreated builds the scoped HubViewModel, links event bus streams and
 * one-shot loads into the model's disposables, and only then assigns viewModel. It then binds the
 * toolbar, section list, pull-to-refresh and banners, consumes one-shot product and trial
 * arguments, and starts the catalog load. renderView ties the model's flows and LiveData to the
 * views for the view lifecycle only. onDestroyView stops the trial refresher and drops every view
 * reference, so view fields are null outside a live view.
 */
package publications.ui

import com.evsanor.pressreader.android.core.MainHandler
import android.Manifest
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.braze.events.ContentCardsUpdatedEvent
import app.home.NotificationPermissionState
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.hotzone.ui.HotSpotFloatingButton
import com.evsanor.pressreader.android.core.net.RestRequest
import com.evsanor.pressreader.android.publications.view.PublicationsFilterView
import com.evsanor.pressreader.android.publications.view.PublicationsToolbar
import com.evsanor.pressreader.android.view.SearchView
import com.evsanor.pressreader.android.view.SwipeRefreshLayoutEx
import com.evsanor.pressreader.android.view.WebViewerLayout
import app.callbacks6.NavTab
import app.fragments.ControllerFragment
import app.fragments.RowFilter
import app.articles.FeaturedContentEvent
import app.device.AppConfig
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import iy.LoadingDialogTransformer
import javax.inject.Inject
import app.insets.installBottomInsets
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import io.reactivex.rxkotlin.plusAssign
import app.trial.TrialPresenter
import app.events.BookmarkEvent
import app.events.CatalogChangedEvent
import app.events.CatalogItemsEvent
import app.events.IssueSnapshot
import app.events.LibraryEvent
import app.events.LoginEvent
import app.events.NewspaperAddedEvent
import app.events.ProfileEvent
import app.events.ServiceEvent
import app.events.SubscriptionEvent
import app.events.TrialEvent
import app.data.ProfileRequests
import app.data.TrialEligibilityRequests
import app.bus.EventBus
import app.permissions.PermissionChecker
import app.permissions.PermissionType
import app.navigation2.NavigationBar.ButtonName
import app.ui2.NetworkUtils
import app.ui2.ProfileFallback
import app.di5.AppComponentHolder
import app.di5.AppContainer
import app.localstore.PublicationsHubAdapter
import ads.view.ViewFactory
import ads.AdPlacement
import ads.AdPosition
import ads.AdsRepository
import ads.AdUnit as Advertisement
import app.arguments.doOnLaidOut
import app.path.PathUtils
import publications.hub.HubViewModel
import java.util.LinkedHashSet

/**
 * Implements RowFilter through accepts, which reloads the catalog when the edit screen opened by
 * startCatalogActivity returns.
 */
class PublicationsFragment : BasePublicationsFragment(), RowFilter {
    companion object {
        /** The argument the hub's hosts put ("IS_HOME") to open it as the home tab. */
        const val IS_HOME_KEY = "IS_HOME"
        /**
         * Argument key read by isLocalStoreFlag; an absent key reads as false.
         */
        const val IS_LOCAL_STORE_MODE = "IS_LOCAL_STORE_MODE"
    }

    @Inject
    lateinit var viewModelProvider: ViewModelProvider.Factory

    @Inject
    lateinit var permissionHelper: PermissionChecker

    @Inject
    lateinit var appConfig: AppConfig

    @Inject
    lateinit var advertisementViewBuilder: ViewFactory

    /**
     * Taken from AppContainer when the fragment is constructed, not through injection, so these
     * exist before onAttach runs.
     */
    private val config = AppContainer.instance.appConfiguration
    private val newsFeedService = AppContainer.instance.newsFeedService
    /**
     * The !! makes construction throw if the container has no ads repository.
     */
    private val bannerProvider: AdsRepository = AppContainer.instance.adsRepository!!.get()
    private val serviceManager: ServiceManager = AppContainer.instance.coreServiceManager

    /**
     * Read lazily on first use and fixed afterwards; a missing key means false, so the screen runs
     * in local store mode.
     */
    private val isHomeFlag by lazy {
        argsBundle.getBoolean(IS_HOME_KEY, false)
    }

    val isLocalStoreFlag by lazy {
        argsBundle.getBoolean(IS_LOCAL_STORE_MODE, false)
    }

    /**
     * Assigned at the end of onViewCreated and cleared in onDestroyView; hotzone updates that
     * arrive while it is null are ignored.
     */
    var hotSpotButton: HotSpotFloatingButton? = null

    /** Set by the hosting hub, which takes over filter navigation. */
    var prefilterListener: FilterCallbacks? = null

    var swipeRefreshLayout: SwipeRefreshLayout? = null

    @JvmField var sectionAdapter: PublicationsHubAdapter? = null

    var sectionsList: RecyclerView? = null

    /**
     * Kept so onDestroyView can remove the same listener instance it added.
     */
    private var layoutChangeListener: PublicationsRowRefresher? = null

    /**
     * Disposed and cleared in onDestroyView.
     */
    var disposable: TrialPresenter? = null

    private val isHomeMode: Boolean get() = isHomeFlag

    /**
     * Reads the lateinit viewModel, so it is only valid after onViewCreated has assigned it.
     */
    override val screenName: String?
        get() = viewModel.catalogParams.localStoreId

    override lateinit var viewModel: HubViewModel

    /**
     * Falls back to the application context when there is no view, such as before onCreateView or
     * after onDestroyView, so string lookups still work.
     */
    @JvmName("getContextSafeOrApp")
    fun getContextSafe(): Context {
        return view?.context ?: run {
            AppContainer.instance.context
        }
    }

    override fun clearSearchFocus() {
        toolbar?.findViewById<SearchView>(R.id.search)?.clearSearchFocus()
    }

    /**
     * Ignores the request code and the result arrays and checks the current grant instead. It
     * returns early only when the permission is missing but can still be asked. When it is granted
     * or can no longer be asked, it clears the denied flag and posts a location request that
     * includes the last location. Posting to the main handler runs the request after this callback
     * returns.
     */
    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        if (!permissionHelper.isGranted(Manifest.permission.ACCESS_FINE_LOCATION) && shouldShowLocationPermission()) {
            return
        }

        viewModel.hasLocationPermissionDenied.value = false
        MainHandler.getHandler().post {
            viewModel.requestLocation(includeLastLocation = true)
        }
        // When distance sorting is available, the local news distance sort flag is reset to false.
        if (viewModel.locationSort.isEnabled()) {
            viewModel.localNewsSortByDistance.set(false)
        }
    }

    /**
     * True when the "Permission.Asked.<permission>" preference has never been set, or when the
     * system says to show a rationale; false without an activity. onLocationPermissionState sets
     * that preference before asking, so after the first request only the rationale decides.
     */
    fun shouldShowLocationPermission(): Boolean = with(permissionHelper) {
        activity?.let { activity ->
            val preferences = activity.applicationContext
                .getSharedPreferences(AppConfig.databaseName, 0)
            val permission = Manifest.permission.ACCESS_FINE_LOCATION
            !preferences.getBoolean("Permission.Asked.$permission", false) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
        } ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val layout = R.layout.fragment_publications
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(layout, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the bottom navigation shows HOME or LOCAL_STORE each time this
        // screen comes back to the front.
        if (isHomeMode) {
            ControllerFragment.getMainController().selectNavigationButton(this, ButtonName.HOME)
        } else {
            ControllerFragment.getMainController().selectNavigationButton(this, ButtonName.LOCAL_STORE)
        }
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the @Inject fields are set by the time
        // onViewCreated reads them.
        AppComponentHolder.component.inject(this)
        super.onAttach(context)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        disposable?.let {
            it.dispose()
            disposable = null
        }

        // Pairs with the start call in onViewCreated.
        viewModel.trialEligibilityDelegate.refresher.stop()

        // Removal needs the same instance, so the listener is removed before its reference is
        // cleared.
        sectionsList?.removeOnLayoutChangeListener(layoutChangeListener)
        layoutChangeListener = null
        sectionsList = null
        sectionAdapter = null
        hotSpotButton = null
        swipeRefreshLayout = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment's viewModelStore, so the model outlives a recreated view while
        // the fragment stays.
        val model = ViewModelProvider(viewModelStore, viewModelProvider)[HubViewModel::class.java]
        model.useOemLayout = isHomeMode

        // Only events for this model's section pass. updateItems runs before the hop to the main
        // thread, and onItemsUpdated runs after it.
        model.disposables.add(
            EventBus.listen(CatalogItemsEvent::class.java)
                .filter { event -> model.isSameSection(event) }
                .subscribeOn(Schedulers.io())
                .doOnNext { event -> model.updateItems(event) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event -> model.onItemsUpdated(event) }
        )

        model.disposables.add(
            EventBus.listen(CatalogChangedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event -> model.onCatalogChanged(event) }
        )

        // For each login event, resetState runs before onLogin, both on the main thread.
        model.disposables.add(
            EventBus.listen(LoginEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { event -> model.resetState(event) }
                .subscribe { event -> model.onLogin(event) }
        )

        // SubscriptionEvent is also subscribed further down, so each event reaches both
        // onSubscriptionChanged and updateSubscriptionBanner.
        model.disposables.add(
            EventBus.listen(SubscriptionEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event -> model.onSubscriptionChanged(event) }
        )

        model.disposables.add(
            EventBus.listen(TrialEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event -> model.onTrialChanged(event) }
        )

        // A one-shot chain: the profile is loaded and synced on the io scheduler, and
        // onProfileSynced runs on the main thread when the sync completes.
        model.disposables.add(
            model.profileRepository.loadProfile()
                .flatMapCompletable { profile -> model.syncProfile(profile) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { model.onProfileSynced() }
        )

        model.disposables.add(
            EventBus.listen(ProfileEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event -> model.onProfileChanged(event) }
        )

        model.disposables.add(
            EventBus.listen(IssueSnapshot::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event -> model.onDownloadChanged(event) }
        )

        model.disposables.add(
            EventBus.listen(LibraryEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event -> model.onLibraryChanged(event) }
        )

        // Handled on the io scheduler with no hop back, so addRecentNewspaper runs off the main
        // thread.
        model.disposables.add(
            EventBus.listen(NewspaperAddedEvent::class.java)
                .observeOn(Schedulers.io())
                .flatMap { event -> model.loadNewspaper(event) }
                .subscribe { newspaper -> model.addRecentNewspaper(newspaper) }
        )

        model.disposables.add(
            EventBus.listen(FeaturedContentEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event -> model.onFeaturedContentChanged(event) }
        )

        model.disposables.add(
            EventBus.listen(BookmarkEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event -> model.onBookmarksChanged(event) }
        )

        // Events without a service are filtered out before map, so map, prepareService and
        // onServiceAdded never see null.
        model.disposables.add(
            EventBus.listen(ServiceEvent::class.java)
                .filter { event -> event.service != null }
                .map { event -> event.service }
                .doOnNext { service -> model.prepareService(service) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { service -> model.onServiceAdded(service) }
        )

        model.disposables.add(model.locationSort.subscribe { enabled -> model.onLocationSortChanged(enabled) })

        model.disposables.add(
            EventBus.listen(SubscriptionEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event -> model.updateSubscriptionBanner(event) }
        )

        model.disposables.add(
            model.refreshRequests.hide()
                .subscribe { request -> model.onRefreshRequested(request) }
        )

        val modelConfiguration = model.appConfiguration
        // Content cards are set up only when the feature is on and the user has no subscription.
        // The subscriber is removed before it is subscribed again, so a repeated setup does not
        // register it twice. Cards are then refreshed from the cache and loaded in viewModelScope.
        if (modelConfiguration.features.contentCardsEnabled && !model.subscriptionState.hasSubscription()) {
            val contentCards = model.contentCards
            val subscriber = contentCards.subscriber
            val braze = contentCards.braze
            braze.removeSingleSubscription(subscriber, ContentCardsUpdatedEvent::class.java)
            braze.subscribeToContentCardsUpdates(subscriber)
            braze.requestContentCardsRefreshFromCache()
            model.viewModelScope.launch { model.loadContentCards() }
        }
        model.refresh(false)

        // LinkedHashSet keeps insertion order and drops duplicates. With both conditions true the
        // event carries {LOCATION, PUSH} in that order; with neither, an empty set is still sent.
        val permissionRequests = LinkedHashSet<PermissionType>()
        if (modelConfiguration.features.locationRequestEnabled &&
            model.settings.preferences.getBoolean("show_notifications_request", true)
        ) {
            permissionRequests.add(PermissionType.LOCATION)
        }
        // PUSH is only added on API 33 and above, and adding it also sets the global requested
        // flag.
        if (Build.VERSION.SDK_INT >= 33 && model.pushPermission.shouldRequest()) {
            permissionRequests.add(PermissionType.PUSH)
            NotificationPermissionState.requested = true
        }
        model.sendEvent(HubViewModel.HubEvent.SelectionChanged(permissionRequests))
        model.trialEligibilityDelegate.refresher.start()
        model.disposables.add(NetworkUtils.observeConnectivity { connected -> model.onConnectivityChanged(connected) })
        // Every line below reads viewModel, so this assignment must stay after the model setup and
        // before renderView.
        viewModel = model

        val root = view as ViewGroup
        toolbar = root.findViewById(R.id.publications_toolbar)
        filterView = root.findViewById<View>(R.id.filter_view) as PublicationsFilterView
        sectionsList = root.findViewById(R.id.publications_sections)
        val bEdit = root.findViewById<TextView>(R.id.b_edit)
        val bSearch = root.findViewById<ImageView>(R.id.b_search)
        // The edit button shows only in home mode when the model has a user source. It opens the
        // grid edit mode for this section and local store.
        if (isHomeMode) {
            if (viewModel.hasUserSource) {
                bEdit.visibility = View.VISIBLE
                bEdit.setOnClickListener {
                    val params = CatalogParamsBuilder()
                        .setSection(viewModel.id, viewModel.title)
                        .setEditMode(EditMode.MyPublications)
                        .setViewType(ViewType.Grid)
                        .setLocalStore(viewModel.catalogParams.localStoreId)
                        .build()
                    startCatalogActivity(params)
                }
            } else {
                bEdit.visibility = View.GONE
            }
        } else {
            bEdit.visibility = View.GONE
        }

        // Search is offered only in home mode with home search enabled. A tap is tracked and then
        // routed by startCatalogActivity to the search catalog.
        if (isHomeMode && config.ui.homeSearchEnabled) {
            bSearch.visibility = View.VISIBLE
            bSearch.setOnClickListener {
                if (this@PublicationsFragment.isHomeMode) {
                    AppContainer.instance.tracking.trackSearch(startSource = ButtonName.HOME)
                } else {
                    AppContainer.instance.tracking.trackSearch(startSource = ButtonName.LOCAL_STORE)
                }
                startCatalogActivity(
                    CatalogParamsBuilder()
                        .setType(CatalogActivityType.SearchExternal.value)
                        .setSearchExternalParams(viewModel.searchExternalParams)
                        .build()
                )
            }
        } else {
            bSearch.visibility = View.GONE
        }
        // Vertical list with clipToPadding off, so rows scroll through the top padding area.
        sectionsList?.let { list ->
            val layoutManager = LinearLayoutManager(list.context, RecyclerView.VERTICAL, false)
            list.layoutManager = layoutManager

            val sectionSpacing = list.context.resources.getDimensionPixelOffset(
                R.dimen.publications_section_spacing
            )
            list.clipToPadding = false

            // Once the toolbar is laid out, the top padding becomes the toolbar height plus
            // section spacing. For example, 168 px and 24 px give 192 px. A zero height leaves the
            // padding unchanged.
            toolbar?.doOnLaidOut { toolbar ->
                val toolbarHeight = toolbar.measuredHeight
                if (toolbarHeight > 0) {
                    list.setPadding(0, toolbarHeight + sectionSpacing, 0, 0)
                }
            }

            layoutChangeListener = PublicationsRowRefresher(this, list)
            list.addOnLayoutChangeListener(layoutChangeListener)

            // Clearing the animator turns off item change animations.
            list.itemAnimator = null
        }
        val swipeContainer = root.findViewById<SwipeRefreshLayoutEx>(R.id.publications_swipe_container) as SwipeRefreshLayout
        swipeContainer.setColorSchemeResources(
            R.color.pressreader_main_green,
            R.color.blue,
            R.color.pressreader_main_green,
            R.color.blue
        )
        // Pulling reloads the catalog; updatePromo clears the spinner when the loading flag turns
        // false.
        swipeContainer.setOnRefreshListener { viewModel.reloadCatalog() }
        swipeRefreshLayout = swipeContainer

        toolbar?.let {
            // Three toolbar setups: home shows a titled bar with no search icon; toolbar search
            // shows the icon as configured; otherwise an inline search field is shown.
            if (isHomeMode) {
                it.toolbarTitle.text = getString(R.string.navigation_home)
                it.setSearchIconVisible(false)
            } else if (config.search.toolbarSearchEnabled) {
                it.setSearchIconVisible(config.ui.searchIconEnabled)
            } else {
                it.setSearchIconVisible(false)
                val findViewById = it.findViewById<View>(R.id.search_container)
                val vSearchView = findViewById.findViewById<SearchView>(R.id.search)
                findViewById.visibility = View.VISIBLE
                var searchViewHintId: Int = R.string.publications_stories
                if (config.features.interestsEnabled) searchViewHintId = R.string.publications_stories_interests
                vSearchView.setHint(searchViewHintId)
                // The field cannot take focus, so a tap does not start typing in place.
                // TouchOpenCatalogListener and EnterKeyListener handle touch and enter instead.
                vSearchView.searchEditText.isFocusable = false
                vSearchView.searchEditText.isFocusableInTouchMode = false
                vSearchView.isFocusable = true
                vSearchView.searchEditText.setOnTouchListener(
                    TouchOpenCatalogListener(
                        this@PublicationsFragment
                    )
                )
                vSearchView.setOnKeyListener(
                    EnterKeyListener(
                        this@PublicationsFragment
                    )
                )
                vSearchView.searchMagIcon.isClickable = false
            }

            val vFilterIcon = it.findViewById<View>(R.id.icon_tools)
            // The null check covers toolbars without a filter icon.
            if (null != vFilterIcon) vFilterIcon.visibility = View.GONE
        }

        // The hiding scroll listener is added only for a collapsible toolbar.
        if (toolbar?.isCollapsible() == true) {
            sectionsList?.addOnScrollListener(SearchHidingScrollListener(
                this@PublicationsFragment
            ))
        }

        // Called after viewModel and the view fields are bound, since renderView reads both.
        renderView()

        // Native banners are used only when web banners are off. The top-fixed and bottom units
        // use the HOME placement in home mode and EXPLORE otherwise, and a null unit adds nothing.
        if (!config.webBanners.enabled) {
            activity?.let { activity ->

                val topAd = bannerProvider.getAdvertisement(
                    placement = if (isHomeMode) AdPlacement.HOME else AdPlacement.EXPLORE,
                    position = AdPosition.TOPFIXED,
                ) as Advertisement.Banner?

                topAd?.let { unit ->
                    view.findViewById<FrameLayout>(R.id.banner_holder).addView(
                        advertisementViewBuilder.build(activity, unit)
                    )
                }

                (bannerProvider.getAdvertisement(
                    placement = if (isHomeMode) AdPlacement.HOME else AdPlacement.EXPLORE,
                    position = AdPosition.BOTTOM,
                ) as Advertisement.Banner?)?.let { unit ->
                    view.findViewById<FrameLayout>(R.id.banner_holder_bottom).addView(
                        advertisementViewBuilder.build(activity, unit, OnViewClick(view))
                    )
                }
            }
        }

        val argsBundle = argsBundle
        // trial_path and product_id are removed once read, so a later read of the same bundle
        // finds no key and the flow does not start again.
        val trialPath = argsBundle.getString("trial_path").also {
            if (it != null) argsBundle.remove("trial_path")
        }
        val productId = argsBundle.getString("product_id").also {
            if (it != null) {
                argsBundle.remove("product_id")
            }
        }

        when {
            // product_id wins when both keys exist; trial_path is then removed but not used.
            productId != null -> {
                val productModel = viewModel
                // The product is looked up in the current service's user profile, and both the
                // success and failure callbacks run on the main thread.
                productModel.disposables += ProfileRequests.getUserProfile(productModel.serviceManager.getCurrentService())
                    .toSingle()
                    .map { profile -> profile.findProduct(productId) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { product -> productModel.onProductLoaded(product, productId) },
                        { error -> productModel.onProductFailed(error, productId) },
                    )
            }
            trialPath != null -> {
                // Reverse trial: the subscriptions lead to products and then a trial offer, which
                // is zipped with eligibility and then with the profile's anonymous flag. A profile
                // error falls back to ProfileFallback, so the anonymous flag still resolves. Any
                // other error only prints a stack trace and skips onReverseTrialState.
                if (config.features.reverseTrialEnabled) {
                    val trialModel = viewModel
                    val service = trialModel.serviceManager.getActiveService()
                    val delegate = trialModel.trialEligibilityDelegate
                    val trialOffer = Single.zip(
                        ProfileRequests.getSubscriptions(service)
                            .flatMap { subscriptions -> delegate.loadProducts(subscriptions) }
                            .map { products -> delegate.toTrialOffer(products) },
                        TrialEligibilityRequests.checkTrialEligibility(service),
                        BiFunction { offer, eligibility -> offer to eligibility },
                    )
                    val profile = ProfileRequests.getUserProfile(service)
                        .onErrorResumeNext(ProfileFallback())
                        .toSingle()
                        .map { userProfile -> userProfile.isAnonymous }
                    trialModel.disposables += Single.zip(
                        trialOffer,
                        profile,
                        BiFunction { offer, isAnonymous -> offer to isAnonymous },
                    ).subscribe(
                        { state -> trialModel.onReverseTrialState(state) },
                        { error -> error.printStackTrace() },
                    )
                } else {
                    // A failed eligibility request is replaced by a default
                    // TrialEligibilityResponse, so the free-trial event is still sent after the
                    // loading dialog transformer.
                    val service = serviceManager.getActiveService()
                    val eligibility = RestRequest(service, "subscriptions/trial/eligibility").get()
                        .map { response -> app.callbacks.SwitchFunction(8, service).invoke(response) as TrialEligibilityResponse }
                        .onErrorReturnItem(TrialEligibilityResponse())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(LoadingDialogTransformer(activity))
                    // Added to the fragment's disposables, not the model's.
                    compositeDisposable.add(
                        eligibility.subscribe { response -> showTrialBanner(response, trialPath) }
                    )
                }
            }
        }

        // The flag is removed whether or not it was set. When true the catalog is reloaded;
        // otherwise it is loaded from the arguments with localized default titles.
        val reloadCatalogExtra = argsBundle.getBoolean("reloadCatalog").also {
            argsBundle.remove("reloadCatalog")
        }
        if (reloadCatalogExtra) {
            viewModel.reloadCatalog()
        } else {
            viewModel.loadCatalog(
                extras = argsBundle,
                titleSectionDefault = getContextSafe().getString(R.string.magazines),
                localStoreTitle = getContextSafe().getString(R.string.newspapers),
            )
        }

        activity?.let {
            PathUtils.handle(
                it,
                null,
                null,
            )
        }

        if (config.webBanners.enabled) {
            val toolbar = view.findViewById<PublicationsToolbar>(R.id.publications_toolbar)

            // Tells the toolbar web banner which tab, HOME or EXPLORE, is on screen.
            if (toolbar != null && toolbar.webViewBanner != null) {
                toolbar.webViewBanner.onPageShown(if (isHomeMode) NavTab.HOME else NavTab.EXPLORE)
            }
        }

        hotSpotButton = view.findViewById(R.id.hotSpot)
        installBottomInsets(1, view)
    }

    /**
     * Both flows are collected only while the view is STARTED and stop with the view lifecycle.
     * Hotzone states are debounced by each item's own debounceMillis. With 300, a state followed
     * by another within 300 ms is dropped.
     */
    override fun renderView() {
        super.renderView()

        val eventsOwner = viewLifecycleOwner
        val events = viewModel.events
        eventsOwner.lifecycleScope.launch {
            eventsOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                events.collect { updateButtonValue(it) }
            }
        }

        val hotzoneState = viewModel.hotzoneState.debounce { it.debounceMillis }
        val hotzoneOwner = viewLifecycleOwner
        hotzoneOwner.lifecycleScope.launch {
            hotzoneOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                hotzoneState.collect { updateHotzoneButtonState(it) }
            }
        }

        // A null filter sets up the listeners without navigating to a filter.
        setUpFilterView(null)
        // The loaded filter data (countries, categories, languages) fills the toolbar's filter buttons.
        viewModel.filterData.observe(viewLifecycleOwner) { app.callback.LambdaDispatcher(8, this).invoke(it) }

        // These observers follow viewLifecycleOwner, so they end when the view is destroyed.
        viewModel.catalogState.observe(viewLifecycleOwner) { showCatalog(it) }
        viewModel.promoState.observe(viewLifecycleOwner) { updatePromo(it) }
        viewModel.message.observe(viewLifecycleOwner) { showMessage(it) }
        viewModel.hasLocationPermissionDenied.observe(viewLifecycleOwner) { onLocationPermissionState(it) }
    }

    override fun accepts(controller: ControllerFragment, requestCode: Int): Boolean {
        // 41001 is the request code startCatalogActivity uses for the edit screen. The method
        // always returns false, so it never claims the result.
        if (controller.argsBundle.getInt("requestForResult", -1) == 41001) {
            viewModel.reloadCatalog()
        }
        return false
    }

    override fun refreshContent() = viewModel.reloadCatalog()

    /** Hands a hub event to the same handling the event collector gives it. */
    private fun updateButtonValue(event: HubViewModel.HubEvent) =
        EventCollectorJob(viewLifecycleOwner, viewModel.events, this).handleEvent(event)

    private fun updateHotzoneButtonState(state: publications.hub.HotzoneButtonState) {
        hotSpotButton?.setHotSpot(state.status)
    }

    /** Installs the toolbar and filter panel listeners. */
    private fun setUpFilterView(filter: com.evsanor.pressreader.android.core.catalog.NewspaperFilter?) {
        setToolbar(toolbar)
        setFilterView(filterView)
        // A non-null filter navigates to it straight away.
        filter?.let { navigateToFilter(it, null) }
    }

    /** Shows the hub rows (the adapter, the loading view) as the state collector does. */
    private fun showCatalog(state: app.ui2.Resource<List<com.evsanor.pressreader.android.publications.model.HubItemView>>) =
        StateCollectorJob(viewLifecycleOwner, viewModel.sectionsState, this).handleState(state)

    /** The loading flag drives the pull-to-refresh indicator. */
    private fun updatePromo(loading: Boolean?) {
        // A null flag counts as not refreshing.
        swipeRefreshLayout?.isRefreshing = loading == true
    }

    private fun showMessage(message: String?) {
        // Null or empty messages show nothing.
        if (!message.isNullOrEmpty()) showMessageDialog(null, message, null)
    }

    /** Asks for the location permission once the hub found it missing, while it can still be asked. */
    private fun onLocationPermissionState(denied: Boolean?) {
        // The asked preference is written before requesting, so shouldShowLocationPermission then
        // depends on the rationale alone. Request code 41002 is not checked by
        // onRequestPermissionsResult.
        if (denied == true && shouldShowLocationPermission()) {
            activity?.getSharedPreferences(AppConfig.databaseName, 0)?.edit()
                ?.putBoolean("Permission.Asked.${Manifest.permission.ACCESS_FINE_LOCATION}", true)?.apply()
            @Suppress("DEPRECATION")
            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 41002)
        }
    }

    /** The edit screen of the user's publications (its result reloads the hub, see accepts), or the search catalog. */
    private fun startCatalogActivity(params: CatalogParams) {
        // Only SearchExternal params and MyPublications edit mode lead anywhere; any other params
        // do nothing.
        if (params.type == CatalogActivityType.SearchExternal.value) {
            navigationController.openSearchCatalog(
                findActivityRouter(),
                false,
                com.evsanor.pressreader.android.core.catalog.NewspaperFilters.createAllFilter(),
                true,
                "",
                null
            )
        } else if (params.editMode == EditMode.MyPublications) {
            val args = Bundle().apply {
                putString("MODE_KEY", "MODE_EDIT_PUBLICATIONS")
                putString("section_id", params.sectionId)
                putString("section_title", params.sectionTitle)
                putString("local_store_id", params.localStoreId)
            }
            // 41001 matches the code checked in accepts, which reloads the hub when the edit
            // screen returns.
            app.navigation2.Navigator2.openForResult(findRouter(), null, args, 41001)
        }
    }

    private fun showTrialBanner(response: TrialEligibilityResponse, trialPath: String) =
        viewModel.sendEvent(HubViewModel.HubEvent.OpenFreeTrial(response.isEligible, viewModel.isPremiumUser))

    /**
     * Alias for the fragment's own disposables.
     */
    private val compositeDisposable get() = disposables

}
