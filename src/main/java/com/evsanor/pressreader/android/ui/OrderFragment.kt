/*
 * Runs the order screen for one newspaper issue. bindView copies the launch arguments into the
 * view model's order manager, starts the state and effect collectors, subscribes to bus events and
 * wires the buttons, switches and calendar. The download paths (submitOrder, startDownload,
 * startListenState, downloadIssue) go through the IssueOpener kept in downloadCallbackHolder,
 * which onResume creates and onPause releases, so those paths do nothing while the fragment is
 * paused. downloadIssue either shows a ready library copy or starts an issue loader whose
 * completion goes to an OrderCompletedCallback. onCreate must fill the injected fields before the
 * view model is first read, because the viewModels delegate builds it with viewModelFactory.
 */
package com.evsanor.pressreader.android.ui

import com.evsanor.pressreader.android.core.MainHandler
import app.compose.ThumbnailListener
import app.ui.ValueHolder


import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModelProvider.Factory


import app.async.ConsumerAdapter

import app.callbacks4.OrderEventConsumer
import app.callbacks4.PublicationsConsumer
import app.callbacks4.ServiceErrorConsumer
import app.callbacks4.ServicePairErrorConsumer



import com.google.android.material.button.MaterialButton
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.core.catalog.Publication2
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.newspaperview.MultiActionClickListener
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress
import com.evsanor.pressreader.android.view.CalendarView

import app.callbacks6.ActionClickListener

import onboarding.LazyProvider

import app.callback.AppBarFocusListener
import app.data.CatalogErrorHandler
import app.callback.ClickHandler
import app.callback.LoadPublicationsTask
import app.callback.LoadServicesTask
import app.callback.OptionCheckedListener
import app.callback.OrderEffectCollector
import app.callback.OrderEventErrorHandler
import app.callback.OrderEventHandler
import app.callback.OrderStateCollector
import app.callback.OrderTooltipHelper
import app.callback.PublicationsHandler
import app.callback.ServiceEventErrorHandler
import app.callback.ServicePairErrorHandler
import app.callback.ToggleCheckedListener
import app.callback.ToolbarOffsetListener

import app.fragments.BaseBindingFragment

import app.device.ReaderSettings

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.EnumMap
import java.util.Locale

import app.ui.callbacks.TimeoutActivity

import issuemodel.NewspaperDetails

import app.insets.installBottomInsets

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch


import app.layout2.OrderBinding

import catalog3.CatalogManager

import app.events.CatalogEvent
import app.events.ServiceEvent
import app.events.ServicePair

import app.bus.EventBus

import app.catalog.filter.GridSizing

import app.reader2.IssueOpener
import app.reader2.LibraryGroupItem
import app.reader2.OrderCompletedCallback

import theme.ThemeAttrResolver as ThemeUtils
import app.analytics3.AnalyticsListener

import app.text.util.DeviceInfo

import librarygroup.LibraryCallback

import app.hotspot3.HotspotManager

import app.ui2.OrderHelper

import app.di5.AppComponentHolder
import app.di5.AppContainer

import app.database.ContentType

import app.arguments.Views

import app.analytics3.AnalyticsTracker
import app.analytics3.CompositeAnalyticsTracker

class OrderFragment : BaseBindingFragment<OrderBinding>() {

    var position: Int = 0
    /**
     * Set to true by startDownload once the opener has accepted an issue; nothing in this class
     * sets it back to false.
     */
    var orderSent: Boolean = false

    /**
     * Holds the current IssueOpener, or null between onPause and onResume. downloadIssue casts the
     * value to a non-null opener, so every caller checks it for null first.
     */
    val downloadCallbackHolder = ValueHolder(kind = 3)

    /**
     * Per-section values keyed by section type; onDestroyView empties it so a new view starts
     * without entries from the old one.
     */
    val subscriptionCache: EnumMap<NewspaperDetails.Section.Type, Any> = EnumMap(
        NewspaperDetails.Section.Type::class.java
    )
    /**
     * The cover grid built for each section type; cleared in onDestroyView together with
     * subscriptionCache, so each new view builds its grids again.
     */
    val supplementCache: EnumMap<NewspaperDetails.Section.Type, SubItemsGrid> = EnumMap(
        NewspaperDetails.Section.Type::class.java
    )

