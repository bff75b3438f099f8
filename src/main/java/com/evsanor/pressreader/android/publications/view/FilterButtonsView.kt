/*
 * Shows catalog filters as a horizontal row of buttons. Dependencies are pulled from
 * AppComponentHolder in init, before any setFilters call needs them. setFilters wraps the filters
 * in a FilterAdapter and forwards its clicks to FilterButtonsListener.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.publications.model.HubItem
import app.device.AppConfig
import app.ui.decor.LeftSpacingDecoration
import app.di5.AppComponentHolder
import app.catalog.filter.FilterAdapter
import app.catalog.filter.FilterItem
import app.catalog.filter.GridSizing
import app.catalog4.CatalogRepository
import app.text.util.DeviceInfo

class FilterButtonsView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    /**
     * Both lateinit fields are assigned in init, so they are ready as soon as the view is
     * constructed.
     */
    lateinit var booksRepository: CatalogRepository
    lateinit var appConfiguration: AppConfig
    var listener: FilterButtonsListener? = null

    init {
        AppComponentHolder.component.apply {
            booksRepository = catalogProvider.get()
            val configuration = component.appConfiguration()
            // The configuration passes through DeviceInfo.checkNotNull before it is stored in the
            // non-null field.
            DeviceInfo.checkNotNull(configuration)
            appConfiguration = configuration
        }
        layoutManager = LinearLayoutManager(context).apply { setOrientation(RecyclerView.HORIZONTAL) }
        val padding = resources.getDimensionPixelOffset(R.dimen.publications_edge_padding)
        val cellSpacing = resources.getDimensionPixelOffset(R.dimen.publications_filter_cell_spacing)
        setPadding(padding,0,  padding, 0)
        clipToPadding = false
        addItemDecoration(LeftSpacingDecoration(cellSpacing))
        isFocusable = false
    }

    /**
     * Each call builds a new adapter over a fresh ArrayList of the unwrapped FilterItems,
     * replacing any earlier adapter. The listener is read only when a filter is clicked, so it can
     * be set later.
     */
    fun setFilters(filters: List<HubItem.Filter>) {
        setAdapter(FilterAdapter(context, ArrayList(filters.map { it.filter }), GridSizing(context, true), booksRepository, appConfiguration)
                .apply {
                    recycler = { filter, view -> this@FilterButtonsView.listener?.onFilterClicked(filter, view) }
                })
    }

    interface FilterButtonsListener {
        fun onFilterClicked(filter: FilterItem?, view: View?)
    }
}
