/*
 * Hosts the search screen: it connects a SearchViewModel to the search field, the suggestions list
 * and a tabbed pager of result sections, and sends tab and navigation events to the analytics
 * tracker. Dependencies are injected in onAttach, so the factory is set before bindView uses it to
 * get the view model, which is initialized only once. Live data from the view model drives the
 * screen. The first non-empty emission builds the pager and its tabs, and later result and loading
 * updates start article searches or add the articles section. Back-stack listeners added in
 * bindView are removed in onDestroyView.
 */
package publications.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.catalog4.CatalogRepository
import app.di5.AppComponentHolder
import app.di5.AppContainer
import app.fragments.BaseBindingFragment
import app.insets.installBottomInsets
import app.download2.FragmentLifecycleCallbacks
import app.reader2.BookLicenseController
import publications.hub.SearchViewModel
import app.touch.ItemTouchListener
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.callbacks.MultiCallback
import com.evsanor.pressreader.android.publications.adapter.ArticleActionListener
import com.evsanor.pressreader.android.publications.adapter.SearchPagerAdapter
import app.layout2.SearchLayoutBinding
import javax.inject.Inject

class SearchFragment : BaseBindingFragment<SearchLayoutBinding>(), ArticleActionListener {

    @Inject
    lateinit var viewModelProvider: ViewModelProvider.Factory
    /**
     * Set in bindView. It is scoped to the fragment's viewModelStore, so it outlives view
     * recreation and keeps its state.
     */
    lateinit var viewModel: SearchViewModel
    private val navigationCallbacks = FragmentLifecycleCallbacks().apply {
        onAttachedAction = NoOpFragmentCallback()
    }