    /** Bus subscriptions of the current view; onDestroyView clears them. */
    private val viewDisposables = io.reactivex.disposables.CompositeDisposable()

    /**
     * Assigned in onCreate; the viewModels delegate reads it only on the first access to
     * viewModel, so that access must come after onCreate.
     */
    lateinit var viewModelFactory: Factory
    /**
     * Filled in onCreate from the core component; onRequestPermissionsResult uses it to start the
     * location check.
     */
    lateinit var hotzoneController: HotspotManager
    /**
     * Filled in onCreate; bindView asks it whether the device is E-ink to collapse the dividers.
     */
    lateinit var userSettings: ReaderSettings
    /**
     * Nullable until onCreate assigns it; analyticsService reads it with !!, so it throws if read
     * before onCreate.
     */
    var billingController: CompositeAnalyticsTracker? = null

    /**
     * The keys (cid + DateFormats.issueKey date) of the issues the order screen has loaded, which
     * the view model holds as its downloading ids; the state collector rebuilds them.
     */
    inner class IssueKeyCache {
        /**
         * The getter returns the view model's own set, and the setter replaces that set's contents
         * in place, so the view model keeps the same set instance after an assignment.
         */
        var issueKeys: HashSet<String>
            get() = viewModel.downloadingIds
            set(value) {
                viewModel.downloadingIds.clear()
                viewModel.downloadingIds.addAll(value)
            }
        val dateFormat get() = app.util.DateFormats.issueKey
        /** This screen's download tracker: the library callback is registered in it while the shown copy downloads. */
        val downloadTracker = app.reader2.DownloadTracker()
    }

    /**
     * Created on first access; onDestroy reads it to release the tracker, which creates the cache
     * at that point if nothing used it before.
     */
    val cacheLazy by lazy { IssueKeyCache() }

    /** The analytics tracker (set in onCreate), as the order button reads it. */
    val analyticsService: CompositeAnalyticsTracker get() = billingController!!
    /**
     * Built in bindView. onResume dismisses any open dialog and schedules a new show after 1000
     * ms, onDestroyView removes that pending show, and onDestroy dismisses the dialog and drops
     * the helper.
     */
    var tooltipPopup: OrderTooltipHelper? = null

    /**
     * Dismissed in onDestroyView, so the dialog never outlives the view it was shown over.
     */
    var progressDialog: ProgressDialog? = null
    /**
     * Refreshes the buttons and the progress view whenever the library reports a download change.
     */
    val libraryCallback: LibraryCallback = OrderDownloadCallback()
    /**
     * Set in bindView from the root layout's tag; it decides the calendar header, the phone-only
     * toolbar listeners and the landscape margin.
     */
    var isTablet = false
    var downloadProgress: NewspaperDownloadProgress? = null
    var calendarView: CalendarView? = null
    var subscribeCheckBox: SwitchCompat? = null
    var includeSupplementsCheckBox: SwitchCompat? = null
    var subscribeSplitter: View? = null
    /**
     * The remaining-issues title is left alone in the reduced configuration (an app embedding the
     * reader as an SDK), where the older order screen never shows the remaining-issues count either.
     */
    val isRemainingIssuesHidden: Boolean get() = viewModel.applicationConfiguration.appMode.isSdkMode

    /**
     * Tablets in landscape fit the cover into the header's free height once the cover is measured
     * (the older order screen's thumbnail layout does the same).
     */
    val adjustCoverMargins: Boolean get() = isTablet && DeviceInfo.isLandscape(requireContext())

    /** The cover is centred in the header only while no hot-zone logo is shown above it. */
    val centerCover: Boolean get() = binding.hotZoneLogo.visibility != View.VISIBLE

