/*
 * Base fragment for the publication catalog screens. It holds the toolbar, the filter panel and
 * the root view that subclasses supply. It attaches listeners to them so that each selection
 * becomes a NewspaperFilter, which navigateToFilter sends either to a parent implementing
 * FilterCallbacks or to the navigation controller. backCallbackHolder is registered with the
 * router from onAttach until onDetach. hideFilterView animates the panel out, and
 * FilterAnimatorListener then hides it and restores focus to the containers behind it.
 */
package publications.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Observer
import app.books2.BookCategory
import app.callbacks3.UiRunnable
import app.catalog.BranchFunction
import app.di5.AppContainer
import app.download2.FragmentLifecycleCallbacks
import app.fragments.ControllerFragment
import app.navigation2.Navigator2
import app.text.util.DeviceInfo
import catalog3.Category
import catalog3.Country
import catalog3.Language
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.core.catalog.Publication2
import com.evsanor.pressreader.android.publications.model.Region
import com.evsanor.pressreader.android.publications.view.PublicationsFilterView
import com.evsanor.pressreader.android.publications.view.PublicationsToolbar
import kotlin.jvm.internal.FunctionAdapter
import publications.hub.FilterDataSource
import theme.ThemeAttrResolver

/**
 * Subclasses must provide viewModel, screenName and refreshContent. They must call setToolbar and
 * setFilterView so that the views get their listeners.
 */
abstract class BasePublicationsFragment : ControllerFragment() {

    /**
     * Set through setToolbar so the filter listener is attached. It is cleared in onDestroyView.
     */
    @JvmField
    var toolbar: PublicationsToolbar? = null
    /**
     * Set through setFilterView. hideFilterView does nothing while this is null, and onDestroyView
     * clears it.
     */
    @JvmField
    var filterView: PublicationsFilterView? = null
    /**
     * hideFilterView and FilterAnimatorListener look up the filter button here and post to it.
     * Unlike the other two views, it is not cleared in onDestroyView.
     */
    @JvmField
    var rootView: View? = null

    /**
     * Source of the state observed in observeViewModel and of the filterData read by
     * applyCategories.
     */
    abstract val viewModel: FilterDataSource
    abstract val screenName: String?

    val backCallbackHolder = FragmentLifecycleCallbacks().apply {
        // Built with the fragment when it is constructed. It only takes effect while it is
        // registered as a back stack listener, between onAttach and onDetach.
        onAttachedAction = FragmentRefreshCallback(this@BasePublicationsFragment)
    }

    abstract fun refreshContent()

    /** The category the screen's filter is narrowed to; the hub screens have none. */
    open fun getSelectedCategory(): Category? = null

    /** Binds the view model to the views; subclasses add their own observers. */
    open fun renderView() = observeViewModel()

    /** Sets the screen's views up from its view model; the list screen adds its own views after it. */
    open fun initViews() = renderView()

    /** Shows the filter categories in the toolbar (the list screen takes its own from the search result). */
    open fun loadCategories() = applyCategories(null)

    /** Shows the view model's title properties (the screen's title) in the toolbar's titles. */
    fun applyForegroundTitleProperties(props: Any?) {
        // A null props value leaves the current title unchanged. Any other value is shown through
        // its toString().
        val title = props?.toString() ?: return
        toolbar?.toolbarTitle?.text = title
    }

    /** The toolbar's search icon: opens the search catalog over all publications. */
    fun openSearch() = navigationController.openSearchCatalog(
        findParentRouter(),
        false,
        NewspaperFilters.createAllFilter(),
        true,
        "",
        null
    )

    /** Drops the focus of the toolbar's search field, where the screen has one. */
    open fun clearSearchFocus() {
        toolbar?.findViewById<com.evsanor.pressreader.android.view.SearchView>(R.id.search)?.clearSearchFocus()
    }

    /**
     * Returns the result of hideFilterView. It is true only when the filter panel was visible and
     * its hide animation was started, so this call also starts closing the panel.
     */
    final override fun isResultRequired(): Boolean = hideFilterView()