    // Reports the results tab the user switched to; the first tab is not reported
    val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabUnselected(tab: TabLayout.Tab?) {}
        override fun onTabReselected(tab: TabLayout.Tab?) {}
        override fun onTabSelected(tab: TabLayout.Tab?) {
            binding.searchView.clearSearchFocus()
            val adapter = binding.viewPager.adapter
            if (adapter is SearchPagerAdapter) {
                // A null tab maps to -1 and is ignored. With three sections, positions 1 and 2 are
                // reported, and 0 and 3 return early.
                val sDestination = tab?.position ?: -1
                if (sDestination <= 0 || sDestination >= adapter.sections.size) {
                    return
                }

                val tracker = AppContainer.getInstance().analyticsTracker
                // The sections are copied to a list so they can be read by tab position. Any
                // section without a tracker call falls through to the empty branch.
                when (adapter.sections.toList()[sDestination]) {
                    SearchPagerAdapter.SearchSection.Publications -> tracker.trackPublicationsTabSelected()
                    SearchPagerAdapter.SearchSection.Articles -> tracker.trackArticlesTabSelected()
                    SearchPagerAdapter.SearchSection.Interests -> tracker.trackInterestsTabSelected()
                    SearchPagerAdapter.SearchSection.Books -> tracker.trackBooksTabSelected()
                    else -> {}
                }
            }
        }
    }

    @Inject
    lateinit var analytics: CatalogRepository

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> SearchLayoutBinding = SearchLayoutBinding::inflate

    override fun bindView(binding: SearchLayoutBinding) {
        findActivityRouter()?.addBackStackListener(navigationCallbacks)
        findRouter()?.addBackStackListener(navigationCallbacks)

        // This needs the factory injected in onAttach, which runs before the view is bound.
        viewModel = ViewModelProvider(viewModelStore, viewModelProvider)[SearchViewModel::class]

        // The key is absent unless the caller sets it, and then it defaults to false.
        val openedFromDownloaded = argsBundle.getBoolean(OPENED_FROM_DOWNLOADED_KEY, false)
        // A null online value marks a view model that has not been set up yet. A view rebuilt over
        // the same view model skips initialize and keeps its state.
        if (viewModel.online == null) {
            viewModel.initialize(openedFromDownloaded)
        }

        // Only one of the two result sources is observed, and the auto-load flag picks which. Both
        // feed showItems.
        if (viewModel.isAutoLoadEnabled) {
            viewModel.resultItemsMediator.observe(viewLifecycleOwner, ::showItems)
        } else {
            viewModel.resultItemsLiveData.observe(viewLifecycleOwner, ::showItems)
        }
        viewModel.isEmptyLiveData.observe(viewLifecycleOwner, ::showEmpty)
        viewModel.isArticlesLoading.observe(viewLifecycleOwner, ::showArticlesLoading)
        viewModel.hasResultsMediator.observe(viewLifecycleOwner, ::bindSearchView)
        viewModel.queryLiveData.observe(viewLifecycleOwner, binding.searchView::setText)
        viewModel.tagLiveData.observe(viewLifecycleOwner, binding.searchView::setTag)
        with(binding) {
            viewModel.isLoading.observe(viewLifecycleOwner) {
                if (it) {
                    touchInterceptFrame.visibility = View.INVISIBLE
                } else {
                    touchInterceptFrame.visibility = View.VISIBLE
                }
            }
            touchInterceptFrame.interceptTouchListener = ItemTouchListener(this@SearchFragment, binding)
            // A picked suggestion becomes the query; dismissing the list clears the search history.
            suggestionsView.clickedListener = SearchSuggestionsListener(this@SearchFragment)
            // Typed text reaches the view model (the search itself, from three characters).
            searchView.listener = SearchQueryListener(this@SearchFragment)
        }
    }

    /**
     * Each true emission asks the view model to add the articles section. False emissions do
     * nothing.
     */
    fun showArticlesLoading(isLoading: Boolean) {
        if (!isLoading) {
            return
        } else {
            viewModel.addArticlesSection()
        }
    }

    /**
     * checkArticles runs on every emission. An article search starts only when results are known
     * to be absent, so a null value does not start one.
     */
    private fun bindSearchView(hasResults: Boolean?) {
        viewModel.checkArticles()
        if(hasResults != null && !hasResults) {
            viewModel.searchArticles()
        }
    }

    /**
     * The item list itself is not read. Any result update starts an article search once an
     * available-articles tag exists.
     */
    private fun showItems(items: List<*>) {
        if(viewModel.availableArticlesTag != null) {
            viewModel.searchArticles()
        }
    }

    private fun showEmpty(isEmpty: Boolean) {
        val searchSections = viewModel.searchSections
        // The pager is built at most once per view. If there are no sections or no parent router
        // yet, nothing is built, and a later emission tries again.
        if (!isEmpty && searchSections != null && binding.viewPager.adapter == null) {
            val router = findParentRouter() ?: return
            // Each flag tells the adapter whether the view model's sections include that section.
            binding.viewPager.adapter = SearchPagerAdapter(requireActivity() as app.navigation2.RouterHost, router, viewLifecycleOwner, viewModel, this, searchSections.contains(SearchPagerAdapter.SearchSection.All), searchSections.contains(SearchPagerAdapter.SearchSection.Publications), searchSections.contains(SearchPagerAdapter.SearchSection.Interests), searchSections.contains(SearchPagerAdapter.SearchSection.Books), AppComponentHolder.component.createRequestContext(), viewModel.booksRepository)
            // Pager state is not saved or restored, so the adapter rebuilt here decides what is
            // shown.
            binding.viewPager.isSaveEnabled = false
            // One tab a section, titled by the pager's sections; a tab the user picks is reported.
            TabLayoutMediator(binding.tabLayout, binding.viewPager, MultiCallback(2, binding.viewPager.adapter!!)).attach()
            binding.tabLayout.addOnTabSelectedListener(tabSelectedListener)
        }
    }

    /**
     * Returns null for a null section or when the pager has no SearchPagerAdapter. Returns -1 when
     * the section is not among the pager's sections.
     */
    fun getDestinationIndex(section: SearchPagerAdapter.SearchSection?): Int? {
        if (section == null) {
            return null
        }
        val sections = (binding.viewPager.adapter as? SearchPagerAdapter)?.sections
        return sections?.indexOf(section)
    }

    override fun onArticleAction(destination: SearchPagerAdapter.SearchSection) {
        val index = getDestinationIndex(destination)
        // A missing or -1 index leaves the current tab as it is. The navigation event below is
        // tracked either way.
        if (index != null && index >= 0) {
            // Switch tabs without reporting a tab selection
            binding.tabLayout.removeOnTabSelectedListener(tabSelectedListener)
            binding.viewPager.setCurrentItem(index, true)
            // The listener is put back right after the switch, so later taps by the user are
            // reported again.
            binding.tabLayout.addOnTabSelectedListener(tabSelectedListener)
        }
        val tracker = AppContainer.getInstance().analyticsTracker
        when (destination) {
            SearchPagerAdapter.SearchSection.Publications -> tracker.trackNavigatedToPublications()
            SearchPagerAdapter.SearchSection.Articles -> tracker.trackNavigatedToArticles()
            SearchPagerAdapter.SearchSection.Interests -> tracker.trackNavigatedToInterests()
            SearchPagerAdapter.SearchSection.Books -> tracker.trackNavigatedToBooks()
            else -> {}
        }
    }

    /**
     * Injection happens on every attach, and each attach counts as one search-opened event.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        AppComponentHolder.component.inject(this)
        AppContainer.getInstance().analyticsTracker.trackSearchOpened()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        installBottomInsets(1, view)
    }

    override fun onDestroyView() {
        // Pairs with the adds in bindView, so recreated views never leave duplicate listeners.
        findActivityRouter()?.removeBackStackListener(navigationCallbacks)
        findRouter()?.removeBackStackListener(navigationCallbacks)
        super.onDestroyView()
    }

    companion object {
        /**
         * The argument key read in bindView that tells the view model whether search was opened
         * from downloaded content.
         */
        const val OPENED_FROM_DOWNLOADED_KEY = "opened_from_downloaded"
    }
}