    /** The subscription's delivery periodicity choice, shown in place of the order button while the periodicity can change. */
    var subscribePeriodicitySelector: View? = null
    var paymentOptionsLoader: ProgressBar? = null
    var seeAllPaymentOptions: TextView? = null
    var orderButton: MaterialButton? = null
    var serviceSpinner: Spinner? = null
    var serviceSpinnerSplitter: View? = null
    var autoDownloadDivider: View? = null
    var supplementDivider: View? = null
    var autoLoad = true
    @JvmField
    var reloadPending = false
    /**
     * Scoped to this fragment and built by viewModelFactory on first access.
     */
    val viewModel: NewspaperViewModel by viewModels(factoryProducer = { viewModelFactory })

    /**
     * GridSizing is filled once in bindView from the screen size. updateMastheadWidth reads its
     * width.
     */
    val screenMetrics = lazy(LazyProvider(2, this))

    /** The same sizing under the name the effect collector reads (itemHeight, screenWidth). */
    @Suppress("UNCHECKED_CAST")
    val displayMetrics: Lazy<GridSizing> get() = screenMetrics as Lazy<GridSizing>

    /**
     * Inflates OrderBinding with the (inflater, parent, attachToParent) arguments the base class
     * passes in.
     */
    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> OrderBinding get() =
        OrderBinding::inflate

