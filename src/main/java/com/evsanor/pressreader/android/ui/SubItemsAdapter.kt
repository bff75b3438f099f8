/*
 * Adapts the base newspaper list for the order screen. Each publication becomes a
 * NewspaperCoverCell that holds the OrderFragment, the filter mode and the base class's
 * subscription. Unless the list is for supplement selection, each thumbnail shows the date in
 * place of the title.
 */
package com.evsanor.pressreader.android.ui

import android.graphics.Point
import android.view.ViewGroup
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication2
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import app.browse.CatalogNewspaperItem
import app.publications.CoverCell
import com.evsanor.pressreader.android.publications.adapter.PublicationAdapter
import app.localstore.NewspaperListAdapter

class SubItemsAdapter(
    baseUrl: String,
    pageSize: Point, private val mode: NewspaperFilter.FilterMode, private val fragment: OrderFragment,
    private val isSupplementsSelection: Boolean, isCarouselMode: Boolean, compositeDisposables: io.reactivex.disposables.CompositeDisposable) : NewspaperListAdapter(baseUrl, pageSize, isCarouselMode, compositeDisposables, mode, null) {
    override fun buildPublicationItem(newspaper: Publication2): CoverCell {
        val item = CatalogNewspaperItem(newspaper)
        // Cell size comes from pageSize, and isCompact and isHighlighted are read when a cell is
        // built. They must therefore be set before items are built, as SubItemsGrid.createAdapter
        // does.
        return NewspaperCoverCell(baseUrl, mode, fragment, newspaper, item, subscription,
                pageSize.x,
                pageSize.y,
                isCompact,
                isHighlighted)
    }

    override fun createThumbnailView(parent: ViewGroup): ThumbnailView {
        val thumbnailView = super.createThumbnailView(parent)
        // Only issue lists set replaceTitleWithDate; supplement lists keep the base thumbnail as
        // created.
        if (!isSupplementsSelection) {
            thumbnailView.replaceTitleWithDate = true
        }
        return thumbnailView
    }
}
