/*
 * Shows one publication's details screen: it reads the publication's identifiers from the fragment
 * arguments and hands them to a HubViewModel2 once, then binds that model's LiveData streams to
 * the toolbar, follow and subscribe controls, issue pager and error views. onAttach must run first
 * because onCreateView needs the factory and hotspot manager it obtains. User actions (follow,
 * subscribe, date picks) go back to the view model or to NewspaperOpener. Event-bus and network
 * subscriptions live in the shared disposables and are cleared in onDestroyView and onDestroy.
 */
package publications.ui

import android.Manifest
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.menu.FontSizeItem
import app.calendar.DatePickerListener
import app.calendar.CalendarPopupWindow
import app.callbacks6.ThemedPopupMenu
import app.events.ServicePair
import app.bus.EventBus
import app.fragments.ControllerFragment
import app.insets.installInsetsListener
import app.hotspot3.HotspotManager
import app.navigation2.NavigationBar
import app.ui.callbacks.TimeoutActivity
import app.di5.AppComponentHolder
import app.di5.AppContainer
import app.localstore.PublicationDetailsPagerAdapter
import app.navigation2.RouterHost
import app.callbacks6.applyState
import com.evsanor.pressreader.android.publications.model.HubItem
import app.ui2.NetworkUtils
import app.reader2.NewspaperOpener
import app.reader2.IssueLoader
import publications.hub.HubViewModel2
import app.publications.PublicationFavoriteUseCase
import publications.hub.ViewState
import app.home.NotificationPermissionState
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.Publication2
import com.evsanor.pressreader.android.core.hotzone.ui.HotSpotFloatingButton
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.pressreader.android.view.WebViewerLayout
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class PublicationDetailsFragment : ControllerFragment() {
    /**
     * Assigned in onCreateView from this fragment's own ViewModelStore, so the same instance
     * survives view recreation; any use before onCreateView throws because it is lateinit.
     */
    lateinit var viewModel: HubViewModel2
    lateinit var viewModelProvider: ViewModelProvider.Factory
    /**
     * Assigned in onAttach, before onCreateView subscribes to its status.
     */
    lateinit var hotzoneController: HotspotManager

    private var appBar: AppBarLayout? = null
    private var toolbar: Toolbar? = null
    private var tabLayout: TabLayout? = null
    @JvmField var mastheadText: TextView? = null
    var followButton: MaterialButton? = null
    private var toolbarExtender: View? = null
    private var subscribeButton: View? = null
    var subscribeContainer: View? = null
    private var viewPager: ViewPager? = null
    private var calendarButton: ImageButton? = null
    private var moreButton: ImageButton? = null
    private var noInternetView: View? = null
    private var loadingStatusView: LoadingStatusView? = null
    private var webViewer: WebViewerLayout? = null
    var hotSpotButton:HotSpotFloatingButton? = null

    /**
     * Stays 0 on the home screen; otherwise it is set from a dimension resource in onCreateView.
     */
    @JvmField var toolbarOffset = 0f

    /**
     * Read once when the fragment object is constructed, not on every view creation.
     */
    val appSettings = AppContainer.getInstance().getAppConfiguration()
    val allowBack: Boolean = true

    private val menuItems: ArrayList<FontSizeItem> = arrayListOf()

    /**
     * True only when the "IS_HOME" argument exists and is true; a missing argument or missing
     * bundle counts as not home.
     */
    val isHome: Boolean
        get() = arguments?.getBoolean("IS_HOME") == true

    private var hotzoneHelper: ThemedPopupMenu? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The factory is fetched here so the ViewModelProvider call in onCreateView can use it.
        viewModelProvider = AppComponentHolder.component.appConfigProvider.get()
        hotzoneController =
            AppComponentHolder.component.component.getServiceReachability()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Only the non-home screen gets the masthead offset; home keeps 0.
        if (!isHome) {
            toolbarOffset =
                resources.getDimension(R.dimen.publication_details_masthead_toolbar_offset)
        }
        val v = inflater.inflate(R.layout.fragment_publication_details, container, false)

        appBar = v.findViewById(R.id.publication_details_appbar)
        toolbar = v.findViewById(R.id.publication_details_toolbar)
        val collapsingToolbar =
            v.findViewById<CollapsingToolbarLayout>(R.id.publication_details_collapsing_toolbar_layout)
        viewPager = v.findViewById(R.id.publication_details_viewpager)
        mastheadText = v.findViewById(R.id.publication_details_masthead)
        followButton = v.findViewById(R.id.follow_button)
        toolbarExtender = v.findViewById(R.id.toolbar_extender)
        subscribeButton = v.findViewById(R.id.subscribe_to_read_button)
        subscribeContainer = v.findViewById(R.id.subscribe_to_read_button_container)
        calendarButton = v.findViewById(R.id.publication_details_toolbar_calendar)
        moreButton = v.findViewById(R.id.publication_details_toolbar_more)
        noInternetView = v.findViewById(R.id.error_no_internet_connection)
        loadingStatusView = v.findViewById(R.id.publication_details_loading_status_view)
        webViewer = v.findViewById(R.id.webview)
        tabLayout = v.findViewById(R.id.publication_details_tab_layout)

        // Registered on each new view, so a recreated view gets a fresh listener rather than
        // reusing the old one.
        appBar?.addOnOffsetChangedListener(AppBarOffsetListener(this))

        // The screen counts as root when the activity router holds at most one fragment and this
        // fragment's router is not its parent's router; a missing activity router counts as zero
        // fragments.
        val isRootFragment = (findActivityRouter()?.getFragments()?.size ?: 0) <= 1 &&
                findParentRouter() != findRouter()

        // A root screen has nothing to go back to, so its navigation icon is removed; otherwise
        // the icon pops the parent router's back stack.
        if (isRootFragment) {
            toolbar?.navigationIcon = null
        } else {
            toolbar?.setNavigationOnClickListener {
                findParentRouter()?.popBackStack()
            }
        }

        followButton?.setOnClickListener {
            viewModel.onFollowedClicked()
        }

        subscribeButton?.setOnClickListener {
            viewModel.onSubscribeClicked()
        }


        hotSpotButton = v.findViewById(R.id.hotSpot)

        hotzoneController.observeStatus {
            // Status updates are posted onto the view's message queue so the button is touched on
            // the UI thread; the payload is cast to a Pair and only its first element is used.
            v.post {
                hotSpotButton?.setHotSpot((it as android.util.Pair<*, *>).first as app.geo.StatusItem)
            }
        }

        // Sets the button from the manager's current status right away, so it is filled in before
        // the first observed update.
        hotSpotButton?.setHotSpot(hotzoneController.currentStatus)

        // fill menu items
        menuItems.clear()

        // The list is cleared first so a recreated view does not add this date-picker entry a
        // second time; its action opens the picker anchored to the calendar button.
        menuItems.add(
            FontSizeItem(
                R.drawable.ic_date_range_black_24dp,
                activity?.getString(R.string.read_newspaper_by_date),
                null,
                false,
                action = { calendarButton?.let { button -> showDatePicker(button) } })
        )


        viewModel = ViewModelProvider(viewModelStore, viewModelProvider)[HubViewModel2::class.java]
        val newOrderCid = requireArguments().getString("new_order_cid")
        val title = requireArguments().getString("title")
        val serviceName = requireArguments().getString("service_name")
        val subscribeButtonEnabled = requireArguments().getBoolean("subscribe_button_enabled", true)
        val forceDownload = requireArguments().getBoolean("forceDownload", false)
        val editionMode = requireArguments().getBoolean("edition_mode", false)
        val newOrderDate = requireArguments().getString("new_order_date")

        val publicationDetails = HubViewModel2.PublicationDetails(
            newOrderCid,
            title,
            serviceName,
            subscribeButtonEnabled,
            forceDownload,
            editionMode,
            newOrderDate
        )
        // A null details marks a new view model, so arguments are applied and a refresh starts
        // only once; a recreated view keeps the existing state.
        if (viewModel.details == null) {
            viewModel.details = publicationDetails
            viewModel.currentCid = newOrderCid
            viewModel.title = title
            try {
                // Slashes and dashes are stripped so a yyyy-MM-dd or yyyy/MM/dd value fits the
                // yyyyMMdd pattern; a null date becomes an empty string, parse throws, the error
                // is logged and lastUpdateDate is not set.
                viewModel.lastUpdateDate =
                    SimpleDateFormat("yyyyMMdd", Locale.US).parse(
                        newOrderDate?.replace("/", "")?.replace("-", "") ?: ""
                    )
            } catch (e: Throwable) {
                logging.Logger.e(e)
            }
            viewModel.refresh()
            viewModel.isAutoRefresh.postValue(viewModel.appConfiguration.featureFlags.featureFlagsMapping)
        }

        // On Android 13 and newer, when the use case says the permission is needed, an Idle event
        // is posted; the navigationEvent observer below then asks for POST_NOTIFICATIONS. LiveData
        // hands the latest value to an observer when it becomes active, so registering the
        // observer later still picks it up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            && viewModel.notificationPermissionUseCase.isRequired()
        ) {
            viewModel.navigationEvent.postValue(ViewState.Idle())
            NotificationPermissionState.requested = true
        }

        viewModel.isOfflineAvailable.observe(
            viewLifecycleOwner,
            Observer {
                // Only an explicit true shows the button; false or null hides it.
                followButton?.isVisible = it == true
            }
        )

        viewModel.selectedNewspaper.observe(
            viewLifecycleOwner,
            Observer {
                mastheadText?.text = it?.title
            }
        )

        viewModel.newspapers.observe(
            viewLifecycleOwner,
            Observer {
                // Tabs are shown only for more than one issue: two issues show them, while one,
                // none or null data hide them.
                tabLayout?.visibility = if ((it?.data?.size ?: 0) > 1) View.VISIBLE else View.GONE
                // The issues go to the pager's first page (as the details' pager set-up hands them on).
                val list = it?.data
                // A new adapter replaces the old one on each non-empty emission; an empty or null
                // list keeps the current adapter, while the loading status view is still updated
                // below.
                if (!list.isNullOrEmpty()) viewPager?.adapter = PublicationDetailsPagerAdapter(activity as RouterHost, viewLifecycleOwner, viewModel,
                    !viewModel.hubItems.value.isNullOrEmpty(), !viewModel.hubNewspapers.value.isNullOrEmpty()).apply { newspapers = list.map { HubItem.Newspaper(it, false) } }
                it?.applyState(loadingStatusView, null)
            }
        )

        viewModel.navigationEvent.observe(
            viewLifecycleOwner,
            Observer {
                if (it is ViewState.Idle && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // Request code 0; the outcome comes back through the view model's
                    // isPermissionRequested stream rather than through a result callback in this
                    // class.
                    requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0)
                }
            }
        )

        // The home screen skips the follow-status and subscribe bindings entirely, and so does an
        // extended toolbar build, which only shows the extender.
        if (!isHome) {
            val addToFavoritesEnabled = appSettings.appMode.addToFavoritesEnabled
            if (appSettings.oemBuildParams.isExtendedToolbar) {
                toolbarExtender?.visibility = View.VISIBLE
            } else {
                viewModel.isAutoRefresh.observe(
                    viewLifecycleOwner,
                    Observer {
                        subscribeContainer?.isVisible = it == true
                    }
                )
                viewModel.favoriteStatus.observe(
                    viewLifecycleOwner,
                    Observer {
                        // UNFAVORITE and UNLOCKED only restyle the button, while LOCKED opens a
                        // confirmation dialog on every such emission; any other status is ignored.
                        when (PublicationFavoriteUseCase.statusOf(it)) {
                            PublicationFavoriteUseCase.PublicationFavoriteStatus.UNFAVORITE -> {
                                followButton?.isActivated = false
                                followButton?.setText(R.string.follow)
                            }
                            PublicationFavoriteUseCase.PublicationFavoriteStatus.UNLOCKED -> {
                                followButton?.isActivated = true
                                followButton?.setText(R.string.remove_follow)
                            }
                            PublicationFavoriteUseCase.PublicationFavoriteStatus.LOCKED -> {
                                // The message depends on whether the app mode allows adding to
                                // favorites; only the positive button calls onFollowClicked, and
                                // "not now" just closes the dialog.
                                val dialog = AlertDialog.Builder(requireContext())
                                    .setTitle(R.string.would_you_like_to_follow)
                                    .setMessage(
                                        if (addToFavoritesEnabled) R.string.following_info_addToFavorites else
                                            R.string.following_info
                                    )
                                    .setPositiveButton(
                                        R.string.follow_btn
                                    ){ _, _ ->
                                        viewModel.onFollowClicked()
                                    }
                                    .setNegativeButton(
                                        R.string.videos_upload_not_now
                                    ) { dialog, _ -> dialog.dismiss() }
                                    .create()
                                dialog.show()
                            }
                            else -> Unit
                        }
                    }
                )
            }
        }

        viewModel.infoMessage.observe(
            viewLifecycleOwner,
            Observer { message ->
                message?.let {
                    // Null messages are skipped; each non-null value shows one short toast.
                    Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
                }
            }
        )
        viewModel.isErrorVisible.observe(
            viewLifecycleOwner,
            Observer {
                updateConnectionState(it)
            }
        )
        viewModel.isPermissionRequested.observe(
            viewLifecycleOwner,
            Observer {
                // Only an explicit true reports the permission result to the view model.
                if (it == true) {
                    viewModel.onNotificationPermissionResult()
                }
            }
        )

        // Any ServicePair event triggers a reload; the subscription ends in onDestroyView.
        disposables.add(
            EventBus.instance
                .events(ServicePair::class.java)
                .observeOn(
                    io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), false,
                    io.reactivex.Flowable.bufferSize()
                )
                .subscribe { viewModel.refresh() }
        )


        // Added to the same disposables, so it ends with the view along with the event-bus
        // subscription.
        disposables.add(NetworkUtils.subscribeToNetwork { updateConnectionState(it) })

        // Sets the views once from the current connectivity when the view is created.
        updateConnectionState(NetworkUtils.isConnected())
        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Ends the event-bus and network subscriptions tied to this view, so a destroyed view
        // stops receiving updates.
        disposables.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes all of NewspaperOpener's work when the fragment itself goes away, not just its
        // view.
        NewspaperOpener.disposeAll()
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()
        // Highlights HOME on the navigation bar for the home screen and LOCAL_STORE otherwise,
        // each time the fragment resumes.
        if (isHome) {
            navBarController.select(this, NavigationBar.ButtonName.HOME)
        } else {
            navBarController.select(this, NavigationBar.ButtonName.LOCAL_STORE)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.installInsetsListener()
    }

    /**
     * Builds a NewspaperInfo whose title holds the current cid and whose date is the picked day.
     */
    private fun onDateSelected(date: Date) {
        val info = NewspaperInfo().apply {
            title = viewModel.currentCid
            this.date = date
        }
        // Either scroll the issue list to the date or open the issue directly
        if (appSettings.flags.showIssuesInPager) {
            (viewPager?.adapter as? PublicationDetailsPagerAdapter)?.newspapersView?.scrollToDate(date)
            return
        }
        // Otherwise the issue opens at once with a progress indicator and without a forced
        // refresh.
        openNewspaper(info, showProgress = true, forceRefresh = false, keepOld = false)
    }

    /**
     * Shows the calendar popup below the anchor view; without a session tracker it is shown with
     * no date data or picker listener.
     */
    private fun showDatePicker(v: View) {
        val popup = CalendarPopupWindow(v.context, findParentRouter(), ::onDateSelected)
        popup.showAsDropDown(v)
        viewModel.sessionTracker?.let { tracker ->
            val callback = io.reactivex.internal.observers.LambdaObserver<Any?>({ popup.onDatesLoaded(tracker, it) },
                io.reactivex.internal.functions.Functions.ERROR_CONSUMER,
                io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer())
            // Available dates are delivered on the main thread before being passed to the popup.
            tracker.availableDates.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(callback)
            popup.disposables.add(callback)
            popup.calendarView.listener = DatePickerListener(popup, tracker)
        }
    }

    /**
     * Connected shows the pager and loading view and hides the no-internet view; disconnected does
     * the opposite.
     */
    private fun updateConnectionState(isConnected: Boolean) {
        noInternetView?.visibility = if (isConnected) View.GONE else View.VISIBLE
        viewPager?.visibility = if (isConnected) View.VISIBLE else View.GONE
        loadingStatusView?.visibility = if (isConnected) View.VISIBLE else View.GONE
    }

    fun openNewspaper(
        info: NewspaperInfo,
        showProgress: Boolean,
        forceRefresh: Boolean,
        keepOld: Boolean
    ) {
        // Subtitle and frequency are filled only when a newspaper is selected; the current
        // service's name takes priority over the selection's own serviceName.
        val selected = viewModel.selectedNewspaper.value
        if (selected != null) {
            val s = viewModel.currentService.value
            info.run {
                subtitle = if (s != null) s.name else selected.serviceName
                type = Publication2.parseFrequency(selected.schedule)
            }
        }

        val opts = IssueLoader.Options(info).apply {
            this.showProgress = showProgress
            this.keepOld = keepOld
            this.forceRefresh = forceRefresh
            // forceUpdate always matches forceRefresh.
            forceUpdate = forceRefresh
        }
        // A null activity passes through this cast, but a non-null activity that is not a
        // TimeoutActivity makes it throw ClassCastException.
        NewspaperOpener.openIssue(activity as TimeoutActivity?, opts, null, null)
    }
}
