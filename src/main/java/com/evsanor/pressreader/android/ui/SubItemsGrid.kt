/*
 * Shows the publications of the order screen as a carousel, or as a grid when isCarouselDisabled
 * is set, using fixed cell sizes from resources. createAdapter builds a SubItemsAdapter with the
 * same fragment, supplement flag and carousel setting. It then copies the compact and highlight
 * flags onto it. Span count and edge padding come from the fragment's tablet flag plus the
 * device's size and orientation.
 */
package com.evsanor.pressreader.android.ui

import android.content.Context
import android.graphics.Point
import androidx.recyclerview.widget.GridLayoutManager
import app.ui.decor.BottomMarginDecoration
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.view.PublicationsSectionView
import app.text.util.isLandscape
import app.text.util.isXLargeTablet
import com.evsanor.pressreader.android.publications.adapter.PublicationAdapter
import app.localstore.NewspaperListAdapter

class SubItemsGrid(
    private val isCarouselDisabled: Boolean,
    private val fragment: OrderFragment,
    private val isSupplementsSelection: Boolean,
    context: Context
) : PublicationsSectionView(context) {

    /**
     * The base constructor lays the list out before this grid's flags are set, so it always takes
     * the carousel; a grid replaces that layout here with the base class's grid layout.
     */
    init {
        if (isCarouselDisabled) {
            // Drops the first decoration the base layout added, so the bottom margin below
            // replaces it.
            itemsRecycler.removeItemDecorationAt(0)
            itemsRecycler.layoutManager = GridLayoutManager(context, getGridSpanCount())
            itemsRecycler.addItemDecoration(BottomMarginDecoration(getCellSpacing()))
            val padding = getGridEdgePadding()
            val spacing = resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_spacing)
            // The right edge is one cell spacing smaller than the left; for example, padding 16
            // and spacing 8 give 16 on the left and 8 on the right.
            itemsRecycler.setPadding(padding, itemsRecycler.paddingTop, padding - spacing, itemsRecycler.paddingBottom)
        }
    }

    /**
     * The inverse flag is also what createAdapter passes to the adapter as its carousel mode.
     */
    override fun isCarouselMode(): Boolean {
        return !isCarouselDisabled
    }

    override fun getCellHeight(): Int {
        return resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_height)
    }

    override fun getCellWidth(): Int {
        return resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_width)
    }

    override fun getGridEdgePadding(): Int {
        // Tablets get no edge padding, and phones keep the base value.
        return if (fragment.isTablet) 0 else super.getGridEdgePadding()
    }

    override fun getGridSpanCount(): Int {
        val isXLargeTablet: Boolean = isXLargeTablet()
        val isTablet = fragment.isTablet
        // On a tablet this is true in portrait, or in landscape when the device is not an
        // extra-large tablet.
        var isCompactLand = (!isXLargeTablet && isTablet && isLandscape(fragment.requireContext())) ||
            (isTablet && !isLandscape(fragment.requireContext()))
        // Only an extra-large tablet in landscape gets 1 column; any phone, or a tablet in
        // portrait, gets 2.
        return if (isTablet && !isCompactLand) 1 else 2
    }

    override fun createAdapter(baseUrl: String, pageSize: Point, mode: NewspaperFilter.FilterMode): NewspaperListAdapter {
        val adapter = SubItemsAdapter(
            baseUrl,
            pageSize,
            mode,
            fragment,
            isSupplementsSelection,
            !this.isCarouselDisabled,
            subscription
        )
        // Both flags are set before the adapter is returned, so every cell built from it reads the
        // current values.
        adapter.isCompact = haveIssues
        adapter.isHighlighted = isHighlighted
        return adapter
    }
}
