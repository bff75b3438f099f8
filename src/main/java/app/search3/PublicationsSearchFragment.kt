/*
 * Shows a searchable list of publications and renders the view model's search state into a list
 * view and a loading or error status view. On the first bind for a given view model it seeds the
 * filter from the arguments and configures the repository filter. It also listens for shelf item
 * lists and loads shelf issues in the background, and each of these dispatches Idle to the view
 * model. State is collected only while the view is resumed, query edits reach the view model
 * through SearchViewListener, and list scrolling drops the field's focus through
 * SearchScrollListener. A router back-stack listener is added in bindView and removed in
 * onDestroyView, while the search and close icons hide the keyboard and navigate back.
 */
package app.search3

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewbinding.ViewBinding
import app.arguments.hide
import app.arguments.show
import app.bus.EventBus
import app.download2.FragmentLifecycleCallbacks
import app.di5.AppComponentHolder
import app.di5.AppContainer
import app.events.ItemList
import app.fragments.BaseBindingFragment
import app.layout2.PublicationsLayoutBinding
import app.path.PathUtils
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.view.SearchView
import kotlin.jvm.functions.Function3
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@Suppress("TooManyFunctions")
class PublicationsSearchFragment : BaseBindingFragment<PublicationsLayoutBinding>() {

    /**
     * The lambda ignores its three arguments and makes the router's top screen visible again
     * through restore3.
     */
    private val routerListener = FragmentLifecycleCallbacks().apply {
        onAttachedAction = { _, _, _ ->
            restore3()
        }
    }

    /**
     * Assigned in onAttach, which runs before bindView reads it; reading it earlier would throw
     * because it is lateinit.
     */
    lateinit var viewModelProvider: ViewModelProvider.Factory

    /**
     * Public because SearchViewListener dispatches query events through it; it is valid only after
     * bindView has run.
     */
    lateinit var viewModel: SearchViewModel

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> PublicationsLayoutBinding
        get() = PublicationsLayoutBinding::inflate

    override fun bindView(binding: PublicationsLayoutBinding) {

        viewModel = ViewModelProvider(viewModelStore, viewModelProvider)[SearchViewModel::class]

        val arguments = argsBundle
        // A missing filter argument falls back to All mode, and a missing title flag falls back to
        // false.
        val filter: NewspaperFilter =
            arguments.getParcelable(ARG_FILTER)
                ?: NewspaperFilter(NewspaperFilter.FilterMode.All)

        val onlyTitles = arguments.getBoolean(ARG_SEARCH_ONLY_TITLES, false)

        // The view model outlives view recreation, so seeding, subscriptions and the shelf load
        // run once per view model and not on every bind.
        if (viewModel.selectedFilter == null) {
            viewModel.selectedFilter = filter
            // Example: onlyTitles true with title search disabled in the configuration gives
            // false.
            viewModel.flag =
                onlyTitles && !viewModel.appConfiguration.search.isTitleSearchDisabled

            // Replaced before the lines below, which call setServices on it and read its keyword.
            viewModel.searchRepository.filter = viewModel.buildSearchFilter()

            // Only when the service is reachable is the first service, if any, passed to the
            // filter; an empty service list sets nothing.
            if (AppContainer.getInstance().getServiceReachability().isServiceAvailable()) {
                AppContainer.getInstance().getCoreServiceManager().services.firstOrNull()
                    ?.let(viewModel.searchRepository.filter::setServices)
                
            }

            val searchViewModel = viewModel
            // Events are delivered on the main thread, and an empty item list is dropped without
            // touching shelfDirection or dispatching.
            EventBus.instance.listen(ItemList::class.java)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), false, io.reactivex.Flowable.bufferSize())
                .subscribe { direction ->
                    if (direction.items.isNotEmpty()) {
                        searchViewModel.shelfDirection = direction
                        searchViewModel.dispatchAction(SearchEvent.Idle)
                    }
                }
                .also { viewModel.disposables.add(it) }

