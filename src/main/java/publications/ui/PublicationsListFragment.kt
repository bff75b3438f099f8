/*
 * Shows a filtered, paged list of publications backed by PublicationsListViewModel. Dependencies
 * are injected in onAttach, and onViewCreated then builds the view model from them and applies the
 * "filter" argument. Every searchResult change re-renders through setViewMode, which merges pages
 * into the adapter's current list and reports first-page loading state. The view model is
 * lateinit, so it must be set before setViewMode or applyCategories run. onDestroyView drops view
 * references and disposes the hotzone subscription.
 */
package publications.ui

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.hotzone.ui.HotSpotFloatingButton
import com.evsanor.pressreader.android.publications.adapter.PublicationAdapter
import com.evsanor.pressreader.android.publications.view.PublicationsListToolbar
import com.evsanor.pressreader.android.publications.view.PublicationsListView
import com.evsanor.pressreader.android.view.LoadingStatusView
import app.callbacks6.applyState
import app.callbacks6.NavTab
import app.device.AppConfig
import di.ComponentHolder
import app.di5.AppContainer
import extensions.setOnSearchClick
import app.hotspot3.HotspotManager as HotzoneController
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import app.catalog.filter.LayoutMode
import app.path.PathUtils
import app.ui2.Resource
import app.insets.installBottomInsets
import publications.hub.PublicationsListViewModel

class PublicationsListFragment : BasePublicationsFragment() {
    @Inject
    lateinit var viewModelProvider: ViewModelProvider.Factory
    @Inject
    lateinit var hotzoneController: HotzoneController
    @Inject
    lateinit var appConfig: AppConfig
    var listView: PublicationsListView? = null
    private var hotSpotButton: HotSpotFloatingButton? = null
    private var disposable: Disposable? = null
    override lateinit var viewModel: PublicationsListViewModel
    private var viewMode: LayoutMode = LayoutMode.Grid
    /**
     * Holds the last Resource rendered into the list, so rendering the same result again keeps the
     * current items instead of appending its page a second time.
     */
    private var shownResult: Any? = null

    /**
     * Sends the result's filter data to the toolbar, with the tab chosen by the parent's "IS_HOME"
     * argument. Any non-null, non-Idle result returns here, even when its data is null. Only a
     * null or Idle result falls through to super.
     */
    override fun applyCategories(tags: List<*>?) {
        val result = viewModel.searchResult.value
        if (result != null && result !is Resource.Idle) {
            val item = result.data
            if (item != null) {
                toolbar?.applyFilters(
                    viewModel,
                    item.filter,
                    item.countries,
                    item.categories,
                    item.languages as List<catalog3.Language>,
                    item.regions,
                    null,
                    if (parentFragment?.arguments?.containsKey("IS_HOME") == true) NavTab.HOME else NavTab.EXPLORE,
                    item.customCategories,
                    item.bookCategories as List<app.books2.BookCategory>,
                    item.hideFilters
                )
            }
            return
        }
        super.applyCategories(tags)
    }

    /**
     * A no-op, so categories reach the toolbar only through applyCategories.
     */
    override fun loadCategories() {
    }

    /**
     * Clearing shownResult matters because the next view starts with an empty adapter. If the old
     * result stayed recorded, result === shownResult would pick the empty adapter list and show
     * nothing. Disposing stops the hotzone callback, which captured the old view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        listView = null
        hotSpotButton = null
        shownResult = null
        disposable?.dispose()
        disposable = null
    }

    override val screenName: String
        get() = viewModel.screenName

    /** The refresh action runs the list's last query again. */
    override fun refreshContent() = viewModel.reload()

