/*
 * Runs the My Library screen of downloaded issues. It connects a MyLibraryViewModel, created in
 * onViewCreated from dependencies set in onCreateView, to the toolbar, the edit-mode action bar,
 * the filter panel, the search entry and the downloaded list. Rx subscriptions go into the
 * disposables collection, and cached view references are cleared in onDestroyView. Long-press
 * events feed editModeRequests, which is forwarded into editMode, and editMode's emissions swap
 * the main toolbar for the action bar. The filter panel slides in inline when the layout has one
 * and is shown as a popup otherwise; isResultRequired closes an open inline panel before any other
 * step.
 */
package app.fragments

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment
import com.evsanor.pressreader.android.mylibrary.DownloadedFilterPanelView
import com.evsanor.pressreader.android.mylibrary.DownloadedView
import com.evsanor.pressreader.android.mylibrary.ToolbarActionsView
import com.evsanor.pressreader.android.search.SearchView
import app.bus.EventBus
import app.catalog.filter.LayoutMode
import app.device.AppConfig
import app.device.ReaderSettings
import app.text.util.DeviceInfo
import app.di5.AppComponentHolder
import app.di5.AppContainer
import app.events.MyLibraryEvent
import app.search2.FeedSource
import app.insets.installBottomInsets
import app.library3.MyLibraryViewModel
import logging.Logger
import app.navigation2.NavigationBar
import app.elnolia.SharedItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import libraryevents.ItemLongClickEvent

class MyLibraryFragment : SubscribingControllerFragment() {

    /**
     * Cached for the life of the view and set back to null in onDestroyView, so no stale view is
     * kept after the view is destroyed.
     */
    private var filterPanel: DownloadedFilterPanelView? = null
    private var filterPanelMenu: View? = null
    var filterPopup: FilterPopupWindow? = null
    /**
     * Preference key under which the layout mode name is stored and read by getMode.
     */
    val modePrefKey = "MyLibrary"


    /**
     * Uses the "title" argument when one is given, and falls back to the My Library navigation
     * label otherwise.
     */
    override val dialogTitle: String get() = requireArguments().getString("title") ?: getString(R.string.navigation_my_library)