            // loadShelfIssues runs on a computation thread, and its completion is observed on the
            // main thread.
            val shelfIssues = io.reactivex.internal.operators.completable.CompletableFromAction { searchViewModel.loadShelfIssues() }
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            // Only successful completion dispatches Idle; this observer has no error callback of
            // its own.
            val shelfIssuesObserver = io.reactivex.internal.observers.CallbackCompletableObserver { searchViewModel.dispatchAction(SearchEvent.Idle) }
            shelfIssues.subscribe(shelfIssuesObserver)
            // The observer is itself the disposable, so clearing the view model's disposables
            // cancels a pending load.
            viewModel.disposables.add(shelfIssuesObserver)
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below RESUMED and restarts on each resume, and collectLatest drops
            // a state that is still being handled when a newer one arrives.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.state.collectLatest { state ->

                    PathUtils.buildPath(
                        requireActivity(),
                        viewModel.buildSearchFilter(),
                        viewModel.searchRepository.filter.filterKeyword ?: ""
                    )

                    when (state) {
                        is SearchState.Hidden -> {
                            // Hidden hides only the status view and leaves the list's visibility
                            // unchanged.
                            binding.loadingStatusView.hide()
                        }

                        is SearchState.Loading -> {
                            binding.publicationsListView.hide()
                            binding.loadingStatusView.showLoading(null)
                        }

                        is SearchState.SearchError -> {
                            binding.publicationsListView.hide()
                            binding.loadingStatusView.showError(state.error, state.canTryAgain)
                        }

                        is SearchState.SearchResultProvided -> {
                            val result = state.result

                            if (result.newspapers.isEmpty()) {
                                // The current keyword, or an empty string when it is null, is
                                // formatted into the no-results message.
                                val error = getString(
                                    R.string.onboarding_error_searching_publications
                                ).format(viewModel.searchRepository.filter.filterKeyword ?: "")

                                // Passing an empty list clears any earlier results, but the list's
                                // visibility is not changed here.
                                binding.publicationsListView.showNewspapers(
                                    emptyList(),
                                    viewModel.thumbnailUrl,
                                    viewModel.buildSearchFilter().mode
                                )

                                // Retry is not offered for an empty result.
                                binding.loadingStatusView.showError(error, false)

                            } else {
                                binding.loadingStatusView.hide()

                                binding.publicationsListView.showNewspapers(
                                    result.newspapers,
                                    viewModel.thumbnailUrl,
                                    viewModel.buildSearchFilter().mode
                                )

                                binding.publicationsListView.show()
                                binding.loadingStatusView.hide()
                            }
                        }
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.effectFlow.collectLatest { effect ->
                    when (effect) {
                    }
                }
            }
        }

        viewModel.results.observe(this) {
        }

        // The value is converted to whole pixels and used as the list's top offset.
        val startSectionSpacing = resources.getDimensionPixelOffset(
            R.dimen.publications_start_section_spacing
        )

        binding.publicationsListView.setTopOffset(startSectionSpacing)

        binding.publicationsListView.itemsRecycler.addOnScrollListener(SearchScrollListener(this))

        binding.searchView.run {
            // Pre-filled with the repository's current keyword, so a rebuilt view shows the same
            // query.
            setText(viewModel.searchRepository.filter.filterKeyword ?: "")
            requestSearchFocus()
            listener = SearchViewListener(this@PublicationsSearchFragment)
            showBackIcon = true
            setSearchIconClickListener { collapseSearch() }
            setCloseClick {
                collapseSearch()
            }
        }

        // Paired with the removal in onDestroyView, so each view adds the listener only once.
        findRouter()?.addBackStackListener(routerListener)
    }

    /**
     * The keyboard is hidden only when it is visible, and focus is cleared before the router pops
     * this screen.
     */
    private fun SearchView.collapseSearch() {
        if (this.isKeyboardVisible) hideKeyboard()
        this.clearSearchFocus()
        findRouter()?.navigateBack()
    }

    fun restore3() {
        findRouter()?.restoreAfterBack3()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        viewModelProvider = AppComponentHolder.component.viewModelFactoryProvider.get()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        findRouter()?.removeBackStackListener(routerListener)
    }

    companion object {
        const val ARG_SEARCH_ONLY_TITLES: String = "onlyTitles"
        const val ARG_FILTER: String = "filter"
    }
}

/**
 * Called when a screen opens over the search: the router's top screen is shown again (a screen
 * the search covered comes back visible once Back returns to it).
 */
fun com.evsanor.pressreader.android.core.RouterFragment.restoreAfterBack3() {
    // Nothing happens when the router has no top fragment or that fragment has no view.
    getTopFragment()?.view?.visibility = android.view.View.VISIBLE
}
