/*
 * Sets up the publications list screen's toolbar on top of PublicationsToolbar. onInitialized
 * wires the navigation button to onBackClickListener and the tools icon to the popup menu. Both
 * applyFilters overloads pass the filters to the base class and then call bindFilter, which sets
 * the titles and rebuilds the menu through populateMenuItems. The menu's sort and view-mode
 * entries change the filter or layoutMode and report the pick through detailsListener, so a
 * DetailsListener must be set before any entry is picked. The popup is created once and reused,
 * and each rebuild gives it a new MenuAdapter.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.RegionsInfo
import app.di5.AppContainer
import publications.hub.FilterDataSource
import publications.hub.StateOwner
import app.menu.FontSizeItem
import app.menu.MenuAdapter
import app.catalog.filter.LayoutMode
import app.callbacks6.ThemedPopupMenu
import widgets.WebBannerInfo

class PublicationsListToolbar : PublicationsToolbar {
    @set:JvmName("assignOnBackClickListener")
    var onBackClickListener: (() -> Unit)? = null
    private var popupMenu: ThemedPopupMenu? = null
    private val menuItems = ArrayList<FontSizeItem>()
    private var layoutMode: LayoutMode = LayoutMode.Grid
    private var searchViewVisible: Boolean = false

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun isNavigationEnabled(): Boolean = false

    override fun isSearchMinimizedToIcon(): Boolean = searchViewVisible

    override fun onInitialized() {
        titleOffsetX = context.resources.getDimension(R.dimen.publications_title_offset_x)
        toolbarTools.setNavigationOnClickListener {
            onBackClickListener?.invoke()
        }
        val toolsButton = findViewById<View>(R.id.icon_tools)
        toolsButton.setOnClickListener {
            // Nothing is shown until populateMenuItems has built a popup.
            popupMenu?.apply { anchorView = toolsButton; show() }
        }
        // The title stays empty until bindFilter sets it from a filter.
        toolbarTitle.text = ""
    }

    /**
     * The toolbar's filters as the list screen applies them: the base class applies the filters,
     * then the titles and menu are rebound from the same filter (the list screens carry no banner).
     */
    override fun applyFilters(
        model: FilterDataSource,
        filter: NewspaperFilter,
        countries: List<catalog3.Country>,
        categories: List<catalog3.Category>,
        languages: List<catalog3.Language>,
        regionsModel: RegionsInfo?,
        topLevelFiltersTemp: List<app.catalog.filter.FilterItem>?,
        currentTab: app.callbacks6.NavTab?,
        customCategories: List<catalog3.Category>?,
        bookCategories: List<app.books2.BookCategory>,
        hideFilters: Boolean
    ) {
        super.applyFilters(model, filter, countries, categories, languages, regionsModel, topLevelFiltersTemp, currentTab, customCategories, bookCategories, hideFilters)
        // A null banner means this overload never touches the web view banner.
        bindFilter(model, filter, null)
    }

    fun applyFilters(
        model: FilterDataSource,
        filter: NewspaperFilter,
        countries: List<*>,
        categories: List<*>,
        languages: List<*>,
        regionsInfo: RegionsInfo?,
        states: List<*>?,
        bannerInfo: WebBannerInfo?,
        visibleTabs: List<*>?,
        bookCategories: List<*>,
        initialize: Boolean
    ) {
        // The untyped lists are cast unchecked to the element types the base class expects; the
        // base gets null for the tab, while the banner goes on to bindFilter.
        super.applyFilters(model, filter, countries as List<catalog3.Country>, categories as List<catalog3.Category>, languages as List<catalog3.Language>, regionsInfo, states as List<app.catalog.filter.FilterItem>?, null, visibleTabs as List<catalog3.Category>?, bookCategories as List<app.books2.BookCategory>, initialize)
        bindFilter(model, filter, bannerInfo)
    }

    fun bindFilter(model: StateOwner, filter: NewspaperFilter, bannerInfo: WebBannerInfo?) {
        // In the always-collapsed mode the fixed title is shown before both titles receive
        // filter.title.
        if (alwaysCollapsed) {
            showFixedTitle()
        }

        toolbarTitle.text = filter.title
        (findViewById<View>(R.id.publication_toolbar_fixed_title) as TextView).text = filter.title
        populateMenuItems(filter)
        if (AppContainer.getInstance().getAppConfiguration().banners.webViewEnabled && bannerInfo != null) {
            // The banner view has to exist once web view banners are enabled.
            webViewBanner!!
        }
    }

    /**
     * This throws if listener is null or is not a DetailsListener.
     */
    var detailsListener: DetailsListener
        get() = listener as DetailsListener
        set(value) {
            listener = value
        }

    /** The tools popup while one was built (PublicationsHandler dismisses it on a view-mode pick). */
    fun toolsPopup(): ThemedPopupMenu? = popupMenu

    /** The layout mode the tools menu marks as selected. */
    fun setViewMode(mode: LayoutMode) {
        // Only the stored value changes; the menu shows the new selection the next time
        // populateMenuItems runs.
        layoutMode = mode
    }

    fun populateMenuItems(filter: NewspaperFilter) {
        val items = menuItems
        // Rebuilt from scratch on each call, so no entries from an earlier filter or mode remain.
        items.clear()
        if (resources.getBoolean(R.bool.publications_details_show_sorting)) {
            // Entries built with this form have no click action; each sort entry after it is
            // marked selected when the filter's sort matches it.
            items.add(FontSizeItem(1, 0, context.getString(R.string.sorting), null, null))
            items.add(FontSizeItem(R.drawable.am_sorting_alphabet, context.getString(R.string.sort_alphabet), null, filter.sort == NewspaperFilter.SortOrder.Title) {
                // Picking a sort changes the given filter in place before handing the same object
                // to the listener.
                filter.sort = NewspaperFilter.SortOrder.Title
                detailsListener.onSortSelected(filter)
            })
            items.add(FontSizeItem(R.drawable.am_sorting_popular, context.getString(R.string.most_popular), null, filter.sort == NewspaperFilter.SortOrder.Rate) {
                filter.sort = NewspaperFilter.SortOrder.Rate
                detailsListener.onSortSelected(filter)
            })
            items.add(FontSizeItem(R.drawable.ic_sorting_recent_black_24dp, context.getString( R.string.most_current), null, filter.sort == NewspaperFilter.SortOrder.Date) {
                filter.sort = NewspaperFilter.SortOrder.Date
                detailsListener.onSortSelected(filter)
            })
        }

        if (resources.getBoolean(R.bool.publications_details_show_view_modes)) {
            items.add(FontSizeItem(1, 0, context.getString(R.string.view), null, null))
            items.add(
                FontSizeItem(R.drawable.am_view_list, context.getString(R.string.list), null, layoutMode === LayoutMode.List) {
                layoutMode = LayoutMode.List
                detailsListener.onViewModeSelected(LayoutMode.List)
                // Rebuilding right away moves the selected mark to the mode just picked.
                populateMenuItems(filter)
            })
            items.add(
                FontSizeItem(R.drawable.am_view_grid, context.getString(R.string.grid), null, layoutMode === LayoutMode.Grid) {
                layoutMode = LayoutMode.Grid
                detailsListener.onViewModeSelected(LayoutMode.Grid)
                populateMenuItems(filter)
            })
        }

        // The tools icon shows, and its popup takes the rebuilt items, only when there are items and
        // a details listener to take their picks (the books catalog's toolbar has none).
        val hasTools = items.isNotEmpty() && listener is DetailsListener
        findViewById<View>(R.id.icon_tools).visibility = if (hasTools) View.VISIBLE else View.GONE
        if (hasTools) {
            // An existing popup is reused and only gets a new adapter; when hasTools is false, the
            // old popup keeps its previous items but the icon that opens it is hidden.
            popupMenu = (popupMenu ?: ThemedPopupMenu.create(context)).apply { setMenuAdapter(MenuAdapter(context, items)) }
        }
    }

    /**
     * Same effect as assigning onBackClickListener, whose JVM setter is renamed to
     * assignOnBackClickListener so it does not clash with this method.
     */
    fun setOnBackClickListener(listener: () -> Unit) {
        onBackClickListener = listener
    }

    fun setSearchViewVisible(visible: Boolean) {
        searchViewVisible = visible
    }

    /**
     * Implemented by screens whose toolbar shows the tools menu; populateMenuItems checks for it
     * before showing the icon.
     */
    interface DetailsListener : PublicationsToolbar.FilterListener {
        fun onViewModeSelected(layoutMode: LayoutMode)
        fun onSortSelected(filter: NewspaperFilter)
    }
}