    open fun observeViewModel() {
        // Bound to viewLifecycleOwner, so the observer is removed when the fragment's view is
        // destroyed rather than when the fragment is.
        viewModel.stateLiveData.observe(viewLifecycleOwner, LiveDataObserverWrapper(BranchFunction(14, this)))
    }

    open fun applyCategories(position: List<*>?) {
        // Without a toolbar nothing happens. Filters are bound only once filterData holds a value;
        // until then only the fixed title may be shown.
        toolbar?.also { toolbar ->
            if (toolbar.alwaysCollapsed) {
                toolbar.showFixedTitle()
            }
            viewModel.filterData.value?.also { filterData ->
                PublicationsToolbar.bindFilters(
                    toolbar,
                    viewModel,
                    NewspaperFilters.createAllFilter(),
                    filterData.countries,
                    filterData.categories,
                    filterData.languages,
                    filterData.regions,
                    position
                )
            }
        }
    }

    fun applyCategoryFilter(category: Category, filter: NewspaperFilter?) {
        // Starts from filter.clone(), or from the all filter when no filter is given. It then
        // forces rating sort and the category fields. For example, a category with slug "news"
        // gets the path "category.news".
        val newFilter = filter?.clone() ?: NewspaperFilters.createAllFilter()
        newFilter.also { newFilter ->
            newFilter.sort = NewspaperFilter.SortOrder.Rate
            newFilter.category = category
            newFilter.title = category.displayName
            newFilter.path = "category.${category.slug}"
        }
        navigateToFilter(newFilter, null)
    }

    /** A category picked in the hub's categories row (CategorySelectListener): its filtered catalog. */
    fun openCategory(category: Category, filter: NewspaperFilter) = applyCategoryFilter(category, filter)

    // Blocks or restores focus for the catalog containers behind the filter panel.
    fun setContainersFocusability(isLocked: Boolean) {
        // While the panel is open, FOCUS_BLOCK_DESCENDANTS keeps focus off the catalog views
        // behind it. Any of the three containers missing from the layout is simply skipped.
        val resId = if (isLocked) {
            ViewGroup.FOCUS_BLOCK_DESCENDANTS
        } else {
            ViewGroup.FOCUS_AFTER_DESCENDANTS
        }
        // With no view (before creation or after destruction) the call does nothing.
        view?.also { root ->
            root.findViewById<ViewGroup>(R.id.publications_container_coordinator_layout)?.setDescendantFocusability(resId)
            root.findViewById<ViewGroup>(R.id.publications_list_root)?.setDescendantFocusability(resId)
            root.findViewById<ViewGroup>(R.id.books_catalog_root)?.setDescendantFocusability(resId)
        }
    }