    /**
     * Stores the mode, then re-renders from the current search result. It returns early while
     * there is no view or while the result is null or Idle.
     */
    fun setViewMode(mode: LayoutMode) {
        viewMode = mode
        val view = view
        val result = viewModel.searchResult.value
        if (view == null || result == null || result is Resource.Idle) return
        if (result is Resource.Success) {
            // Items of type 16 already shown by the adapter are not carried over
            val adapterItems = (listView?.itemsRecycler?.adapter as? PublicationAdapter)
                ?.currentList?.filter { it.type != 16 }.orEmpty()
            // A first page replaces the list. Each later page is appended once to what the adapter
            // already shows, minus type 16 items.
            // For example, shown [a, b(16), c] plus page [d] gives [a, c, d].
            val newspapers = when {
                result.data?.page == 0 -> result.data?.items.orEmpty()
                // The same result object is already on screen, so the current list is kept as is.
                result === shownResult -> adapterItems
                else -> adapterItems + result.data?.items.orEmpty()
            }
            // The result is recorded only when a list view exists to show it. The call from
            // onViewCreated runs before listView is assigned, so that first result is not recorded
            // and is appended when the observer fires.
            if (listView != null) shownResult = result
            listView?.showNewspapers(newspapers, viewModel.displayMode, viewModel.searchRepository.filter.mode)
            PathUtils.buildPath(requireActivity(), viewModel.searchRepository.filter, null)
            // An empty list shows a dialog only when the arguments ask for it. The dialog cannot
            // be dismissed, and its button navigates back.
            if (newspapers.isEmpty() && requireArguments().getBoolean("showPopupOnMissingContent", false)) {
                AlertDialog.Builder(requireActivity())
                    .setCancelable(false)
                    .setMessage(getString(R.string.deeplink_content_not_found))
                    .setPositiveButton(requireActivity().getString(R.string.btn_ok)) { _, _ ->
                        requireActivity().onBackPressed()
                    }
                    .show()
            }
        }
        // Runs for any non-Idle first page, including non-success states, so the status view
        // follows the first load and not later page loads.
        if (result.data?.page == 0) {
            applyState(
                result,
                view.findViewById<LoadingStatusView>(R.id.publications_list_loading_status_view),
                null
            )
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection has to come before onViewCreated, which reads viewModelProvider and
        // hotzoneController.
        ComponentHolder.component.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_publications_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to this fragment's own viewModelStore, not the activity's.
        viewModel = ViewModelProvider(viewModelStore, viewModelProvider).get(PublicationsListViewModel::class.java)
        // When the argument is missing, the view model keeps whatever filter it already had.
        val filter = requireArguments().getParcelable<NewspaperFilter>("filter")
        if (filter != null) {
            viewModel.prepareFilter(
                filter,
                requireArguments().getBoolean("haveIssues"),
                requireArguments().getBoolean("onlyTitles")
            )
        }
        // Calls the base setup directly, because this class's initViews override throws.
        super.initViews()
        setViewMode(viewMode)
        viewModel.titleProperties.observe(viewLifecycleOwner, Observer { props ->
            applyForegroundTitleProperties(props)
        })
        viewModel.searchResult.observe(viewLifecycleOwner, Observer {
            setViewMode(viewMode)
        })
        // The progress dialog stays up while progressEvents is Idle, and any other state dismisses
        // it.
        viewModel.progressEvents.observe(viewLifecycleOwner, Observer { result ->
            if (result is Resource.Idle) {
                showProgressDialog(this, 0)
            } else {
                dismissProgress()
            }
        })
        // With no result yet, this reaches super.applyCategories(null).
        if (AppContainer.getInstance().getAppConfiguration().catalog.showCategories) {
            applyCategories(null)
        }
        val toolbar = view.findViewById<PublicationsListToolbar>(R.id.publications_list_toolbar).also {
            setToolbar(it)
        }
        setFilterView(view.findViewById(R.id.filter_view))
        listView = view.findViewById(R.id.publications_list_view)
        // A null haveIssues compares unequal to true, so the list gets false.
        listView?.haveIssues = viewModel.haveIssues == true
        listView?.listener = ListLoadListener(this)
        // Search stays hidden for category, language, country and book listings unless enabled there
        val showSearch = if (!view.resources.getBoolean(R.bool.publications_toolbar_show_search_in_categories) &&
            (viewModel.searchRepository.filter.key.startsWith("category.") ||
                viewModel.searchRepository.filter.key.startsWith("language.") ||
                viewModel.searchRepository.filter.key.startsWith("country.") ||
                viewModel.searchRepository.filter.key.startsWith("books."))) false else
            view.resources.getBoolean(R.bool.publications_details_search_enabled)
        toolbar.setSearchIconVisible(showSearch)
        toolbar.setOnSearchClick {
            openSearch()
        }
        toolbar.setOnBackClickListener {
            requireActivity().onBackPressed()
        }
        view.findViewById<LoadingStatusView>(R.id.publications_list_loading_status_view)?.apply {
            button?.setOnClickListener {
                viewModel.reload()
            }
        }
        toolbar.detailsListener = ToolbarListener(this, toolbar.listener)
        hotSpotButton = view.findViewById(R.id.hotSpot)
        // Each hotzone status change scrolls the list to the top, but only while the fragment is
        // visible. The subscription lives until onDestroyView.
        disposable = hotzoneController.observeStatus {
            if (isVisible) {
                view.findViewById<PublicationsListView>(R.id.publications_list_view)
                    ?.itemsRecycler?.smoothScrollToPosition(0)
            }
        }
        // The button gets the status once, when the view is created.
        hotSpotButton?.setHotSpot(hotzoneController.currentStatus)
        installBottomInsets(1, view)
    }

    /**
     * Every call to this override throws NullPointerException, so setup has to go through
     * onViewCreated.
     */
    override fun initViews() {
        throw NullPointerException()
    }

}
