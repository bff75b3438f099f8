/*
 * Shows the issues for a filter passed in the arguments. On first creation the view model is
 * seeded from that filter: either one latest-issues request per cid or, with no cids, mapped
 * search results, plus an event-bus query listener and a background preload. These subscriptions
 * go into the view model's compositeDisposable, so they last as long as the view model rather than
 * the view. The view then wires the toolbar, filter view and lists. refreshContent redraws
 * whenever searchResult or latestIssues changes, showing a newspaper grid for a keyword search or
 * an issues list otherwise.
 */
package publications.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evsanor.pressreader.android.core.ServiceRegistry
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.view.PublicationsFilterView
import com.evsanor.pressreader.android.publications.view.PublicationsListToolbar
import com.evsanor.pressreader.android.publications.view.PublicationsListView
import com.evsanor.pressreader.android.view.LoadingStatusView
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import app.localstore.PublicationsIssuesAdapter
import app.bus.EventBus
import catalog3.CatalogItem
import di.ComponentHolder
import app.di5.AppContainer
import events.EventQueryUpdate
import app.insets.installBottomInsets
import app.catalog.filter.LayoutMode
import app.repository.SearchResultMapper
import app.path.PathUtils
import publications.hub.FilterDataSource
import publications.hub.SearchHubViewModel
import publications.hub.loadLatestIssues
import app.ui2.Resource
import app.callbacks6.applyState
import app.arguments.doOnLaidOut

class PublicationsIssuesFragment : BasePublicationsFragment() {
    /**
     * Set in onCreateView; both lateinit properties throw UninitializedPropertyAccessException if
     * read before then.
     */
    lateinit var viewModelProvider: ViewModelProvider.Factory
    lateinit var publicationsIssuesViewModel: SearchHubViewModel

    /**
     * Both view references are nullable and cleared in onDestroyView.
     */
    private var issuesRecyclerView: RecyclerView? = null
    private var publicationsListView: PublicationsListView? = null

    override val viewModel: FilterDataSource get() = publicationsIssuesViewModel

    override val screenName: String get() = publicationsIssuesViewModel.screenName

    fun initContentView() {}

