/*
 * Shows one section of publication cells, either a horizontal carousel or, when isCarouselMode
 * returns false, a grid. Subclasses tune it by overriding the open getters for layout id, cell
 * size, spacing, span count and edge padding. The constructor calls these getters while inflating,
 * before any subclass property is initialised, so overrides must not depend on such properties.
 * bindItems sizes cells through getCellWidth, getCellHeight and fitSize, builds an adapter with
 * createAdapter, submits the items and restores a scroll state saved from recyclerState.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.graphics.Point
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItemView

import app.ui.decor.BottomMarginDecoration
import app.ui.decor.LeftSpacingDecoration
import io.reactivex.disposables.CompositeDisposable
import app.publications.ui.PublicationsSectionScrollListener
import app.localstore.NewspaperListAdapter
import com.evsanor.pressreader.android.publications.adapter.PublicationAdapter
import app.text.util.DeviceInfo

import kotlin.math.min
import app.ui2.Resource
import publications.hub.SearchResult

open class PublicationsSectionView : FrameLayout {
    companion object {
        @JvmField
        val defaultFlag = 0
    }

    interface Listener {
        fun onScrollChanged(view: PublicationsSectionView)
    }

    var scrollListener: Listener? = null

    lateinit var itemsRecycler: RecyclerView
    var idObject: Any? = null
    /**
     * Copied into each adapter's isCompact when createAdapter builds it; later changes do not
     * reach an existing adapter.
     */
    var haveIssues = false
    /**
     * Like haveIssues, this is read only when createAdapter runs.
     */
    var linkedService = false
    val subscription = CompositeDisposable()

    /** Whether the section's cells are drawn highlighted (subclasses hand it to their adapters). */
    var isHighlighted = false

    /** The disposables of the section's cells, in the call form the order screen's grid uses. */
    @JvmName("sectionSubscription")
    fun getSubscription(): CompositeDisposable = subscription

    open fun isCarouselMode() = true

    /**
     * The width is adjusted only on tablets with the auto-adjust flag set. For example, cell 200
     * and spacing 20 give 220. A usable width of 1200 leaves 1200 % 220 = 100, which lies between
     * 44 and 209, so 200 is kept. A leftover of 215 would give 210, and one of 40 would give 180.
     */
    open fun getCellWidth(): Int = context.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_width).let { cellWidth ->
        if (context.resources.getBoolean(R.bool.publication_auto_adjust_item_width) && DeviceInfo.isTablet()) {
            val screenSize = DeviceInfo.getRealDisplaySize(context)
            val requiredSpace = screenSize.x - context.resources.getDimensionPixelOffset(R.dimen.nav_bar_bottom_fixed_size)
            val cellWithSpacing = cellWidth + getCellSpacing()
            val spaceLeftover = requiredSpace % cellWithSpacing

            // Stretches or shrinks the cell a little when the last column would be nearly full or nearly empty
            val newWidthStretchFactor = when {
                spaceLeftover > cellWithSpacing * 0.95 -> 1.05
                spaceLeftover < cellWithSpacing * 0.2 -> 0.90
                else -> return@let cellWidth
            }

            (cellWidth * newWidthStretchFactor).toInt()
        } else {
            cellWidth
        }
    }

    open fun getCellHeight() = context.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_height)

    open fun getCellSpacing() = context.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_spacing)

    /**
     * Used only when the constructor builds a grid.
     */
    open fun getGridSpanCount() = 2

    open fun getGridEdgePadding() = resources.getDimensionPixelOffset(R.dimen.publications_edge_padding)

    /**
     * Null when there is no layout manager. It is meant to be handed back to bindItems.
     */
    val recyclerState: Parcelable?
        get() = itemsRecycler.layoutManager?.onSaveInstanceState()

    open fun getLayoutId() = R.layout.publications_carousel_view

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val view = LayoutInflater.from(context).inflate(getLayoutId(), this)
        view?.apply {
            itemsRecycler = findViewById(R.id.publications_carousel_items_view)
            if (isCarouselMode()) {
                itemsRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                itemsRecycler.addItemDecoration(LeftSpacingDecoration(getCellSpacing()))
            } else {
                itemsRecycler.layoutManager = GridLayoutManager(context, getGridSpanCount())
                itemsRecycler.addItemDecoration(BottomMarginDecoration(getCellSpacing()))
                getGridEdgePadding().let { padding ->
                    val spacing = resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_spacing)
                    // The right padding is reduced by the spacing resource itself, not by an
                    // overridden getCellSpacing.
                    itemsRecycler.setPadding(padding, itemsRecycler.paddingTop, padding - spacing, itemsRecycler.paddingBottom)
                }
            }
            // Keeps the section from taking part in nested scrolling with an enclosing scrolling
            // parent.
            itemsRecycler.setNestedScrollingEnabled(false)
            itemsRecycler.addOnScrollListener(
                    PublicationsSectionScrollListener(this@PublicationsSectionView))
        }
    }

    /**
     * Tablets keep the base size. Phones cap the width at half of the shorter display side less
     * four spacings, and scale the height by the same ratio, so baseWidth must be nonzero. For
     * example, base 600×800, display 1080×2340 and spacing 16 give (1080 - 64) / 2 = 508 and 800 ×
     * 508 / 600 = 677.
     */
    open fun fitSize(baseWidth: Int, baseHeight: Int): Point = when {
        DeviceInfo.isTablet() -> Point(baseWidth, baseHeight)
        else -> {
            val sourceSize = DeviceInfo.getRealDisplaySize(context)
            val resultWidth = min(baseWidth, (min(sourceSize.x, sourceSize.y) - getCellSpacing().times(4)) / 2)
            val resultHeight = baseHeight * resultWidth / baseWidth
            Point(resultWidth, resultHeight)
        }
    }

    open fun bindItems(newspapers: List<HubItemView>, baseUrl: String, recyclerState: Parcelable?, mode: NewspaperFilter.FilterMode) {
        val size = fitSize(getCellWidth(), getCellHeight())
        val adapter = createAdapter(baseUrl, size, mode)
        adapter.submitList(newspapers)
        itemsRecycler.adapter = adapter

        // Restoring after the new adapter is attached lets the saved position apply to the new
        // items.
        itemsRecycler.layoutManager?.let { it.onRestoreInstanceState(recyclerState) }
    }

    /**
     * A category's latest-issues result changed (the search screen observes one per section): the
     * loaded rows replace the shown ones; a loading or failed result leaves the shown rows as they are.
     */
    open fun onResultChanged(result: Resource<SearchResult>, emptyViewTitle: String?) {
        // Only a NewspaperListAdapter receives the rows; any other adapter keeps its current list.
        val newspapers = result.data?.newspapers ?: return
        (itemsRecycler.adapter as? NewspaperListAdapter)?.submitList(newspapers)
    }

    /**
     * The carousel flag is passed as the adapter's third argument, and the section's current
     * haveIssues and linkedService are copied onto the new adapter.
     */
    open fun createAdapter(baseUrl: String, pageSize: Point, mode: NewspaperFilter.FilterMode): PublicationAdapter = NewspaperListAdapter(
            baseUrl, pageSize, isCarouselMode(), subscription, mode).apply {
        isCompact = this@PublicationsSectionView.haveIssues
        linkedService = this@PublicationsSectionView.linkedService
    }
}