    /**
     * Builds the screen in a fixed order: collectors first, then the order parameters from the
     * arguments, then the bus subscriptions, the initial publication load, the layout sizing, and
     * finally the view wiring. The layout sizing must precede updateMastheadWidth, which reads the
     * computed screenWidth.
     */
    override fun bindView(viewBinding: OrderBinding) {
        val ctx = activity
        // Inflated with no parent, so the tooltip view is attached to nothing until the helper
        // shows it.
        val tooltipView = LayoutInflater.from(ctx).inflate(R.layout.tooltip_order, null)
        tooltipPopup = OrderTooltipHelper(ctx, this, tooltipView)

        val vm = viewModel
        val stateOwner = viewLifecycleOwner
        // Both collectors run in the view lifecycle's scope, so they are cancelled with the view
        // and launched again for each new view.
        stateOwner.lifecycleScope.launch(block = OrderStateCollector(stateOwner, vm.state, this))
        val effectsOwner = viewLifecycleOwner
        effectsOwner.lifecycleScope.launch(block = OrderEffectCollector(effectsOwner, vm.effects, this))
        // Paired with the stop calls in onDestroyView and onDestroy.
        viewModel.entitlementStore.start()

        // Missing arguments fall back to defaults. The two-argument getString also returns its
        // default when the stored value is null, which is what makes the !! on service_name hold.
        val reloadCatalog = requireArgs().getBoolean("reloadCatalog", false)
        val cid = requireArgs().getString("new_order_cid")
        requireArgs().getString("title")
        val favorites = requireArgs().getBoolean("favorites", false)
        val date = requireArgs().getString("new_order_date")
        val forceDownload = requireArgs().getBoolean("forceDownload", false)
        val serviceName = requireArgs().getString("service_name", "")!!

        val serviceManager = vm.serviceReachability
        // When the caller asks for a reload, each service returned by getServices(false) has its
        // catalog requested again, with the second argument set to true.
        if (reloadCatalog) {
            for (service in serviceManager.getServices(false)) {
                CatalogManager.getCatalog(service, true)
            }
        }

        val serviceRepository = vm.serviceRepository
        val service = serviceRepository.getServiceOrDefault(serviceName)
        val orderManager = vm.orderManager
        // The named service, or the repository's default, is chosen first; a current service that
        // is offline then replaces it.
        orderManager.mService = service
        val currentService = serviceRepository.getCurrentService()
        if (currentService != null && currentService.offline) {
            orderManager.mService = currentService
        }
        val orderParams = orderManager.mOrderParams
        // A missing cid becomes an empty string, which submitOrder and startDownload treat as "no
        // order".
        orderParams.cid = cid ?: ""
        orderManager.mFavorites = favorites
        // A date written as yyyy-MM-dd or yyyy/MM/dd loses its separators and is parsed as
        // yyyyMMdd. A parse failure is logged and stored as a null date, so the download checks
        // see no date.
        if (DeviceInfo.isNotNullOrEmpty(date)) {
            val noSpaces = date?.replace("/", "")?.replace("-", "")
            val format: DateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
            val formatted: Date? = try {
                format.parse(noSpaces ?: "")
            } catch (e: ParseException) {
                logging.Logger.e(e)
                null
            }
            orderParams.issueDate = IssueDateInfo(formatted)
        }
        orderManager.mForceDownload = forceDownload
        // The full service list is stored before loadCatalog runs; the services are then loaded
        // again on the IO dispatcher.
        orderManager.mServices = serviceManager.getServices(false)
        vm.loadCatalog()
        vm.viewModelScope.launch(Dispatchers.IO, block = LoadServicesTask(vm))

        // Bus events are delivered on the main thread and disposed together with the view
        val bus = EventBus
        val bufferSize = io.reactivex.Flowable.bufferSize()
        // Catalog events refresh the screen, ServiceEvent and ServicePair events both report
        // changed services, and issue-key events go to OrderEventHandler. Each subscription has
        // its own error consumer, so an error in one stream does not end the others.
        val catalogDisposable = bus.listen(CatalogEvent::class.java)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), false, io.reactivex.Flowable.bufferSize())
            .subscribe({ vm.dispatchAction(NewspaperViewEvent.Refresh) }, ServiceErrorConsumer(3, ServiceEventErrorHandler(0)))
        val disposables = viewDisposables
        disposables.add(catalogDisposable)
        disposables.add(
            bus.listen(OrderHelper.IssueKey::class.java)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), false, io.reactivex.Flowable.bufferSize())
                .subscribe(OrderEventConsumer(3, OrderEventHandler(vm, 0)), ServiceErrorConsumer(4, OrderEventErrorHandler(0)))
        )
        disposables.add(
            bus.listen(ServiceEvent::class.java)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), false, io.reactivex.Flowable.bufferSize())
                .subscribe({ vm.dispatchAction(NewspaperViewEvent.ServicesChanged) }, ServiceErrorConsumer(2, ServiceEventErrorHandler(0)))
        )
        disposables.add(
            bus.listen(ServicePair::class.java)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), false, io.reactivex.Flowable.bufferSize())
                .subscribe({ vm.dispatchAction(NewspaperViewEvent.ServicesChanged) }, ServicePairErrorConsumer(5, ServicePairErrorHandler(0)))
        )
        vm.observeServices()
        // Runs only when the view model has no publications yet. It queries recently used
        // publications on the IO scheduler and hands the result to PublicationsHandler on the main
        // thread. The observer goes into the view model's disposables, so it lives with the view
        // model rather than with this view.
        if (vm.publications == null) {
            val f = NewspaperFilter(NewspaperFilter.FilterMode.Recently)
            f.types = listOf(ContentType.PUBLICATION)
            val s = vm.catalogRepository.getNewspapers(f).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            val observer = io.reactivex.internal.observers.ConsumerSingleObserver(PublicationsConsumer(4, PublicationsHandler(0, vm)), io.reactivex.internal.functions.Functions.ERROR_CONSUMER)
            s.subscribe(observer)
            vm.disposables.add(observer)
            // After the query starts, the order is restarted through an effect, the state is
            // refreshed, and LoadPublicationsTask runs on the IO dispatcher.
            vm.sendEffect(NewspaperViewEffect.RestartOrder)
            vm.updateState()
            vm.viewModelScope.launch(Dispatchers.IO, block = LoadPublicationsTask(vm))
        }

        // The grid height is the display height minus the status bar and minus the theme's action
        // bar size. For example, 1920 − 63 = 1857, then minus 168 px (56 dp at density 3) leaves
        // 1689. With no context the TypedValue keeps data 0, so no action bar height is
        // subtracted.
        val size = DeviceInfo.getDisplaySize(requireContext())
        val width = size.x
        val height = size.y - DeviceInfo.getStatusBarHeight(requireContext())
        val tv = TypedValue()
        val themeContext = context
        if (themeContext != null) {
            val theme = themeContext.theme
            theme?.resolveAttribute(R.attr.actionBarSize, tv, true)
        }
        (screenMetrics.value as GridSizing).computeLayout(
            width,
            height - TypedValue.complexToDimensionPixelSize(tv.data, requireContext().resources.displayMetrics),
            1
        )

        // Tablet layouts mark their root with the "tablet" tag
        isTablet = binding.orderLayout.tag.equals("tablet")
        // An empty click listener makes the tablet root clickable, so touches on it are consumed
        // rather than passed to views beneath it.
        if (isTablet) {
            binding.orderLayout.setOnClickListener { }
        }
        binding.orderLayout.isFocusable = false
        binding.orderLayout.isFocusableInTouchMode = false

        val orderBinding = binding
        val iconContext = context
        // The back icon comes from the theme attribute, with the white arrow as the fallback; with
        // no context the E-ink arrow is used.
        val icon: Int? = if (iconContext != null) {
            ThemeUtils.resolveResourceId(iconContext, R.attr.icArrowBack, R.drawable.ic_arrow_back_white_24dp)
        } else {
            null
        }
        val iconRes = icon ?: R.drawable.ic_arrow_back_eink
        val toolbar = orderBinding.toolbar
        toolbar.setNavigationIcon(iconRes)
        toolbar.setNavigationOnClickListener { dispatchAction(NewOrderAction.OnClose) }
        // Both listen buttons, in the toolbar and beside the checkboxes, call startListening;
        // either one may be absent from a given layout, hence the safe calls.
        orderBinding.toolbarListen?.setOnClickListener { startListening() }
        val root = orderBinding.root
        root.findViewById<ImageButton>(R.id.checkboxes_listen)
            ?.setOnClickListener { startListening() }
        val followButton = orderBinding.orderscreenFollowButton
        followButton.setOnClickListener { viewModel.dispatchAction(NewspaperViewEvent.ToggleFavorite) }
        followButton.setOnFocusChangeListener(AppBarFocusListener(orderBinding))
        // These views are looked up by id and kept as nullable fields because not every layout
        // variant contains them.
        orderButton = root.findViewById(R.id.order_btn_ok)
        downloadProgress = root.findViewById(R.id.order_download_progress)
        seeAllPaymentOptions = root.findViewById(R.id.see_all_payment_options)
        paymentOptionsLoader = root.findViewById(R.id.payment_options_loader)
        orderButton?.setOnClickListener(MultiActionClickListener(1, this))
        seeAllPaymentOptions?.setOnClickListener(ClickHandler(0, this))
        downloadProgress?.setOnClickListener(ActionClickListener(1, this))
        val subscribe = root.findViewById<SwitchCompat>(R.id.order_cb_subscribe)
        subscribeCheckBox = subscribe
        // Each switch gets its own listener object holding this fragment, so toggling one calls
        // back into the screen.
        subscribe?.setOnCheckedChangeListener(ToggleCheckedListener(this))
        val supplements = root.findViewById<SwitchCompat>(R.id.order_cb_include_supplements)
        includeSupplementsCheckBox = supplements
        supplements?.setOnCheckedChangeListener(OptionCheckedListener(this))

        val rootView = binding.root
        val buttonsLayout = rootView.findViewById<ViewGroup>(R.id.order_checkboxes_buttons_layout)
        // Only phones in landscape get a 16 dp left margin on the checkbox and button row.
        if (!isTablet && DeviceInfo.isLandscape(requireContext())) {
            (buttonsLayout.layoutParams as ViewGroup.MarginLayoutParams).leftMargin = DeviceInfo.dpToPx(16)
        }
        val calendar = rootView.findViewById<CalendarView>(R.id.calendarView)
        calendarView = calendar
        // Tablets hide the calendar's header; phones keep it.
        if (isTablet && calendar != null) {
            calendar.headerView?.visibility = View.GONE
        }
        calendarView?.listener = OrderCalendarListener(this)
        subscribeCheckBox = rootView.findViewById(R.id.order_cb_subscribe)
        includeSupplementsCheckBox = rootView.findViewById(R.id.order_cb_include_supplements)
        subscribeSplitter = rootView.findViewById(R.id.order_cb_subscribe_splitter)
        subscribePeriodicitySelector = rootView.findViewById(R.id.order_subscribe_periodicity_selector)
        serviceSpinner = rootView.findViewById(R.id.service_spinner)
        serviceSpinnerSplitter = rootView.findViewById(R.id.service_spinner_splitter)
        // On E-ink screens the detail, calendar and auto-download dividers are collapsed. The
        // supplement divider is only stored for later use.
        if (userSettings.isEInk()) {
            rootView.findViewById<View>(R.id.detail_divider)?.let { Views.collapse(it) }
            rootView.findViewById<View>(R.id.calendar_divider)?.let { Views.collapse(it) }
            supplementDivider = rootView.findViewById(R.id.supplement_divider)
            val autoDivider = rootView.findViewById<View>(R.id.auto_download_divider)
            if (autoDivider != null) {
                Views.collapse(autoDivider)
            }
            autoDownloadDivider = autoDivider
        }
        // Only phone layouts have the thumbnail listener and the app bar offset listener, the
        // latter using the masthead toolbar offset dimension.
        if (!isTablet) {
            val phoneBinding = binding
            phoneBinding.orderThumbnail.setListener(ThumbnailListener(4))
            val dimension = resources.getDimension(R.dimen.publication_details_masthead_toolbar_offset)
            phoneBinding.orderAppbar?.addOnOffsetChangedListener(ToolbarOffsetListener(phoneBinding, dimension))
        }
    }

    /**
     * Only layouts that contain the large-landscape scroll view are changed. The thumbnail width
     * becomes the smaller of 470 dp and (screen width − scroll view width − 80 dp). For example,
     * at density 2 with a 1600 px screen and a 600 px scroll view, the available width is 840 px,
     * which is below 940 px, so the width is 840.
     */
    fun updateMastheadWidth() {
        val orderBinding = binding
        val largeLandScrollView = orderBinding.orderRootScrollViewLargeLand
        if (largeLandScrollView != null) {
            val availableScreenWidth = (screenMetrics.value as GridSizing).screenWidth -
                largeLandScrollView.layoutParams.width - 80 * DeviceInfo.density
            val thumbnail = orderBinding.orderThumbnail
            val lp = thumbnail.layoutParams
            val maxWidth = 470 * DeviceInfo.density
            lp.width = (if (!(maxWidth > availableScreenWidth)) maxWidth else availableScreenWidth).toInt()
            thumbnail.requestLayout()
        }
    }

    /**
     * Orders only when an issue date, a selected newspaper, a non-empty cid and a live opener are
     * all present; otherwise it returns without any feedback. It sets the order manager's mState
     * to 3 before handing the issue to downloadIssue.
     */
    fun submitOrder() {
        val orderManager = viewModel.orderManager
        val orderParams = orderManager.mOrderParams
        val issueDate = orderParams.issueDate
        if (issueDate != null && issueDate.date != null && orderManager.mSelectedNewspaper != null) {
            val cid = orderParams.cid
            if (cid.length != 0 && downloadCallbackHolder.value as IssueOpener? != null) {
                orderManager.mState = 3
                val publication = orderManager.mSelectedNewspaper!!
                val params = orderManager.mOrderParams
                val date = issueDate.date
                val service = params.service
                downloadIssue(publication, date, service)
            }
        }
    }

    /**
     * StartListenState: gets the issue to listen to (opened from the library or downloaded, as downloadIssue): the
     * effect's newspaper, date and service, else the order's current selection. Nothing happens without a newspaper
     * or a live opener.
     */
    fun startListenState(effect: NewspaperViewEffect.StartListenState) {
        val orderManager = viewModel.orderManager
        val publication = effect.selectedNewspaper ?: orderManager.mSelectedNewspaper ?: return
        if (downloadCallbackHolder.value as IssueOpener? == null) return
        downloadIssue(publication, effect.date ?: orderManager.mOrderParams.issueDate?.date, effect.service ?: orderManager.mOrderParams.service)
    }

    /**
     * The content description is kept equal to the visible text. A null cid leaves the button's
     * earlier tag in place.
     */
    fun setOrderButtonText(text: String?, cid: String?) {
        orderButton?.text = text
        orderButton?.contentDescription = text
        if (cid != null) orderButton?.tag = cid
    }

    fun dispatchAction(action: NewOrderAction) = viewModel.dispatch(action)

    /** A section's cover grid under its header: a carousel unless isCarouselDisabled. */
    fun createSubItemsGrid(isCarouselDisabled: Boolean, isSupplementsSelection: Boolean, context: Context) =
        SubItemsGrid(isCarouselDisabled, this, isSupplementsSelection, context)

    /** The listen buttons: the order screen starts listening to the selected issue (ResumedCollector handles it). */
    fun startListening() {
        // Reads the current UI state once; a null date or service is passed on as null, and
        // startListenState then falls back to the order manager's values.
        val details = viewModel.uiState
        viewModel.sendEffect(
            NewspaperViewEffect.StartListenState(details.selectedNewspaper, details.selection.selectedDate?.date, details.selection.service)
        )
    }

    /**
     * Has the same guards as submitOrder, but passes the issue straight to the opener with the
     * given state and the order's download options. Only after the opener takes the issue are the
     * progress view reset, the buttons disabled, orderSent set and the balance hidden.
     */
    fun startDownload(
        state: Int, isBuyComplete: Boolean = true, isAutodownload: Boolean = false
    ) {
        val orderManager = viewModel.orderManager
        if (orderManager.mSelectedNewspaper != null) {
            val orderParams = orderManager.mOrderParams
            val cid = orderParams.cid
            if (cid.length != 0) {
                val issueDate = orderParams.issueDate
                if (issueDate != null) {
                    val date = issueDate.date
                    if (date != null) {
                        val opener = downloadCallbackHolder.value as IssueOpener?
                        if (opener != null) {
                            opener.openIssue(
                                orderManager.mSelectedNewspaper!!,
                                date,
                                orderParams.service,
                                state,
                                isBuyComplete,
                                orderParams.downloadOptions,
                                isAutodownload,
                                null,
                                false
                            )
                            downloadProgress?.reset()
                            dispatchAction(NewOrderAction.ButtonsStateUpdate(false))
                            orderSent = true
                            Views.hide(binding.tvBalance)
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the library copy when one exists for this cid and date, has a nonzero downloaded size,
     * is neither deleted nor expired, and is ready. Otherwise it builds NewspaperInfo and starts a
     * loader whose completion goes to OrderCompletedCallback. A null date skips the library lookup
     * and always starts a loader.
     */
    fun downloadIssue(
        publication: Publication,
        date: Date?,
        service: Service?
    ) {
        val opener = downloadCallbackHolder.value as IssueOpener
        val source = AnalyticsListener.EventSource.Order

        val item = if (date == null) {
            null
        } else {
            AppContainer.getInstance().getMyLibrary().findItem(publication.cid, date)
        }
        if (item != null && item.downloadedSize != 0L && !item.isDeleted && !item.isExpired && item.isReady()) {
            opener.showIssue(item.title, item.cid, item.issueDate, service, source)
            return
        }
        val newspaperInfo = NewspaperInfo()
        newspaperInfo.cid = publication.cid
        newspaperInfo.date = date
        newspaperInfo.serviceName = service?.name
        newspaperInfo.issueType = Publication2.parseFrequency(publication.frequency)
        // The loader is bound to the opener's host, which must be non-null at this point.
        val request = AppContainer.getInstance().createIssueLoader(opener.host!!)
        request.cid = publication.cid
        request.newspaperInfo = newspaperInfo
        request.showProgress = false
        request.silent = false
        request.autoOpen = false
        request.background = false
        request.confirmDownload = false
        request.fromOrder = true
        request.preview = false
        request.forceUpdate = false
        request.issueDate = newspaperInfo.date
        // The service is looked up again by the name stored in newspaperInfo rather than taken
        // from the parameter.
        request.service = AppContainer.getInstance().getServiceRepository().getService(newspaperInfo.serviceName)
        request.confirmDownload = true
        request.callback = OrderCompletedCallback(opener, publication, date, service, source)
        request.start()
    }

    /**
     * A result code of 1024 from any request closes the order dialog.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 1024) dispatchAction(NewOrderAction.OnCloseDialog)
    }

    /**
     * Pulls the view model factory, the hot-zone controller, the reader settings and the analytics
     * tracker from the app component; these must be set before bindView reads viewModel or
     * userSettings.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val component = AppComponentHolder.component
        viewModelFactory = component.viewModelFactoryProvider.get()
        val coreComponent = component.coreComponent
        hotzoneController = coreComponent.hotzoneController()
        userSettings = coreComponent.userSettings()
        billingController = coreComponent.analyticsTracker()
        coreComponent.configuration()
    }

    /**
     * Stops the entitlement store again, dismisses the tooltip without firing its dismiss
     * listener, and releases the screen's download tracker.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel.entitlementStore.stop()
        tooltipPopup?.let {
            it.dialog.setOnDismissListener(null)
            it.dialog.dismiss()
        }
        tooltipPopup = null
        // The screen's download tracker stops listening to the library's snapshots.
        cacheLazy.downloadTracker.release()
    }

    /**
     * Removes the pending tooltip show so it cannot run after the view is gone, and drops the
     * per-view caches and bus subscriptions. Subscriptions held in the view model's disposables
     * are not touched here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        tooltipPopup?.let {
            MainHandler.init()
            MainHandler.mainHandler.removeCallbacks(it.showRunnable)
        }
        viewModel.entitlementStore.stop()
        // The view's 'Please wait…' dialog goes with it (a screen re-created above the tabs leaves no dialog behind).
        progressDialog?.dismiss()
        subscriptionCache.clear()
        supplementCache.clear()
        viewDisposables.clear()
    }

    /**
     * Releases the opener and clears the holder, so each download path finds no opener until
     * onResume creates a new one.
     */
    override fun onPause() {
        super.onPause()
        val holder = downloadCallbackHolder
        (holder.value as IssueOpener?)?.release()
        holder.value = null
    }

    /**
     * Reacts only when fine location was among the requested permissions and is now granted, where
     * 0 is PERMISSION_GRANTED; it then starts the hot-zone location check.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (permissions.contains("android.permission.ACCESS_FINE_LOCATION")) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(
                    requireContext(),
                    "android.permission.ACCESS_FINE_LOCATION"
                ) == 0
            ) {
                hotzoneController.startLocationCheck(activity, 22001, null)
                return
            }
        }
    }

    /**
     * Creates a new opener on each resume, whose dismissal resets the order's selection, and
     * releases any opener still held. It also resets the progress view, closes an open tooltip and
     * schedules it to show again after 1000 ms.
     */
    override fun onResume() {
        super.onResume()
        val issueOpener: IssueOpener = object : IssueOpener(requireActivity() as TimeoutActivity) {
            override fun onDismiss() {
                dispatchAction(NewOrderAction.ResetSelection)
            }
        }
        val holder = downloadCallbackHolder
        val current = holder.value as IssueOpener?
        if (current != null && current !== issueOpener) current.release()
        holder.value = issueOpener
        downloadProgress?.reset()
        tooltipPopup?.let {
            it.dialog.setOnDismissListener(null)
            it.dialog.dismiss()
        }
        tooltipPopup?.show(1000L)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Applies the bottom system-bar insets to the root view once it exists.
        installBottomInsets(1, view)
    }

    /**
     * Library callback for this screen: each download change disables the order buttons and resets
     * the progress view, and the group item it reports is whatever the progress view currently
     * holds.
     */
    inner class OrderDownloadCallback : LibraryCallback {

        override fun onDownloadChanged() {
            dispatchAction(NewOrderAction.ButtonsStateUpdate(false))
            downloadProgress?.reset()
        }

        override fun getMyLibraryGroupItem(): LibraryGroupItem? {
            return downloadProgress?.getMyLibraryGroupItem()
        }
    }
}
