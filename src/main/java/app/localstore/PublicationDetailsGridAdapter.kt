/*
 * Shows a publication's hub items in a RecyclerView grid, diffed by DiffUtil, with an optional
 * loading footer after the last item. Each HubItemView picks a view type, and onCreateViewHolder
 * maps it to a layout. Header rows bind to the shared HubViewModel2 through the lifecycle owner,
 * and publication rows become ArchiveCell models. Binding near the end of the list asks the hub to
 * load more issues, and recycling unbinds holders or resets thumbnails.
 */
package app.localstore

import android.graphics.Point
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.arguments.layoutInflater
import app.di5.AppContainer
import app.publications.ArchiveCell
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.publications.adapter.PublicationDetailsViewHolder
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import formatting.applyFormatInfo
import publications.hub.HubViewModel2
import io.reactivex.disposables.CompositeDisposable

class PublicationDetailsGridAdapter(
        private val pageSize: Point,
        private val subscription: CompositeDisposable,
        private val lifecycleOwner: LifecycleOwner,
        private val viewModel: HubViewModel2,
        private val showTitles: Boolean
) : ListAdapter<HubItemView, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * Read only when a publication cell is bound, so changing it affects cells bound afterwards,
     * not ones already on screen.
     */
    var selectionMode = false

    // The footer is the loading cell shown after the last item.
    var hasFooter: Boolean = true
        set(value) {
            // The footer sits right after the last list item, so its index is
            // super.getItemCount(). Notifications fire only when the value actually changes
            // and the list is not empty.
            val prevValue = field
            field = value
            if (prevValue != value && super.getItemCount() > 0) {
                if (prevValue) {
                    notifyItemRemoved(super.getItemCount())
                } else {
                    notifyItemInserted(super.getItemCount())
                }
            }
        }

    /**
     * An empty list reports zero, so the footer never shows alone; for example, 10 items with the
     * footer report 11.
     */
    override fun getItemCount(): Int {
        val count = super.getItemCount()
        return if (count > 0) {
            count + if (hasFooter) 1 else 0
        } else 0
    }

    /**
     * Any position past the list items is the footer and maps to LOADING_ITEM_TYPE. Other items
     * must report one of the four type constants, or onCreateViewHolder throws.
     */
    override fun getItemViewType(position: Int): Int {
        val item = if (position < super.getItemCount()) getItem(position) else null
        return item?.type ?: LOADING_ITEM_TYPE
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as PublicationDetailsViewHolder
        val item = if (position < super.getItemCount()) getItem(position) else null
        val lifecycleOwner = lifecycleOwner
        val viewModel = viewModel

        when(item) {
            is HubItemView.ServiceSelectionHeader -> {
                // The header is rebound each time selectedNewspaper emits while lifecycleOwner is
                // active, not just once here.
                viewModel.selectedNewspaper.observe(lifecycleOwner) { service -> holder.bindService(service, viewModel) }
            }
            is HubItemView.AutoDownloadHeader -> {
                holder.bindViewModel(viewModel, lifecycleOwner)
            }
            is HubItemView.Publication -> {
                (holder.itemView as ThumbnailView).let { thumbnailView ->
                    item.firstItem().also { thumbnail ->
                        thumbnailView.applyFormatInfo(thumbnail)
                        val pageSize = pageSize
                        val newspaper = thumbnail.newspaper
                        thumbnailView.bindModel(
                                ArchiveCell(
                                        showTitles,
                                        viewModel,
                                        newspaper,
                                        subscription,
                                        viewModel.thumbnailUrl,
                                        pageSize.x,
                                        pageSize.y,
                                        selectionMode,
                                        AppContainer.getInstance().appConfiguration.mediaChoice.enableAutoDownload,
                                        false,
                                )
                        )
                    }
                }
            }
        }
        // itemCount includes the footer, so with 20 items plus footer (21) positions 17 to 20
        // trigger a load. The load runs only when both the service and currentCid are non-null.
        if (position > itemCount - 5) {

            // Start loading the next page.
            viewModel.getService()?.also { service ->
                viewModel.currentCid?.also { cid ->
                    viewModel.hub.loadAllIssuesIfNeeded(Pair(service, cid))
                }
            }
        }
    }

    /**
     * Publication cells are built in code as ThumbnailView showing dates instead of titles; the
     * other types inflate layouts.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            AUTO_DOWNLOAD_ITEM_TYPE -> {
                PublicationDetailsViewHolder(parent.layoutInflater.inflate(R.layout.publication_details_autodownload, parent, false))
            }
            SERVICE_SELECTION_TYPE -> {
                return PublicationDetailsViewHolder(parent.layoutInflater.inflate(R.layout.publication_details_service_selection, parent, false))
            }
            PUBLICATION_ITEM_TYPE -> {
                return PublicationDetailsViewHolder(
                        ThumbnailView(parent.context, null).apply {
                            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        }).apply {
                    (itemView as ThumbnailView).replaceTitleWithDate = true
                }
            }
            LOADING_ITEM_TYPE -> {
                return PublicationDetailsViewHolder(parent.layoutInflater.inflate(R.layout.pr_loading_cell, parent, false))
            }
            else -> {
                throw IllegalArgumentException("PublicationDetailsGridAdapter.createView invalid viewType $viewType")
            }
        }
    }

    /**
     * A holder whose unbindViewModel returns false gets its thumbnail cleared if its view is a
     * ThumbnailView, so stale images don't show on reuse.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        holder as PublicationDetailsViewHolder
        super.onViewRecycled(holder)

        if (!holder.unbindViewModel(viewModel, lifecycleOwner)) {
            holder.itemView.also {
                when (it) {
                    is ThumbnailView -> {
                        it.resetThumbnail()
                    }
                }
            }
        }
    }

    companion object {
        private const val PUBLICATION_ITEM_TYPE = 4
        private const val AUTO_DOWNLOAD_ITEM_TYPE = 14
        private const val SERVICE_SELECTION_TYPE = 15
        private const val LOADING_ITEM_TYPE = 16

        /**
         * Rows match by their ids and are rebound only when equals reports a difference, so an
         * edited item keeps its position.
         */
        val diffCallback = object : DiffUtil.ItemCallback<HubItemView>() {
            override fun areContentsTheSame(oldItem: HubItemView, newItem: HubItemView): Boolean {
                return oldItem.equals(newItem)
            }

            override fun areItemsTheSame(oldItem: HubItemView, newItem: HubItemView): Boolean {
                return oldItem.equalsByIds(newItem)
            }
        }
    }
}
