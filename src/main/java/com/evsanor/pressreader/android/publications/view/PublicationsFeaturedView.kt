/*
 * Specializes PublicationsSectionView for the featured carousel. It keeps the given size
 * unchanged, supplies a featured-mode NewspaperListAdapter and picks cell dimensions.
 * hotSpotContent switches the width and height to the regular publication cell size.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import kotlin.math.min
import app.localstore.NewspaperListAdapter as FeaturedAdapter
import app.localstore.NewspaperListAdapter
import app.text.util.DeviceInfo

class PublicationsFeaturedView(context: Context, attrs: AttributeSet?, val hotSpotContent: Boolean = false) : PublicationsSectionView(context, attrs) {
    override fun fitSize(width: Int, height: Int): Point {
        return Point(width, height)
    }

    /**
     * The mode argument is ignored and the adapter is always built in Featured mode. It is compact
     * when haveIssues is set.
     */
    override fun createAdapter(baseUrl: String, pageSize: Point, mode: NewspaperFilter.FilterMode): NewspaperListAdapter {
        return FeaturedAdapter(baseUrl, pageSize, true, subscription, NewspaperFilter.FilterMode.Featured).apply { isCompact = this@PublicationsFeaturedView.haveIssues }
    }

    override fun getCellWidth(): Int {
        return if (hotSpotContent){
            context.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_width)
        } else {
            context.resources.getDimensionPixelOffset(R.dimen.publications_featured_cell_width)
        }
    }

    override fun getCellSpacing(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.publications_featured_cell_spacing)
    }

    /**
     * hotSpotContent takes priority. Otherwise, on tablets that allow the large section, the
     * height grows to 40% of the shorter screen side when that is larger. For example, a 1600x2560
     * display gives 640px, so a 500px dimension becomes 640.
     */
    override fun getCellHeight(): Int {
        val supportsLargeFeaturedView = context.resources.getBoolean(R.bool.publication_large_featured_section_for_tablets)
        var cellHeight = context.resources.getDimensionPixelOffset(R.dimen.publications_featured_cell_height)
        if (hotSpotContent) {
            cellHeight = context.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_height)
        } else if (supportsLargeFeaturedView && DeviceInfo.isTablet()) {
            val size = DeviceInfo.getRealDisplaySize(context)
            cellHeight = Math.max(cellHeight, (min(size.x, size.y) * 0.4).toInt())
        }
        return cellHeight
    }
}