    fun setFilterView(filterView: PublicationsFilterView?) {
        this.filterView = filterView?.apply {
            // Each callback builds a filter with rating sort, a title and a path. It navigates,
            // then hides the panel.
            listener = (object : PublicationsFilterView.FilterListener {
                override fun onItemSelected(
                    category: Category,
                    filter: NewspaperFilter
                ) {
                    applyCategoryFilter(category, filter)
                    hideFilterView()
                }

                override fun onRegionSelected(region: Region) {
                    val f = region.filter.clone().apply {
                        this.sort = NewspaperFilter.SortOrder.Rate
                        this.category = region.filter.category
                        this.title = region.title
                        this.path = "category.${region.filter.category?.slug}"
                    }
                    navigateToFilter(f, null)
                    hideFilterView()
                }

                override fun onClose() {
                    hideFilterView()
                }

                override fun onSectionSelected(country: Country, filter: NewspaperFilter) {
                    val f = filter.clone().apply {
                        this.sort = NewspaperFilter.SortOrder.Rate
                        this.country = country
                        this.title = country.name
                        this.path = "country.${country.isoCode}"
                    }
                    navigateToFilter(f, null)
                    hideFilterView()
                }

                override fun onPublisherSelected(language: Language, filter: NewspaperFilter) {
                    val f = filter.clone().apply {
                        this.sort = NewspaperFilter.SortOrder.Rate
                        this.language = language
                        this.title = language.name
                        this.path = "language.${language.isoCode}"
                        // A Book-type filter with no books filter gets one of type ALL. Any
                        // existing books filter is kept.
                        this.booksFilter = if (type == Publication2.PublicationType.Book && booksFilter == null){
                            NewspaperFilter.BooksFilter(type = NewspaperFilter.BooksFilter.BooksFilterType.ALL)
                        } else {
                            booksFilter
                        }
                    }
                    navigateToFilter(f, null)
                    hideFilterView()
                }

                override fun onSubFilterSelected(bookCategory: BookCategory, filter: NewspaperFilter) {
                    val f = filter.clone().apply {
                        this.title = bookCategory.name ?: ""
                        // An existing books filter keeps its type, contributor, series and
                        // publisher, and only its categoryId changes. Without one, an ALL filter
                        // for that category is created.
                        this.booksFilter = this.booksFilter?.let {
                            NewspaperFilter.BooksFilter(
                                type = it.type,
                                categoryId = bookCategory.id,
                                contributorRole = it.contributorRole,
                                contributorId = it.contributorId,
                                seriesId = it.seriesId,
                                publisherId = it.publisherId,
                            )
                        } ?: NewspaperFilter.BooksFilter(
                            type = NewspaperFilter.BooksFilter.BooksFilterType.ALL,
                            categoryId = bookCategory.id
                        )
                        // Evaluated after booksFilter has been replaced, so the path reflects the
                        // newly chosen category.
                        path = "books.${booksFilter?.summary}"
                    }
                    navigateToFilter(f, null)
                    hideFilterView()
                }
            })
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If no router is found, the holder is never registered. onDetach then finds nothing to
        // remove either.
        findRouter()?.addBackStackListener(backCallbackHolder)
    }

    final override fun onDetach() {
        // Removed before super.onDetach(), while the router can still be reached from this
        // fragment.
        findRouter()?.removeBackStackListener(backCallbackHolder)
        super.onDetach()
    }

    fun setToolbar(toolbar: PublicationsToolbar?) {
        this.toolbar = toolbar?.apply {
            listener = (object : PublicationsToolbar.FilterListener {
                override fun onFilterSelected(f: NewspaperFilter) {
                    (parentFragment as? FilterCallbacks)?.onFilterSelected(f)
                }
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the destroyed views. After the view is recreated, setToolbar and setFilterView
        // must be called again to restore the listeners.
        filterView = null
        toolbar = null
    }

    // A parent fragment may take over navigation; otherwise the router is used directly.
    fun navigateToFilter(filter: NewspaperFilter, view: View?) {
        val callbacks = parentFragment as? FilterCallbacks
        // A parent implementing FilterCallbacks takes over navigation completely, and the router
        // path below is skipped.
        if (callbacks != null) {
            callbacks.navigateToFilter(filter, view)
        } else {
            val nav = navigationController
            val router = findParentRouter()
            val cid = filter.cid
            // A filter naming a single cid is passed straight to startNewOrder instead of opening
            // a catalog list.
            if (cid != null) {
                nav.startNewOrder(router, cid, null, null, -1)
            } else {
                // True when either cid list is non-empty. The two flags passed to
                // openPublicationsCatalog are always opposite values of it.
                val hasHotSpot = cid != null || filter.cidList.isNotEmpty() || filter.featuredByHotSpotCidList.isNotEmpty()
                Navigator2.openPublicationsCatalog(nav, router, filter, hasHotSpot, !hasHotSpot)
            }
        }
    }

    fun hideFilterView(): Boolean {
        // Returns false when there is no panel or it is not visible, so callers can tell whether
        // anything was closed.
        val filterView = filterView ?: return false
        if (filterView.visibility == View.VISIBLE) {
            val listener = FilterAnimatorListener(filterView, this)
            // A wrap-content panel fades out over 150 ms while sliding up 50 dp over 250 ms. Any
            // other panel slides down by its own height, for example 0 to 600 px for a 600 px
            // panel, over 250 ms.
            val set = if (filterView.isWrapContent) {
                val alpha =
                    ObjectAnimator.ofFloat(filterView, "alpha", 1F, 0F).setDuration(150).apply {
                        interpolator = LinearInterpolator()
                    }
                ObjectAnimator.ofFloat(
                    filterView,
                    "translationY",
                    0F,
                    -DeviceInfo.dpToPx(50).toFloat()
                ).setDuration(250).apply {
                    interpolator = AccelerateInterpolator()
                }.let {
                    AnimatorSet().apply {
                        play(it).with(alpha)
                    }
                }

            } else {
                ObjectAnimator.ofFloat(filterView, "translationY", 0F, filterView.height.toFloat())
                    .setDuration(250).apply {
                        interpolator = AccelerateDecelerateInterpolator()
                    }
            }
            // The panel stays VISIBLE until the listener's onAnimationEnd sets it to GONE.
            set.addListener(listener)
            set.start()
            // Only with filter rotation enabled: resets the filter button icon's rotation and
            // restores its themed background, falling back to filter_button_bg.
            if (AppContainer.getInstance().userSettings.isFilterRotationEnabled) {
                rootView
                    ?.findViewById<ImageView>(com.facebook.R.id.image)
                    ?.rotation = 0F
                rootView?.findViewById<FrameLayout>(R.id.filterSelectable)?.also { container ->
                    container.setBackgroundResource(
                        ThemeAttrResolver.resolveResourceId(
                            container.context,
                            R.attr.filterButtonBg,
                            R.drawable.filter_button_bg
                        )
                    )
                }
            }
            // Returned as soon as the animation starts, not when it ends.
            return true
        }
        return false
    }

    /**
     * Finishes hiding the panel once the hide animation ends. The repeat, cancel and start events
     * are ignored.
     */
    class FilterAnimatorListener(
        private val view: PublicationsFilterView,
        private val fragment: BasePublicationsFragment
    ) : Animator.AnimatorListener {
        override fun onAnimationRepeat(animator: Animator) {}

        /**
         * A cancelled animation still ends, so this also runs on cancel. It hides the panel and
         * unlocks the focus of the containers behind it.
         */
        override fun onAnimationEnd(animator: Animator) {
            view.visibility = View.GONE
            fragment.also {
                it.setContainersFocusability(false)
                it.rootView?.also { root ->
                    if (!view.isInTouchMode) {
                        // Only posted in non-touch (keyboard or D-pad) mode, and only when
                        // rootView is set.
                        root.post(UiRunnable(3, root))
                    }
                }
            }
        }

        override fun onAnimationCancel(animator: Animator) {}

        override fun onAnimationStart(animator: Animator) {}

    }

    /**
     * Adapts a BranchFunction to a LiveData Observer, passing each emitted value to it.
     */
    class LiveDataObserverWrapper(private val function: BranchFunction) : Observer<Any?>, FunctionAdapter {

        override fun onChanged(value: Any?) {
            function.invoke(value)
        }

        override fun getFunctionDelegate(): Function<*> = function

        /**
         * Two such adapters are equal when they wrap equal functions, whatever their wrapper
         * instances. hashCode follows the function to match.
         */
        override fun equals(other: Any?): Boolean {
            if (other is Observer<*> && other is FunctionAdapter) {
                return function == other.getFunctionDelegate()
            }
            return false
        }

        override fun hashCode(): Int {
            return function.hashCode()
        }
    }


    /**
     * A parent fragment implements this to receive toolbar filter choices and to take over
     * navigation from navigateToFilter.
     */
    interface FilterCallbacks {
        fun onFilterSelected(f: NewspaperFilter)
        fun navigateToFilter(filter: NewspaperFilter, view: View?)
    }

    companion object {
        const val DEFAULT_MODE = 0
        /** The argument the catalog screens receive their initial NewspaperFilter under. */
        const val INITIAL_FILTER = "filter"
    }
}
