/*
 * Shows publication cells in a RecyclerView that can switch between a grid, a vertical list and a
 * horizontal carousel. The constructor inflates the layout, starts in grid mode and attaches a
 * scroll listener. setMode swaps the layout manager and decorations, then rebuilds any current
 * PublicationAdapter so that its class matches the mode. showNewspapers waits for layout, because
 * cell size comes from the view's width, then builds an adapter if there is none and submits the
 * items. Every adapter built here shares subscription, which is cleared when the view leaves the
 * window.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.adapter.PublicationAdapter
import com.evsanor.pressreader.android.publications.adapter.PublicationListAdapter
import com.evsanor.pressreader.android.publications.model.HubItemView

import app.ui.decor.BottomMarginDecoration
import app.ui.decor.LeftSpacingDecoration
import app.di5.AppComponentHolder
import io.reactivex.disposables.CompositeDisposable
import app.arguments.doOnLaidOut
import app.catalog.filter.LayoutMode
import app.publications.ui.PublicationsListScrollListener
import app.localstore.NewspaperListAdapter
import app.reader2.BookLicenseController

class PublicationsListView : FrameLayout {
    companion object {
        @JvmField
        val defaultFlag = 0
    }

    interface Listener {
        fun onItemsUpdated(view: PublicationsListView)
    }

    /**
     * Used only as the grid's bottom margin between rows.
     */
    private val verticalCellSpacing = resources.getDimensionPixelOffset(R.dimen.publications_publication_vertical_cell_spacing)
    /**
     * Used as one column's share of spacing when sizing grid cells, as the list's bottom margin
     * and as the carousel's left spacing, and it is subtracted from the grid's right padding.
     */
    val cellSpacing = resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_spacing)

    lateinit var itemsRecycler: RecyclerView
    var haveIssues = false
    var listener: Listener? = null
    /**
     * CompositeDisposable.clear disposes the contents but keeps the container usable, so adapters
     * built after a reattach can still add to it.
     */
    val subscription = CompositeDisposable()

    lateinit var openBookHelper: BookLicenseController

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        openBookHelper = AppComponentHolder.component.createRequestContext()
        val view = LayoutInflater.from(context).inflate(R.layout.publications_list_view, this)
        view?.apply {
            itemsRecycler = findViewById(R.id.publications_detailed_items_view)
            // setMode reads itemsRecycler, so it must run after the findViewById above.
            setMode(LayoutMode.Grid)
            itemsRecycler.addOnScrollListener(
                    PublicationsListScrollListener(this@PublicationsListView))
        }
    }

    fun showNewspapers(newspapers: List<HubItemView>, baseUrl: String, mode: NewspaperFilter.FilterMode) {
        // Dropping the adapter forces the block below to build a new one sized for the current
        // width, and that adapter then receives the empty list.
        if (newspapers.isEmpty()) {
            itemsRecycler.adapter = null
        }

        // The adapter needs the laid-out size of the view, so binding waits for layout
        doOnLaidOut {
            if (itemsRecycler.adapter == null) {
                // A cell is one column wide (the list's width less its padding and one spacing a
                // column) and 1.29 times as tall.
                val columns = resources.getInteger(R.integer.publications_column_count)
                // For example, width 1000, paddings 20 and 20, spacing 10 and 3 columns give (1000
                // - 40 - 30) / 3 = 310, and a height of 1.29 × 310 = 399.9, truncated to 399.
                val columnWidth = (width - itemsRecycler.paddingLeft - itemsRecycler.paddingRight - cellSpacing * columns) / columns
                val size = Point(columnWidth, (1.29f * columnWidth).toInt())
                // The adapter class follows the current layout manager: a grid gets
                // NewspaperListAdapter with the third flag true, and anything else gets
                // PublicationListAdapter with false.
                itemsRecycler.adapter = when (itemsRecycler.layoutManager) {
                    is GridLayoutManager -> NewspaperListAdapter(baseUrl, size, true, subscription, mode, openBookHelper)
                    else -> PublicationListAdapter(baseUrl, size, false, subscription, mode, openBookHelper)
                }
            }

            (itemsRecycler.adapter as? PublicationAdapter)?.submitList(newspapers)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        subscription.clear()
    }

    fun setMode(mode: LayoutMode) {
        itemsRecycler.apply {
            // Removes every decoration so that switching modes does not stack margins from earlier
            // modes.
            while (this.itemDecorationCount > 0) {
                removeItemDecorationAt(0)
            }
            when (mode) {
                LayoutMode.Grid -> {
                    val columnsCount = resources.getInteger(R.integer.publications_column_count)
                    val layoutManager = GridLayoutManager(context, columnsCount)
                    layoutManager.orientation = LinearLayoutManager.VERTICAL
                    // View types 16 and 27 take the whole row
                    layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            // The adapter is looked up on each call, so the lookup follows later
                            // adapter swaps. With no adapter the view type is null, and the span
                            // is 1.
                            val viewType = itemsRecycler.adapter?.getItemViewType(position)
                            val isPromoCell = viewType == 16
                            val isSectionedPromoCell = viewType == 27
                            return if (isPromoCell || isSectionedPromoCell) columnsCount else 1
                        }
                    }

                    this.layoutManager = layoutManager
                    addItemDecoration(BottomMarginDecoration(verticalCellSpacing))
                    val edgePadding = resources.getDimensionPixelOffset(R.dimen.publications_edge_padding)
                    // Only this branch sets horizontal padding, so list and carousel keep whatever
                    // padding a previous grid left. For example, edge padding 16 and spacing 8
                    // give left 16 and right 8.
                    setPadding(edgePadding, paddingTop, edgePadding - cellSpacing, paddingBottom)
                }

                LayoutMode.List -> {
                    this.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                    addItemDecoration(BottomMarginDecoration(cellSpacing))
                }

                LayoutMode.Carousel -> {
                    this.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    addItemDecoration(LeftSpacingDecoration(cellSpacing))
                }

                else -> Unit
            }

            // Rebuilds the current adapter from its own settings for the new mode
            (itemsRecycler.adapter as? PublicationAdapter)?.apply {
                // The new adapter keeps baseUrl, pageSize and filterMode. Outside the grid,
                // expandHeight is forced to false. No list is submitted here, so items reappear
                // only on the next showNewspapers.
                this@PublicationsListView.itemsRecycler.adapter = when (mode) {
                    LayoutMode.Grid -> NewspaperListAdapter(baseUrl, pageSize, expandHeight, subscription,
                            filterMode, openBookHelper)
                    else -> PublicationListAdapter(baseUrl, pageSize, false, subscription, filterMode, openBookHelper)
                }
            }
        }
    }

    /**
     * Replaces only the top padding and keeps the side padding set by setMode.
     */
    fun setTopOffset(topInPx: Int) = itemsRecycler.run {
        setPadding(paddingLeft, topInPx, paddingRight, paddingBottom)
    }
}
