/*
 * Shows a horizontal list of hub items in a RecyclerView, as book thumbnails or a loading cell.
 * The companion's getViewType maps each item to type 0 or 1, and onCreateViewHolder and
 * onBindViewHolder both follow that mapping. Every bound book is reported to the listener with its
 * position and the current count. Changes to the list are worked out by ITEM_COMPARATOR. reset
 * drops the pending work in the shared CompositeDisposable and empties the list, so the adapter
 * can be filled again.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.graphics.Point
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.books2.BookItem
import app.catalog4.CatalogRepository
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import app.arguments.layoutInflater
import io.reactivex.disposables.CompositeDisposable
import app.reader2.BookLicenseController

class HubItemAdapter(
    val pageSize: Point,
    @JvmField
    val listener: HubItemListener,
    val subscription: CompositeDisposable,
    val openBookHelper: BookLicenseController,
    val accessPolicy: CatalogRepository?
) : ListAdapter<HubItem, RecyclerView.ViewHolder>(ITEM_COMPARATOR) {

    /**
     * Any item that is neither a SingleBook nor a Loader makes this throw.
     */
    override fun getItemViewType(position: Int): Int {
        return getViewType(getItem(position))
    }

    /**
     * Only book cells get bound; the loading cell needs no data. After each book binds, the
     * listener gets the position and total count. For example, binding the last of 10 items
     * reports (9, 10).
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        val viewType = getViewType(item)
        when (viewType) {
            0 -> {
                val book = getItem(position)
                book as HubItem.SingleBook
                (holder.itemView as ThumbnailView).apply {
                    showTitle = true
                    showDate = false
                    showAuthor = true
                    fakeThumbnailBackground = R.drawable.books_placeholder
                    isFakeThumbnailName = true
                    isFakeThumbnailAuthor = true
                    thumbnailFitXy = true
                    // Passes this adapter, the shared subscription and the page size in pixels to
                    // the cell model.
                    bindModel(PublicationItem(this@HubItemAdapter, book.book, subscription, pageSize.x,
                        pageSize.y))
                }
                listener.onPositionBound(position, itemCount)
            }
            else -> return
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            0 -> {
                val thumbnailView =
                    ThumbnailView(parent.context).apply {
                        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT)
                    }
                // Both view types reuse PublicationAdapter's plain holder class.
                return PublicationAdapter.PublicationViewHolder(thumbnailView)
            }
            1 -> {
                // The loading cell wraps its width and fills the row height.
                val view = parent.layoutInflater
                    .inflate(R.layout.pr_loading_cell, parent, false).apply {
                        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT)
                    }
                return PublicationAdapter.PublicationViewHolder(view)
            }
            else -> error("Not supported view type = $viewType.")
        }
    }

    /**
     * The as? cast lets loading cells pass without a reset; only thumbnails clear their content.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        (holder.itemView as? ThumbnailView)?.resetThumbnail()
    }

    /** The book opener and the catalog access of the cells, under the names the book cell reads. */
    val licenseController: BookLicenseController get() = openBookHelper
    val catalogRepository: CatalogRepository? get() = accessPolicy

    /** Drops the cover loads still pending and the shown books, before the row is reused. */
    fun reset() {
        // clear() disposes the added disposables but leaves the composite usable, so later binds
        // can add to it again.
        subscription.clear()
        submitList(null)
    }

    /**
     * Receives bind progress and book taps from this adapter's cells.
     */
    interface HubItemListener {

        fun onPositionBound(position: Int, count: Int)
        fun onBookClick(book: BookItem)

        /** A book cell was tapped: the book opens as a book click. */
        fun onItemClicked(book: BookItem) = onBookClick(book)
    }

    companion object {

        // 0: single book thumbnail, 1: loading cell
        fun getViewType(item: HubItem) = when (item) {
            is HubItem.SingleBook -> 0
            is HubItem.Loader -> 1
            else -> error("$item not supported as view type for this adapter.")
        }

        private val ITEM_COMPARATOR =
            object : DiffUtil.ItemCallback<HubItem>() {
                // Items of different classes never match. Books compare by their book value, and
                // two items of the same other class, such as two Loaders, always count as equal.
                override fun areContentsTheSame(oldItem: HubItem, newItem: HubItem): Boolean {
                    if (oldItem::class.java != newItem::class.java) {
                        return false
                    }
                    if (oldItem is HubItem.SingleBook && newItem is HubItem.SingleBook) {
                        return oldItem.book == newItem.book
                    }
                    return true
                }

                // Books are the same item when their cid values match. Any other two items are the
                // same item whenever their classes match, so a Loader replaces a Loader in place.
                override fun areItemsTheSame(oldItem: HubItem, newItem: HubItem): Boolean {
                    if (oldItem is HubItem.SingleBook && newItem is HubItem.SingleBook) {
                        return oldItem.book.cid == newItem.book.cid
                    }
                    return oldItem::class.java == newItem::class.java
                }
            }
    }
}
