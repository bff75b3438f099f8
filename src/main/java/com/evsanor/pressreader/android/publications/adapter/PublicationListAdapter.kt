/*
 * Replaces the base adapter's thumbnail view with PublicationListItemView and binds publication
 * items straight into it, leaving every other item type to the base adapter. Cells are sized from
 * fixed density-independent values rather than from the page size.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.graphics.Point
import android.view.ViewGroup
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication2
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.view.PublicationListItemView
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import app.text.util.DeviceInfo
import app.reader2.BookLicenseController
import app.publications.CoverCell as CopiedThumbnail

/**
 * RecyclerView adapter that shows publications as list rows with 80dp thumbnails.
 */
class PublicationListAdapter(
    baseUrl: String,
    pageSize: Point,
    isCompact: Boolean,
    subscription: io.reactivex.disposables.CompositeDisposable,
    mode: NewspaperFilter.FilterMode,
    openBookHelper: BookLicenseController?
) : PublicationAdapter(baseUrl, pageSize, isCompact, subscription, mode, openBookHelper) {

    override fun onBindViewHolder(
        holder: PublicationViewHolder,
        position: Int
    ) {
        when (val item = getItem(position)) {
            // displays a simple cell in an item's place
            is HubItemView.Publication -> {
                // The cast holds only while the view made for publication items is a
                // PublicationListItemView. Only the first newspaper of the item is shown.
                val thumbnailView = holder.itemView as PublicationListItemView
                thumbnailView.bindModel(buildPublicationItem(item.firstItem().newspaper))
                return
            }
        }

        super.onBindViewHolder(holder, position)
    }

    /**
     * Width and height are converted from dp on every call, so the pageSize given to the
     * constructor has no effect on these cells.
     */
    override fun buildPublicationItem(newspaper: Publication2): CopiedThumbnail {
        return CopiedThumbnail(
            newspaper,
            subscription,
            baseUrl,
            DeviceInfo.dpToPx(80),
            DeviceInfo.dpToPx(80),
            isCompact, false, isHighlighted
        )
    }

    override fun createThumbnailView(parent: ViewGroup): ThumbnailView {
        return PublicationListItemView(parent.context, null)
    }
}
