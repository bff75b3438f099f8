/*
 * Shows category tiles in a horizontal RecyclerView. The init block sets the layout and spacing
 * once. Each showCategories call builds a fresh CategoryAdapter from the given items and sends
 * tile clicks out through CategoriesListener.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import catalog3.Category
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import app.ui.decor.LeftSpacingDecoration
import app.localstore.CategoryAdapter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.publications.model.HubItem

class CategoriesView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    var listener: CategoriesListener? = null

    init {
        layoutManager = LinearLayoutManager(context).apply { setOrientation(RecyclerView.HORIZONTAL) }

        val padding = resources.getDimensionPixelOffset(R.dimen.publications_edge_padding)
        val cellSpacing = resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_spacing)
        val topPadding = resources.getDimensionPixelOffset(R.dimen.publications_publication_vertical_cell_spacing)
        // Bottom padding is zero, so only the top edge gets the vertical cell spacing.
        setPadding(padding, topPadding, padding, 0)
        clipToPadding = false
        addItemDecoration(LeftSpacingDecoration(cellSpacing))
    }

    /**
     * Items that are not HubItem.Category are dropped, so a mixed list shows only its categories,
     * and a null title becomes an empty string. Every call replaces the adapter, which discards
     * earlier bindings.
     */
    fun showCategories(sectionTitle: String?, categories: List<*>) {
        val cellWidth = context.resources.getDimension(R.dimen.category_frame_width).toInt()
        val cellHeight = context.resources.getDimension(R.dimen.category_frame_height).toInt()
        val adapter = CategoryAdapter(categories.filterIsInstance<HubItem.Category>(), sectionTitle.orEmpty(), NewspaperFilters.createAllFilter(), cellWidth, cellHeight, 0)
        // The outer listener is read at click time, so it may be assigned after showCategories has
        // been called.
        adapter.listener = object : CategoryAdapter.CategoryClickListener {
            override fun onCategoryClick(category: Category, filter: NewspaperFilter) {
                this@CategoriesView.listener?.onCategorySelected(category, filter)
            }
        }
        setAdapter(adapter)
    }

    interface CategoriesListener {
        fun onCategorySelected(category: Category, publicationFilter: NewspaperFilter)
    }
}