    /**
     * Tries each step in turn: close an open inline filter panel, pop the flow router, or finish
     * the activity when the app was started by a My Library deep link. The first step that acts
     * returns true; false leaves the request to the caller.
     */
    override fun isResultRequired(): Boolean {
        if (hasFilterPanelContainer) {
            val filterPanel = view?.findViewById<DownloadedFilterPanelView>(R.id.filter_panel)
            if (filterPanel != null && filterPanel.visibility == View.VISIBLE) {
                setFilterPanelVisible(false)
                return true
            }
        }
        if (flowRouter?.hasFragments() == true) {
            flowRouter?.popIfAllowed()
            return true
        }
        if (userSettings.getStartDeepLinkItem() is DeepLinkItem.MyLibrary) {
            requireActivity().finish()
            return true
        }

        return false
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        flowRouter?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Returns the stored layout mode, defaulting to Grid. A stored name that does not match any
     * LayoutMode makes valueOf throw; the key is then removed so later reads return the default
     * without error.
     */
    fun getMode(): LayoutMode = try {
        val modeName = AppContainer.getInstance().userSettings.prefs.getString(modePrefKey, LayoutMode.Grid.name)
        LayoutMode.valueOf(modeName)
    }
    catch (t: Throwable) {
        Logger.e(t)
        AppContainer.getInstance().userSettings.prefs.edit().remove(modePrefKey).apply()
        LayoutMode.Grid
    }

    /**
     * True only when a "cid" argument exists and is not empty. This means the screen is opened for
     * one title, which hides the filter controls and shows a back arrow.
     */
    fun hasArgumentCid() = arguments?.getString("cid").isNullOrEmpty().not()

    @JvmField var flowRouter: FlowRouterFragment? = null

    lateinit var appConfiguration: AppConfig
    lateinit var viewModelProvider: ViewModelProvider.Factory
    lateinit var userSettings: ReaderSettings
    lateinit var viewModel: MyLibraryViewModel

    /**
     * Set in onViewCreated from whether the layout contains filter_panel_container.
     * isResultRequired checks it before it looks for an open inline panel.
     */
    var hasFilterPanelContainer: Boolean = false
    /**
     * Holds the filter panel's visibility as inflated. Later code uses it as the shown value when
     * there is more than one category.
     */
    private var filterPanelVisibility: Int = View.GONE


    /**
     * Starts a user refresh, registers the activity with the connection state and cancels
     * notification id 100, all before super.onAttach.
     */
    override fun onAttach(context: Context) {
        AppContainer.getInstance().getUserProvider().refreshAsync()
        activity?.let {
            AppContainer.getInstance().connectionState.onAttached(it)

            (it.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?)?.cancel(100)
        }
        super.onAttach(context)
    }

    /**
     * Fills the lateinit dependencies before inflating. onViewCreated relies on viewModelProvider,
     * userSettings and appConfiguration being set at that point.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val component = AppComponentHolder.component
        val coreComponent = component.coreComponent
        appConfiguration = coreComponent.appConfiguration().also { DeviceInfo.checkNotNullFromComponent(it) }
        viewModelProvider = component.viewModelFactoryProvider.get()
        userSettings = coreComponent.userSettings().also { DeviceInfo.checkNotNullFromComponent(it) }
        return inflater.inflate(R.layout.fragment_mylibrary, container, false)
    }

    /**
     * Dismisses the popup so it does not outlive the view it was built for.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        filterPanel = null
        filterPanelMenu = null
        filterPopup?.dismiss()
        filterPopup = null
    }

    override fun onResume() {
        super.onResume()
        navBarController.setActiveButton(this, NavigationBar.ButtonName.MY_LIBRARY)
        // The page view of My Library (its downloaded issues).
        AppContainer.getInstance().analyticsTracker.onFragmentResumed(activity)
    }

    /**
     * viewModel is assigned in onViewCreated, which runs before onStart in the fragment lifecycle,
     * so it is initialised here.
     */
    override fun onStart() {
        super.onStart()
        viewModel.myLibraryCatalog.start()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.listen(MyLibraryEvent::class.java).subscribe { viewModel.myLibraryCatalog.start() }.addTo(disposables)
        // A long press on a cell asks for edit mode.
        EventBus.listen(ItemLongClickEvent::class.java).subscribe { viewModel.editModeRequests.onNext(true) }.addTo(disposables)
        // The view model is scoped to this fragment's viewModelStore and built by the injected
        // factory; cid and date narrow it to one title and issue when given.
        viewModel = ViewModelProvider(viewModelStore, viewModelProvider)[MyLibraryViewModel::class]
        viewModel.cid = arguments?.getString("cid")
        viewModel.date = arguments?.getString("date")

        // Errors appear as short toasts. Observing with viewLifecycleOwner stops the delivery when
        // the view is destroyed.
        viewModel.errorMessage.observe(viewLifecycleOwner) { message ->
            Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
        }

        val hasArgumentCid = hasArgumentCid()
        val toolbar = view.findViewById<Toolbar>(R.id.main_toolbar)
        val filterPanel = view.findViewById<DownloadedFilterPanelView>(R.id.filter_panel)
        val toolbarTitle = toolbar.findViewById<TextView>(R.id.toolbar_title)
        toolbarTitle?.text = dialogTitle
        hasFilterPanelContainer = view.findViewById<View?>(R.id.filter_panel_container) != null

        // INVISIBLE keeps the main toolbar's space while the action bar shows; leaving edit mode
        // hides the action bar with GONE.
        viewModel.editMode.observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = { isEditMode ->
                toolbar.visibility = if (isEditMode) View.INVISIBLE else View.VISIBLE
                view.findViewById<View>(R.id.actions_toolbar)?.visibility = if (isEditMode) View.VISIBLE else View.GONE
            })
            .addTo(disposables)

        val toolbarActions = view.findViewById<ToolbarActionsView>(R.id.actions_toolbar)
        with(toolbarActions) {
            this.disposables += viewModel.selection.observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onNext = { selection -> onSelectionChanged(selection) })

            // Sets the starting state from the current editMode value, with null treated as not
            // editing.
            visibility = if (viewModel.editMode.value == true) View.VISIBLE else View.GONE

            findViewById<View>(R.id.cancel_edit_mode).setOnClickListener { viewModel.editMode.onNext(false) }
            findViewById<View>(R.id.select_all).setOnClickListener { viewModel.selectAll() }
            findViewById<View>(R.id.unselect_all).setOnClickListener { viewModel.unselectAll() }
            findViewById<View>(R.id.lock).setOnClickListener { viewModel.lockSelected() }
            findViewById<View>(R.id.unlock).setOnClickListener { viewModel.unlockSelected() }
            findViewById<View>(R.id.delete).setOnClickListener { viewModel.deleteSelected() }
        }

