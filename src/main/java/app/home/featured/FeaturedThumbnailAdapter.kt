package app.home.featured

import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import app.localstore.NewspaperListAdapter
import app.publications.CoverCell
import app.publications.PortraitCoverCell
import app.text.util.DeviceInfo
import app.ui2.NetworkUtils
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication2
import com.evsanor.pressreader.android.home.thumbnail.view.MoreView
import com.evsanor.pressreader.android.home.view.PublicationsHomeView
import com.evsanor.pressreader.android.publications.adapter.PublicationAdapter
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView

/**
 * @see NewspaperListAdapter
 *
 * @property baseUrl The Base Url to be used to combine with thumbnail path.
 * @property pageSize The size of thumbnail.
 * @property subscription Subscriptions container of the cells.
 * @property calendarMode Calendar Mode based on states.
 * @property mode [NewspaperFilter.FilterMode].
 * @property listener [PublicationsHomeView.Listener]
 */
internal class FeaturedThumbnailAdapter(
    baseUrl: String,
    pageSize: Point,
    subscription: io.reactivex.disposables.CompositeDisposable,
    private val calendarMode: Boolean,
    mode: NewspaperFilter.FilterMode
) : NewspaperListAdapter(
    baseUrl = baseUrl,
    pageSize = pageSize,
    isCompact = true,
    subscription = subscription,
    mode = mode
) {

    /**
     * Optional and set after construction; while it is null, calendar clicks do nothing.
     */
    var listener: Listener? = null

    /** Set when the carousel is shown inside the home feed. */
    var inFeed = false

    /** The carousel's actions: a cell's main action (the calendar cell) and the secondary one. */
    interface Listener {
        fun onPrimaryAction(view: View)
        fun onSecondaryAction(view: View)
    }

    /**
     * Featured cells are always portrait and sized from pageSize, and they carry this adapter's
     * calendarMode.
     */
    override fun buildPublicationItem(newspaper: Publication2): CoverCell {
        return PortraitCoverCell(newspaper, subscription, baseUrl, pageSize.x, pageSize.y, isCompact, calendarMode)
    }

    /**
     * This method creates [ThumbnailView] for [PublicationsHomeView]
     * with some additional changes.
     */
    override fun createThumbnailView(parent: ViewGroup): ThumbnailView {
        return super.createThumbnailView(parent).apply {
            // The control panel setting comes from a resource, so it can differ by device
            // configuration.
            showControlPanel =
                resources.getBoolean(R.bool.publications_featured_cell_show_control_panel)
            findViewById<View>(R.id.thumbnail_frame).apply {
                // 4dp is converted to pixels so the frame casts the same shadow at any screen
                // density.
                elevation = DeviceInfo.dpToPx(4).toFloat()
            }
        }
    }

    override fun createView(parent: ViewGroup, viewType: Int): View {
        //Creates MoreView for the "more" cell type
        if (viewType == 17) {
            return MoreView(parent.context, null)
                .apply {
                    findViewById<View>(R.id.thumbnail).apply {
                        layoutParams.apply {
                            // The "more" thumbnail takes pageSize so it lines up with the cover
                            // cells beside it.
                            width = pageSize.x
                            height = pageSize.y
                        }
                    }
                }
        }
        return super.createView(parent, viewType)
    }

    override fun onBindViewHolder(holder: PublicationAdapter.PublicationViewHolder, position: Int) {
        //Dims the calendar item when there is no connection.
        if (getItem(position) is HubItemView.Calendar) {
            holder.itemView.apply {
                // Connectivity is read at bind time, so the dimming updates only when the item is
                // bound again.
                alpha = if (NetworkUtils.isConnected()) 1f else 0.5f
                setOnClickListener { listener?.onPrimaryAction(this) }
            }
            // Returning here skips the base binding, so calendar items never get publication
            // binding.
            return
        }
        super.onBindViewHolder(holder, position)
    }
}
