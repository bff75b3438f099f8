/*
 * Shows a publication's detail hub in a RecyclerView: issue covers built as ArchiveCell items,
 * plus two header rows, one for choosing a service and one for auto-download. createView inflates
 * the header layouts by view type, and onCreateViewHolder wraps every view, header or cover, in a
 * PublicationDetailsViewHolder, which is what lets onBindViewHolder and onViewRecycled cast
 * holders without checking. Binding a header subscribes LiveData from the shared HubViewModel2
 * under lifecycleOwner, and recycling a holder clears those subscriptions again through
 * unbindViewModel.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import app.publications.ArchiveCell
import app.publications.CoverCell
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication2
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import lambdas.ServiceSelectionCallback
import publications.hub.HubViewModel2
import app.arguments.layoutInflater

class PublicationDetailsAdapter(
    pageSize: Point,
    subscription: io.reactivex.disposables.CompositeDisposable,
    private val lifecycleOwner: LifecycleOwner,
    private val viewModel: HubViewModel2,
    private val showSubscriptionState: Boolean,
    mode: NewspaperFilter.FilterMode,
    private val replaceTitleWithDate: Boolean,
    private val showAutoDownload: Boolean
) : PublicationAdapter(viewModel.thumbnailUrl, pageSize, false, subscription, mode, null) {

    /**
     * Every cover uses the view model's thumbnail URL, which was handed to the base class as
     * baseUrl, and the page size in pixels, with the subscription-state and auto-download flags
     * from the constructor.
     */
    override fun buildPublicationItem(newspaper: Publication2): CoverCell {
        return ArchiveCell(
            showSubscriptionState,
            viewModel,
            newspaper,
            subscription,
            baseUrl,
            pageSize.x,
            pageSize.y,
            isCompact,
            isHighlighted,
            showAutoDownload
        )
    }

    override fun createThumbnailView(parent: ViewGroup): ThumbnailView {
        // Keeps the base thumbnail view and only switches whether it shows the issue date in place
        // of the title.
        return super.createThumbnailView(parent).apply {
            replaceTitleWithDate = this@PublicationDetailsAdapter.replaceTitleWithDate
        }
    }

    // View type 15 is the service selection header, 14 the auto-download header
    override fun createView(parent: ViewGroup, viewType: Int): View = when (viewType) {
        15 -> parent.layoutInflater.inflate(
            R.layout.publication_details_service_selection,
            parent,
            false
        )

        14 -> parent.layoutInflater.inflate(
            R.layout.publication_details_autodownload,
            parent,
            false
        )

        else -> super.createView(parent, viewType)

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PublicationViewHolder {
        return PublicationDetailsViewHolder(
            createView(
                parent,
                viewType
            )
        )
    }

    override fun onBindViewHolder(holder: PublicationViewHolder, position: Int) {
        // Headers are matched on the item class, not on the view type. Each bind adds a new
        // observer, so a header bound several times depends on onViewRecycled to drop the earlier
        // ones.
        when (getItem(position)) {
            is HubItemView.ServiceSelectionHeader -> viewModel.selectedNewspaper.observe(
                lifecycleOwner,
                ServiceSelectionCallback(
                    8,
                    holder as PublicationDetailsViewHolder,
                    viewModel
                )
            )

            is HubItemView.AutoDownloadHeader -> (holder as PublicationDetailsViewHolder).bindViewModel(
                viewModel,
                lifecycleOwner
            )

            else -> super.onBindViewHolder(
                holder,
                position
            )
        }
    }

    override fun onViewRecycled(holder: PublicationViewHolder) {
        // removeObservers drops every observer registered with lifecycleOwner on the affected
        // LiveData, not only those added for this holder. A cover holder gets false back and
        // nothing is removed.
        super.onViewRecycled(holder)
        (holder as PublicationDetailsViewHolder).unbindViewModel(
            viewModel,
            lifecycleOwner
        )
    }
}