        this.filterPanel = filterPanel
        // Layouts use one of two ids for the filter menu, so tv_filter_panel is tried first and
        // filter_panel_menu second.
        val filterPanelMenu = view.findViewById<View?>(R.id.tv_filter_panel)
            ?: view.findViewById(R.id.filter_panel_menu)

        this.filterPanelMenu = filterPanelMenu
        // Captured before the visibility is overwritten below, so the layout's own shown state can
        // be restored later.
        filterPanelVisibility = this.filterPanel?.visibility ?: View.GONE
        // The elvis binds before the comparison, so a null size counts as 0. For example, size 1
        // gives compareTo 0, so allDownloaded is true; size 3 gives a positive result, so it is
        // false.
        val allDownloaded = viewModel.categories.value?.data?.size?.compareTo(1) ?: 0 <= 0
        this.filterPanel?.visibility = when {
            hasArgumentCid().not() && allDownloaded.not() -> this@MyLibraryFragment.filterPanelVisibility
            else -> View.GONE
        }
        this@MyLibraryFragment.filterPanel?.bindModel(viewModel)


        view.findViewById<View>(R.id.tv_all_downloaded)?.setOnClickListener { viewModel.clearFilter() }
        // Tapping the fullscreen backdrop slides the panel out.
        view.findViewById<View>(R.id.filter_panel_fullscreen_container)?.let {
            it.setOnClickListener { setFilterPanelVisible(false) }
        }
        view.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).isTitleEnabled = false

        // A back arrow appears only when the screen is opened for a single cid.
        val icon: Drawable? = if (hasArgumentCid.not()) {
            null
        } else {
            val resources = toolbar.resources
            ResourcesCompat.getDrawable(resources, R.drawable.ic_arrow_back_white_24dp, null)
        }
        toolbar.setNavigationIcon(icon)
        val hideTitle = userSettings.isToolbarTitleHidden()
        toolbar.title = if (hideTitle.not()) dialogTitle else ""

        // Empty lists are skipped, so an interim empty emission does not hide the panel.
        // distinctUntilChanged drops only consecutive repeats.
        viewModel.categories
            .map { resource -> resource.data.orEmpty() }
            .filter { categories -> categories.isNotEmpty() }
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = { categories ->
                val singleCategory = categories.size <= 1
                filterPanel?.visibility = if (!singleCategory && !hasArgumentCid()) filterPanelVisibility else View.GONE
                view.findViewById<View>(R.id.filter_panel_menu)?.visibility =
                    if (!singleCategory && !hasArgumentCid) View.VISIBLE else View.GONE
            })
            .addTo(disposables)

        // Navigation clicks go through the activity's back handling, which reaches
        // isResultRequired.
        toolbar.setNavigationOnClickListener { requireActivity().onBackPressed() }
        view.findViewById<ImageView>(R.id.menu).setOnClickListener { setFilterPanelVisible(true) }

        // Unlike the stream above, empty and null data pass through here, and they hide the "all
        // downloaded" entry.
        viewModel.categories
            .map { resource -> resource.data.isNullOrEmpty() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = { isEmpty ->
                view.findViewById<View>(R.id.tv_all_downloaded)?.visibility = if (isEmpty) View.GONE else View.VISIBLE
            })
            .addTo(disposables)


        // The list shares this fragment's disposables, so its subscriptions end together with the
        // fragment's.
        view.findViewById<DownloadedView>(R.id.downloads_view).bind(viewModel, getMode(), disposables)

        with(view.findViewById<SearchView>(R.id.filterPanelSearch)) {
            val isPlanFeatureEnabled = AppContainer.getInstance().planStore.isFeatureEnabled()
            // Search is offered only when the app configuration enables it and the plan feature is
            // off.
            val isSearchEnabled = appConfiguration.search.enabled && !isPlanFeatureEnabled
            view.findViewById<View>(R.id.search)?.run {
                // Opens the downloaded-items search with an empty query.
                setOnClickListener { navigationController.openDownloadedSearch(findParentRouter(), true, "", null) }
                this.visibility =
                    if (isSearchEnabled) View.VISIBLE else View.GONE
            }

            if (this != null) {
                this.visibility =
                    if (isSearchEnabled) View.VISIBLE else View.INVISIBLE
                visibility = View.INVISIBLE
                setHint(resources.getString(R.string.main_search))
                if (isSearchEnabled) {
                    setQuery(SearchView.lastQueryText, false)
                }
            }

            if (this != null && this.visibility == View.VISIBLE) {
                // The flow router is built at most once per instance. It inflates the stub, then
                // takes the fragment in articleViewHTMLRoot; the cast throws if that fragment is
                // not a FlowRouterFragment.
                if (flowRouter == null) {
                    view.findViewById<ViewStub?>(R.id.viewStubNativeSmartFlow)?.inflate()
                    flowRouter = view.findViewById<FragmentContainerView>(R.id.articleViewHTMLRoot).getFragment<Fragment>() as FlowRouterFragment


                    flowRouter?.setFlowController(SearchFlowController(this, this@MyLibraryFragment))

                    if (flowRouter != null) {
                        this.searchController.viewHolder = app.callbacks4.TaskCallback(29, this@MyLibraryFragment)
                        flowRouter?.openMode(FeedSource.Search, SharedItem())
                    }

                }



            }
        }

        // Forwards each request into editMode, which drives the toolbar swap above.
        viewModel.editModeRequests
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = { viewModel.editMode.onNext(it) })
            .addTo(disposables)
        installBottomInsets(1, view)
    }

    // Slides the filter panel in or out; without an inline panel the filter is shown as a popup instead.
    fun setFilterPanelVisible(visible: Boolean) {
        val rootView = view ?: return

        val filterPanel = rootView.findViewById<DownloadedFilterPanelView?>(R.id.filter_panel)
        val filterPanelContainer = rootView.findViewById<View?>(R.id.filter_panel_container)
        val filterPanelFullscreenContainer = rootView.findViewById<View?>(R.id.filter_panel_fullscreen_container)

        if (filterPanel != null) {
            // Uses the view's height as the off-screen distance, or 0 if it is unknown. For
            // example, with a height of 1600, showing animates translationY from 1600 to 0 and
            // hiding from 0 to 1600.
            val height = view?.height?.toFloat() ?: 0f
            val fromY = if (visible) height else 0f
            val toY = if (visible) 0f else height


            ObjectAnimator.ofFloat(filterPanelFullscreenContainer, "translationY", fromY, toY).apply {
                duration = 250
                interpolator = AccelerateDecelerateInterpolator()

                if (visible) {
                    // Views become visible when the animation starts, so the slide-in can be seen;
                    // the hide listener removes them only at the end, so the slide-out can be seen
                    // too.
                    addListener(FilterPanelShowListener(filterPanel, filterPanelContainer, filterPanelFullscreenContainer))
                }
                else {
                    addListener(FilterPanelHideListener(filterPanel, filterPanelContainer, filterPanelFullscreenContainer))
                }
                start()
            }
        }
        else {
            // Any earlier popup is dismissed first, so filterPopup only ever refers to one open
            // popup.
            filterPopup?.dismiss()
            filterPopup = FilterPopupWindow(rootView.context).apply {
                host.bindModel(viewModel)
                showAsDropDown(rootView.findViewById<View>(R.id.tv_filter_panel))
            }
        }
    }



    /**
     * Both containers must exist whenever an inline filter panel does, since the !! operators
     * throw when either is null.
     */
    class FilterPanelShowListener(private val filterPanel: DownloadedFilterPanelView, private val filterPanelContainer: View?, private val filterPanelFullscreenContainer: View?) : Animator.AnimatorListener {
        override fun onAnimationEnd(animator: Animator) {
        }
        override fun onAnimationStart(animator: Animator) {
            filterPanel.visibility = View.VISIBLE
            filterPanelContainer!!.visibility = View.VISIBLE
            filterPanelFullscreenContainer!!.visibility = View.VISIBLE
        }
        override fun onAnimationCancel(animator: Animator) {}
        override fun onAnimationRepeat(animator: Animator) {}
    }


    /**
     * Hides all three views with GONE once the slide-out ends. Cancelling the animation leaves
     * them as they are.
     */
    class FilterPanelHideListener(private val filterPanel: DownloadedFilterPanelView, private val filterPanelContainer: View?, private val filterPanelFullscreenContainer: View?) : Animator.AnimatorListener {
        override fun onAnimationEnd(animator: Animator) {
            filterPanel.visibility = View.GONE
            filterPanelContainer!!.visibility = View.GONE
            filterPanelFullscreenContainer!!.visibility = View.GONE
        }
        override fun onAnimationStart(animator: Animator) {}
        override fun onAnimationCancel(animator: Animator) {}
        override fun onAnimationRepeat(animator: Animator) {}
    }

}
