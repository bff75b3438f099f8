/*
 * Inflates the publications app bar once in init, looks up its filter buttons, title, tools bar
 * and web banner, and then waits for callers to pass catalog data through applyFilters or
 * bindFilters. applyFilters chooses between one row of top-level filter chips and the separate
 * category, country, language, region, book and custom buttons, and gives each one a click
 * listener. It then wires search and, when the layout keeps the bar collapsed, the fixed title.
 * Typed search text reaches the public listener field through SearchTextListener.
 * hasVisibleFilters reads the visibility that applyFilters leaves behind, so its answer only
 * reflects data after the first applyFilters call.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.isGone

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.RegionsInfo
import com.evsanor.pressreader.android.view.SearchView
import com.evsanor.pressreader.android.view.WebViewerLayout

import app.arguments.show
import app.callbacks6.ClickActionListener2
import app.callbacks6.NavTab
import app.catalog.filter.FilterItem
import app.articlepreview.ClickHandler
import app.di5.AppContainer
import app.publications.ui.FilterClickListener
import app.publications.ui.SecondaryFilterClickListener
import app.publications.ui.TertiaryFilterClickListener
import app.publications.ui.ToolbarOffsetListener
import app.text.util.DeviceInfo
import app.translation.ActionClickListener
import app.trial.BannerClickListener
import publications.hub.FilterDataSource

open class PublicationsToolbar(
    context: Context,
    attrs: AttributeSet?) : AppBarLayout(context, attrs) {

    /**
     * Always true here, so init clears the navigation icon unless a subclass overrides
     * isNavigationEnabled.
     */
    private val navigationEnabled = true
    /**
     * Set in init to the negation of the publications_search_minimized_to_icon resource.
     * setSearchIconVisible reads it through the overridable isSearchMinimizedToIcon.
     */
    private val searchMinimizedToIcon: Boolean
    /**
     * Read once from a resource in init. When true, every applyFilters call ends by switching to
     * the fixed title through showFixedTitle.
     */
    @JvmField
    val alwaysCollapsed: Boolean

    /** The title collapses on scroll unless the layout keeps it collapsed. */
    fun isCollapsible(): Boolean = !alwaysCollapsed

    /**
     * Spacer whose height showFixedTitle sets to 16dp or 0 and setSearchIconVisible sets to 16dp.
     * init hides it when the web view header is enabled.
     */
    private lateinit var publicationFiltersPaddingView: View
    /**
     * Chip row shown only when applyFilters gets a non-empty top-level list. Otherwise it is GONE
     * and the individual buttons take its place.
     */
    private lateinit var topLevelFilters: FilterButtonsView

    lateinit var toolbarTitle: TextView
    /**
     * All six filter buttons are found in init. applyFilters sets their visibility and click
     * listeners on every call, and hasVisibleFilters checks each one.
     */
    lateinit var categoriesButton: View
    lateinit var countriesButton: View
    lateinit var regionsButton: View
    lateinit var languagesButton: View
    lateinit var bookCategoriesButton: View
    lateinit var customCategoriesButton: View

    private lateinit var collapsingToolbar: CollapsingToolbarLayout
    /**
     * Filled in init from publications_title_offset_y, while titleOffsetX stays 0 here. Both are
     * plain JVM fields so that code outside the class, such as the offset listener given this
     * toolbar, can read them.
     */
    @JvmField var titleOffsetY = 0f
    @JvmField
    var titleOffsetX = 0f

    /**
     * Title text inside the regions button. applyFilters sets it to the regions model title, or to
     * null when there is no model.
     */
    private lateinit var regionsButtonText: TextView

    lateinit var toolbarTools: Toolbar

    /**
     * Receives the filter built from typed search text. While it is null, SearchTextListener still
     * clears the field, but the query goes nowhere.
     */
    var listener: FilterListener? = null

    /**
     * The resource flags are read first, and every lateinit view is assigned before onInitialized
     * runs, so the hook can use any of them.
     */
    init {
        searchMinimizedToIcon = !context.resources.getBoolean(R.bool.publications_search_minimized_to_icon)
        alwaysCollapsed = context.resources.getBoolean(R.bool.publications_toolbar_always_collapsed)

        val offsetListener = ToolbarOffsetListener(this)

        // With a non-null root, inflate attaches the layout to this view and returns that root.
        // The findViewById calls below therefore search this toolbar.
        val mainView = LayoutInflater.from(context).inflate(R.layout.publication_toolbar, this)
        mainView?.apply {
            titleOffsetY = context.resources.getDimension(R.dimen.publications_title_offset_y)
            val smallTitleSize = context.resources.getDimension(R.dimen.publications_title_small_font)
            val bigTitleSize = context.resources.getDimension(R.dimen.publications_title_large_font)
            context.resources.getDimension(R.dimen.publications_title_padding_right)

            // The offset listener gets this toolbar and is registered for every collapse or expand
            // offset change.
            addOnOffsetChangedListener(offsetListener)

            topLevelFilters = findViewById(R.id.top_level_filters)
            categoriesButton = findViewById(R.id.categories)
            countriesButton = findViewById(R.id.countries)
            regionsButton = findViewById(R.id.regions)
            regionsButtonText = regionsButton.findViewById(R.id.title)
            languagesButton = findViewById(R.id.languages)
            bookCategoriesButton = findViewById(R.id.genres)
            customCategoriesButton = findViewById(R.id.custom_categories)

            val editFilterButton = findViewById<TextView>(R.id.b_edit)

            collapsingToolbar = findViewById(R.id.publications_collapsing_toolbar_layout)
            toolbarTitle = findViewById(R.id.publication_toolbar_title)
            toolbarTools = findViewById(R.id.tools)
            webViewBanner = findViewById(R.id.webview)

            val expandedToolbarLayout = findViewById<View?>(R.id.expanded_toolbar)

            publicationFiltersPaddingView = findViewById(R.id.publication_filters_padding)
            val filtersBackground = findViewById<View>(R.id.toolbar_background_to_hide_filters_below)

            // The default is true, so the tools bar shows no navigation icon unless a subclass
            // returns false.
            if (isNavigationEnabled()) {
                toolbarTools.navigationIcon = null
            }

            // The starting visibility comes from a resource. applyFilters may later force the
            // container visible or hide it.
            findViewById<FrameLayout?>(R.id.filters_container)?.apply {
                visibility = when {
                    resources.getBoolean(R.bool.publications_show_filters) -> View.VISIBLE
                    else -> View.GONE
                }
            }

            findViewById<View>(R.id.web_view_container).visibility = when {
                !AppContainer.instance.appConfiguration.webViewHeader.value -> View.GONE
                else -> View.VISIBLE
            }

            // With the web view header, the filters background is moved up by the status bar
            // height and grown by the same amount, so its bottom edge stays put. For example, a
            // 24px status bar and a 56px height give topMargin -24 and height 80.
            if (AppContainer.instance.appConfiguration.webViewHeader.value) {
                (filtersBackground.layoutParams as CollapsingToolbarLayout.LayoutParams).apply {
                    val statusBarHeight = DeviceInfo.getStatusBarHeight(context)
                    topMargin = -statusBarHeight
                    height += statusBarHeight
                }

                publicationFiltersPaddingView.visibility = View.GONE
            }

            // Overrides run from inside the base class constructor, before any subclass property
            // initializers have run.
            onInitialized()
        }

        this.setBackgroundColor(this.context.resources.getColor(R.color.colorSecondary))
    }

    /**
     * Rebuilds the whole filter area on each call. Visibility, padding, click listeners and search
     * wiring are all reset from the arguments, so calling it again with new data replaces the
     * previous state.
     */
    open fun applyFilters(model: FilterDataSource,
                     filter: NewspaperFilter,
                     countries: List<catalog3.Country>,
                     categories: List<catalog3.Category>,
                     languages: List<catalog3.Language>,
                     regionsModel: RegionsInfo?,
                     topLevelFiltersTemp: List<FilterItem>?,
                     currentTab: NavTab? = null,
                     customCategories: List<catalog3.Category>? = null,
                     bookCategories: List<app.books2.BookCategory> = emptyList(),
                     hideFilters: Boolean = false) {

        // Despite its name, this is used as the left padding of the filters view. It stays 0 while
        // the chip row is shown and becomes the edge padding otherwise.
        var topFiltersBottomPadding = 0

        // hideFilters always hides the container. Otherwise the container is forced visible only
        // when the web view header is on and the filter is not grouped; in every other case it
        // keeps its current visibility.
        if (hideFilters) {
            findViewById<View>(R.id.filters_container)?.visibility = View.GONE
        } else {
            if (AppContainer.instance.appConfiguration.webViewHeader.value && !filter.groupData) {
                findViewById<View>(R.id.filters_container)?.apply {
                    visibility = View.VISIBLE
                }
            }
        }

        // When the panel is not allowed, only the six buttons are hidden. The chip row and the
        // padding keep whatever state they had before.
        if (filter.allowDisplayFilterPanel) {
            val actualTopLevelFilters = topLevelFiltersTemp
            val hasFiltersMobile = !actualTopLevelFilters.isNullOrEmpty()
            if (hasFiltersMobile) {
                topLevelFilters.apply {
                    show()
                    // The extra items go in front of the first type-2 item. For example, with
                    // chips [A(1), B(2), C], three countries and two languages: index is 1, the
                    // countries item goes in to give [A, Countries, B, C], index becomes 2, and
                    // the languages item lands at 2. If there is no type-2 item, both extras are
                    // appended at the end.
                    buildList {
                        addAll(actualTopLevelFilters!!)

                        // country and language entries go in front of the first delimiter
                        var index = actualTopLevelFilters.indexOfFirst { it.type == 2 }
                        if (index == -1) {
                            index = actualTopLevelFilters.size
                        }

                        // A list with fewer than two entries gets no chooser, because there is
                        // nothing to pick between.
                        if (countries.size >= 2) {
                            add(index, FilterItem(6, resources.getString(R.string.countries_regions)))
                            index++
                        }
                        if (languages.size >= 2) {
                            // The clamp keeps the position within the bounds of the list.
                            add(minOf(index, size), FilterItem(7, resources.getString(R.string.languages)))
                        }
                    }.map { filterItem -> HubItem.Filter(filterItem) }.let(this::setFilters)
                    listener = FilterActionListener(model, filter, countries, languages)
                }
            } else {
                topFiltersBottomPadding = resources.getDimensionPixelOffset(R.dimen.publications_edge_padding)
                topLevelFilters.visibility = View.GONE
            }

            findViewById<View>(R.id.filters).apply { setPadding(topFiltersBottomPadding, 0, 0, 0) }

            // Each button appears only when there is no chip row and its list has at least two
            // entries.
            categoriesButton.visibility = if (!hasFiltersMobile && categories.size >= 2) View.VISIBLE else View.GONE
            countriesButton.visibility = if (!hasFiltersMobile && countries.size >= 2) View.VISIBLE else View.GONE
            languagesButton.visibility = if (!hasFiltersMobile && languages.size >= 2) View.VISIBLE else View.GONE
            // Regions act as a fallback to the country chooser. They show only when there are
            // fewer than two countries and the model has at least one region.
            regionsButton.visibility = if (!hasFiltersMobile && countries.size < 2 && regionsModel != null && !regionsModel.regions.isNullOrEmpty()) View.VISIBLE else View.GONE
            bookCategoriesButton.visibility = if (!hasFiltersMobile && bookCategories.size >= 2) View.VISIBLE else View.GONE
            customCategoriesButton.visibility = if (!hasFiltersMobile && !customCategories.isNullOrEmpty() && customCategories.size >= 2) View.VISIBLE else View.GONE

            regionsButtonText.text = regionsModel?.title

            // Every call installs new listeners, so each button acts on the model, filter and
            // lists from the latest call.
            categoriesButton.setOnClickListener(ClickActionListener2(model, filter, categories, 1))
            countriesButton.setOnClickListener(FilterClickListener(model, filter, countries))
            languagesButton.setOnClickListener(SecondaryFilterClickListener(model, filter, languages))
            regionsButton.setOnClickListener(BannerClickListener(regionsModel, model, filter, 2))
            customCategoriesButton.setOnClickListener(ClickHandler(customCategories, model, filter, 2))
            bookCategoriesButton.setOnClickListener(TertiaryFilterClickListener(model, filter, bookCategories))
        } else {
            categoriesButton.visibility = View.GONE
            countriesButton.visibility = View.GONE
            languagesButton.visibility = View.GONE
            regionsButton.visibility = View.GONE
            bookCategoriesButton.visibility = View.GONE
            customCategoriesButton.visibility = View.GONE
        }

        // Search is rewired on every call so that it clones the current filter rather than one
        // from an earlier call.
        setupSearch(filter)

        if (alwaysCollapsed) {
            showFixedTitle()
        }

        // If filter Panel does not contained filter then collapsingToolbar will contained empty pusing
        if (!hasVisibleFilters()) {
            // This runs after all visibilities above are settled, because hasVisibleFilters reads
            // them.
            collapsingToolbar.setContentScrimColor(ContextCompat.getColor(context, R.color.transparent))
        }
    }

    /**
     * Both search entry points get the same filter. The icon handler also receives this toolbar,
     * and the text listener forwards its results through this toolbar's listener.
     */
    fun setupSearch(filter: NewspaperFilter) {
        findViewById<View>(R.id.icon_search).setOnClickListener(ActionClickListener(2, this, filter))
        findViewById<SearchView>(R.id.search).listener = SearchTextListener(filter, this@PublicationsToolbar)
    }

    /**
     * The spacer is 16dp when any filter control is visible and 0 otherwise. The fixed title then
     * replaces the large collapsing title.
     */
    fun showFixedTitle() {
        publicationFiltersPaddingView.layoutParams.height = DeviceInfo.dpToPx(if (hasVisibleFilters()) 16 else 0)
        val fixedTitle = findViewById<View>(R.id.publication_toolbar_fixed_title).apply {
            visibility = View.VISIBLE
        }
        toolbarTitle.visibility = View.GONE
    }

    open fun onInitialized() {
    }

    open fun isNavigationEnabled() : Boolean {
        return navigationEnabled
    }

    /**
     * Returns false whenever the container is not VISIBLE, including INVISIBLE. Otherwise it
     * returns true if any button or the chip row is not GONE, and isGone treats INVISIBLE children
     * as present.
     */
    fun hasVisibleFilters() : Boolean {
        val filtersBar = findViewById<View>(R.id.filters_container)
        if (filtersBar.visibility == View.VISIBLE) {
            return !categoriesButton.isGone ||
                    !countriesButton.isGone ||
                    !languagesButton.isGone ||
                    !regionsButton.isGone ||
                    !bookCategoriesButton.isGone ||
                    !customCategoriesButton.isGone ||
                    !topLevelFilters.isGone
        }

        return false
    }

    open fun isSearchMinimizedToIcon() : Boolean {
        return searchMinimizedToIcon
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)

        // outside touch mode, defer handling of the newly focused child
        if (focused != null && !isInTouchMode) {
            // Posting runs the handler on a later pass of the message loop, after the focus change
            // has completed; the bar expands so that the focused child is in view.
            post { setExpanded(true) }
        }
    }

    /**
     * In minimized mode, value shows or hides the whole search container, and the icon and large
     * title are hidden. In the other mode, value only toggles the search icon.
     */
    fun setSearchIconVisible(value: Boolean) {
        if (isSearchMinimizedToIcon()) {
            findViewById<View>(R.id.search_container).apply {
                visibility = if (value) View.VISIBLE else View.GONE
            }
            findViewById<View>(R.id.icon_search).visibility = View.GONE
            toolbarTitle.visibility = View.GONE
            publicationFiltersPaddingView.layoutParams.height = DeviceInfo.dpToPx(16)
        } else {
            findViewById<View>(R.id.icon_search).apply {
                visibility = if (value) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Assigned in init from the webview id. Its container is hidden unless the web view header
     * configuration is on.
     */
    lateinit var webViewBanner: WebViewerLayout

    /**
     * The catalog screens' form of applyFilters: the top-level filters arrive untyped (the hub's
     * filter data), and only the filter items among them are shown.
     */
    fun bindFilters(
        model: FilterDataSource,
        filter: NewspaperFilter,
        countries: List<catalog3.Country>,
        categories: List<catalog3.Category>,
        languages: List<catalog3.Language>,
        regions: RegionsInfo?,
        topLevelFilters: List<*>? = null,
        customCategories: List<catalog3.Category>? = null,
    ) = applyFilters(model, filter, countries, categories, languages, regions,
        topLevelFilters?.filterIsInstance<FilterItem>(), customCategories = customCategories)

    /**
     * Gives Java callers a static entry point. It forwards without custom categories, so those
     * stay null and the custom button stays hidden.
     */
    companion object {
        const val DEFAULT_MODE: Int = 0

        @JvmStatic
        fun bindFilters(
            toolbar: PublicationsToolbar,
            model: FilterDataSource,
            filter: NewspaperFilter,
            countries: List<catalog3.Country>,
            categories: List<catalog3.Category>,
            languages: List<catalog3.Language>,
            regions: RegionsInfo?,
            topLevelFilters: List<*>?,
        ) = toolbar.bindFilters(model, filter, countries, categories, languages, regions, topLevelFilters)
    }

    /**
     * onFilterSelected receives a copy of the filter with the search keyword set, as built by
     * SearchTextListener.
     */
    interface FilterListener {
        fun onFilterSelected(newspaperFilter: NewspaperFilter)
    }
}