    override fun applyCategories(categories: List<*>?) {
        // Filters come from the search result only once it is no longer loading and carries data;
        // a loading or absent result falls back to the base implementation.
        val searchResource = publicationsIssuesViewModel.searchResult.value
        if (searchResource != null && searchResource !is Resource.Loading) {
            val searchResult = searchResource.data
            if (searchResult != null) {
                toolbar?.run {
                    // Only language entries of type catalog3.Language are passed on; others are
                    // dropped.
                    bindFilters(
                        publicationsIssuesViewModel,
                        searchResult.filter,
                        searchResult.countries,
                        searchResult.categories,
                        searchResult.languages.filterIsInstance<catalog3.Language>(),
                        searchResult.regions,
                        customCategories = searchResult.customCategories,
                    )
                }
            }
        } else {
            super.applyCategories(categories)
        }
        val toolbar = toolbar as? PublicationsListToolbar
        val resource = publicationsIssuesViewModel.searchResult.value
        // Whenever the result has no data, including a finished result without data, a
        // PublicationsListToolbar still gets the repository's current filter; for a loading result
        // this runs after the base call.
        if (resource?.data == null && toolbar != null) {
            val filter = publicationsIssuesViewModel.searchRepository.filter
            toolbar.bindFilter(
                publicationsIssuesViewModel, filter,
                null
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewModelProvider = ComponentHolder.component.viewModelFactoryProvider.get()

        val savedQuery = ""

        val view = inflater.inflate(R.layout.fragment_publications_issues, container, false)

        // Scoped to this fragment's viewModelStore, so the same instance comes back after a
        // configuration change.
        publicationsIssuesViewModel =
            ViewModelProvider(viewModelStore, viewModelProvider)[SearchHubViewModel::class.java]
        requireArguments().getParcelable<NewspaperFilter>("filter")?.let { savedFilter ->
            val viewModel = publicationsIssuesViewModel
            // A null filter marks a fresh view model; a recreated view with a retained view model
            // skips seeding, so requests and subscriptions are not added twice.
            if (viewModel.filter == null) {
                viewModel.filter = savedFilter
                viewModel.cids = savedFilter.cidList
                // One empty placeholder and one empty LiveData per cid keep both lists aligned
                // with cids by index; for example, 3 cids give 3 of each.
                viewModel.placeholders = List(viewModel.cids.size) { "" }
                viewModel.latestIssuesLiveDataList = List(viewModel.cids.size) { MutableLiveData() }

                viewModel.searchRepository.filter = savedFilter
                // Query updates from the event bus reach the view model on the main thread for as
                // long as its disposables live.
                val queryRequestEventsDisposable = EventBus.listen(EventQueryUpdate::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { viewModel.onQueryUpdate(it) }
                viewModel.compositeDisposable.add(queryRequestEventsDisposable)

                if (viewModel.cids.isNotEmpty()) {
                    if (ServiceRegistry.getActiveService() != null) {
                        val progressLiveData = MutableLiveData<Resource<List<CatalogItem?>>>()
                        // The state starts as Loading before any request is sent.
                        progressLiveData.value = Resource.Loading()
                        viewModel.searchStateLiveData = progressLiveData

                        // Issues collected by the requests below
                        var completePublications: MutableList<Any>? = null

                        // Each response passes this container to onLatestIssuesLoaded. It is
                        // added to compositeDisposable, so it lasts as long as the view model.
                        val requestDisposable = CompositeDisposable()
                        viewModel.compositeDisposable.add(requestDisposable)
                        viewModel.cids.indices.forEach { i ->
                            val cid = viewModel.cids[i]
                            val newspaper = AppContainer.getInstance().bookRepository.findNewspaper(null, cid)

                            // A newspaper missing from the repository, or one without services,
                            // sends no request, so its index i never reaches onLatestIssuesLoaded.
                            val service: Service? = newspaper?.services?.firstOrNull() as Service?
                            if (service != null) {
                                val loadRequest = service to cid

                                val disposable =
                                    viewModel.repo.loadLatestIssues(loadRequest)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe { response ->
                                            val loaded = completePublications
                                                ?: mutableListOf<Any>().also { completePublications = it }
                                            // All callbacks run on the main thread, so the shared
                                            // list is created once and appended without races. It
                                            // fills in arrival order, not cid order: with cids A,
                                            // B and C and B answering first, the call gets i = 1
                                            // and a list of one response.
                                            loaded.add(response)
                                            viewModel.onLatestIssuesLoaded(i, loaded, requestDisposable)
                                        }
                                requestDisposable.add(disposable)
                            }
                        }
                    }
                } else {
                    // With no cids, the state follows the repository's results, each mapped by
                    // SearchResultMapper with the saved filter and the view model.
                    viewModel.searchStateLiveData =
                        viewModel.searchRepository.results.map(
                            SearchResultMapper(
                                savedFilter,
                                viewModel
                            )
                        )
                }

                // preloadData runs on a computation thread, and onDataPreloaded follows on the
                // main thread once it completes.
                val preloadDisposable =
                    Completable.fromAction { viewModel.preloadData() }
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { viewModel.onDataPreloaded() }
                viewModel.compositeDisposable.add(preloadDisposable)
            }
        }

        val publicationsListToolbar =
            view.findViewById<PublicationsListToolbar>(R.id.publications_list_toolbar)
        setToolbar(publicationsListToolbar)
        setFilterView(view.findViewById<PublicationsFilterView>(R.id.filter_view))
        issuesRecyclerView = view.findViewById<RecyclerView>(R.id.publications_issues_list)

        // The layout may lack this view, so grid mode and haveIssues apply only when it is found.
        publicationsListView =
            view.findViewById<PublicationsListView?>(R.id.publications_list_view)?.apply {
                setMode(LayoutMode.Grid)
            }
        publicationsListView?.haveIssues = publicationsIssuesViewModel.hideFilters

        publicationsListToolbar.setSearchIconVisible(false)
        // Waits for layout, since the toolbar's height is zero before then.
        publicationsListToolbar.doOnLaidOut { v -> this.applyPinnedHeight(v) }
        publicationsListToolbar.setOnBackClickListener { this.onBackClicked() }
        view.findViewById<LoadingStatusView>(R.id.publications_list_loading_status_view)?.also {
            // Retry repeats an empty-query search and refetches suggestions.
            it.button?.setOnClickListener {
                publicationsIssuesViewModel.search(savedQuery)
                publicationsIssuesViewModel.fetchSuggested()
            }
        }
        publicationsListToolbar.detailsListener = ToolbarCallback(this)

        super.observeViewModel()
        // Draws at once; the observers below call refreshContent again whenever either LiveData
        // delivers a value.
        refreshContent()
        publicationsIssuesViewModel.latestIssues.observe(viewLifecycleOwner) {
            refreshContent()
        }
        publicationsIssuesViewModel.searchResult.observe(viewLifecycleOwner) {
            refreshContent()
        }
        return view
    }

    override fun refreshContent() {
        // Exits early with no view, or with an absent or loading result, leaving the loading
        // status view untouched.
        val listView = view ?: return
        val resource = publicationsIssuesViewModel.searchResult.value
        if (resource == null || resource is Resource.Loading) {
            return
        }
        if (resource is Resource.Success) {

            val filterKeyword = resource.data?.filter?.filterKeyword ?: ""

            // A non-empty filter keyword shows matching newspapers in the grid; an empty keyword
            // or a missing filter builds the issues list instead.
            if (filterKeyword.isNotEmpty()) {
                val suggestions = resource.data?.newspapers ?: emptyList()
                publicationsListView?.showNewspapers(
                    suggestions,
                    publicationsIssuesViewModel.thumbnailUrl,
                    publicationsIssuesViewModel.searchRepository.filter.mode
                )
            }
            else {
                // A new layout manager and adapter are set on every refresh, so the list is
                // rebuilt from the view model each time.
                issuesRecyclerView?.layoutManager = LinearLayoutManager(activity)

                issuesRecyclerView?.adapter = PublicationsIssuesAdapter(
                    publicationsIssuesViewModel,
                    viewLifecycleOwner,
                    this@PublicationsIssuesFragment
                )
            }
            val requireActivity = requireActivity()
            PathUtils.buildPath(requireActivity, publicationsIssuesViewModel.searchRepository.filter, null)
        }
        val loadingStatusView = listView.findViewById<LoadingStatusView>(R.id.publications_list_loading_status_view)
        // Every non-loading result, success or not, updates the loading status view.
        resource.applyState(loadingStatusView, null)
    }

    /** The toolbar's back button leaves the screen through the parent router. */
    fun onBackClicked() {
        findParentRouter()?.popBackStack()
    }

    /** Once the toolbar is laid out, the publications list starts below its height. */
    private fun applyPinnedHeight(toolbar: View) {
        publicationsListView?.setTopOffset(toolbar.height)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops references to the destroyed view hierarchy.
        publicationsListView = null
        issuesRecyclerView = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        installBottomInsets(1, view)
    }

}
