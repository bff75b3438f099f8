/*
 * Base adapter for rows of publication-like cells, driven by a diffed list of HubItemView. Each
 * item's own type number picks the view in createView: a loading cell, a ThumbnailView, or a
 * co-branding banner. onBindViewHolder then picks a model by the item's subclass and binds it into
 * that view. Subclasses can change the cover model through buildPublicationItem and change view
 * creation through createView and createThumbnailView. The shared subscription, base URL, page
 * size and flags are passed into every model built.
 */
package com.evsanor.pressreader.android.publications.adapter

import app.callbacks6.DiffListAdapter
import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.publications.CoverCell
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.core.dalravan.presentation.DalraVanBannerView
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import app.articles.AppConfig
import app.ui.dpToPx as dipToPixels
import app.arguments.layoutInflater
import formatting.applyFormatInfo
import io.reactivex.disposables.CompositeDisposable
import app.reader2.BookLicenseController
import app.localstore.BookItem as BookCell
import app.publications.CoverCell as ClonedThumbnail
import app.library4.DocumentThumbnail

abstract class PublicationAdapter(
    val baseUrl: String,
    val pageSize: Point,
    val expandHeight: Boolean,
    val subscription: CompositeDisposable,
    val filterMode: NewspaperFilter.FilterMode,
    val openBookHelper: BookLicenseController?,
) : DiffListAdapter<HubItemView, PublicationAdapter.PublicationViewHolder>(DIFF_CALLBACK) {

    /**
     * Both flags are read only when buildPublicationItem runs, so a change affects only cells
     * bound afterwards.
     */
    var isCompact = false
    var isHighlighted = false

    /**
     * The item's type must be one of the numbers createView handles, or creating the view throws.
     */
    final override fun getItemViewType(position: Int) = getItem(position).type

    /** Shows these cells in place of the current ones (the order screen's section grid hands its items so). */
    fun submit(items: List<HubItemView>) = submitList(items)

    override fun onBindViewHolder(holder: PublicationViewHolder, position: Int) {
        // Each branch casts itemView, so the view made for the item's type must be a
        // ThumbnailView, or a DalraVanBannerView for co-branding. Other items, such as the
        // loader, bind nothing.
        var localItem = getItem(position)
        if (localItem is HubItemView.Publication) {
            (holder.itemView as ThumbnailView).apply {
                val item = localItem.firstItem()
                // Publication and FeaturedContentNewspaper items take the same path: they format
                // the view from the first item and bind a cover for its newspaper.
                applyFormatInfo(item)
                bindModel(buildPublicationItem(item.newspaper))
            }
        } else if (localItem is HubItemView.FeaturedContentDocument) {
            (holder.itemView as ThumbnailView).apply {
                showTitle = true
                showDate = true
                showDownload = true
                // Binds a document thumbnail with its title, date and download control. The name
                // from AppConfig falls back to an empty string when no value is present, and the
                // adapter position is passed along.
                bindModel(
                    DocumentThumbnail(
                        subscription, AppConfig.getInstances().value?.name
                            ?: "", pageSize.x,
                        pageSize.y, localItem.firstItem().document.data, position)
                )
            }
        } else if (localItem is HubItemView.FeaturedContentPlaceholder) {
            (holder.itemView as ThumbnailView).apply {
                showTitle = true
                showDate = true
                showDownload = false
                // A placeholder binds a cover model built from a fresh Publication(), with its
                // three flags off and the download control hidden.
                bindModel(
                    ClonedThumbnail(
                        Publication(),
                        subscription, baseUrl, pageSize.x, pageSize.y,
                        false, false, false)
                )
            }
        } else if (localItem is HubItemView.FeaturedContentNewspaper) {
            (holder.itemView as ThumbnailView).apply {
                val item = localItem.firstItem()
                applyFormatInfo(item)
                bindModel(buildPublicationItem(item.newspaper))
            }
        } else if (localItem is HubItemView.Book) {
            (holder.itemView as ThumbnailView).apply {
                showTitle = true
                showDate = false
                showAuthor = true
                fakeThumbnailBackground = R.drawable.books_placeholder
                isFakeThumbnailName = true
                isFakeThumbnailAuthor = true
                thumbnailFitXy = true
                // Passes the adapter itself, the first item's book, the shared subscription and
                // the page size in pixels.
                bindModel(BookCell(this@PublicationAdapter, localItem.firstItem().book,
                    subscription, pageSize.x, pageSize.y))
            }
        } else if (localItem is HubItemView.DalraVan) {
            // The with block puts DalraVanBannerView's companion object in scope as a receiver for
            // the call inside it.
            with(DalraVanBannerView) {
                (holder.itemView as DalraVanBannerView).applyDefaultConfiguration(localItem.dalraVanConfigurationItem)
            }
        }
    }

    /**
     * Passes isCompact and isHighlighted as they are at bind time. The flag between them is fixed
     * at false.
     */
    open fun buildPublicationItem(newspaper: Publication): CoverCell {
        return CoverCell(
            newspaper, subscription, baseUrl, pageSize.x,
            pageSize.y, isCompact, false, isHighlighted,
            filterMode
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PublicationViewHolder {
        return PublicationViewHolder(createView(parent, viewType))
    }

    override fun onViewRecycled(holder: PublicationViewHolder) {
        super.onViewRecycled(holder)
        (holder.itemView as? ThumbnailView)?.resetThumbnail()
    }

    /**
     * Every number here must match the type of an item that onBindViewHolder casts. Types 4, 21,
     * 22, 23 and 26 must be ThumbnailView items, and 27 must be a DalraVan item.
     */
    open fun createView(parent: ViewGroup, viewType: Int): View {
        when (viewType) {
            // loading cell
            16 -> return parent.layoutInflater
                .inflate(R.layout.pr_loading_cell, parent, false)

            // types shown as thumbnails
            4, 21, 22, 23, 26 -> {
                return createThumbnailView(parent)
            }

            // co-branding banner
            27 -> {
                return DalraVanBannerView(parent.context).apply {
                    layoutParams =
                        RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                            // The banner fills the row width and keeps a right margin from
                            // dipToPixels(16).
                            setMargins(0, 0, context.dipToPixels(16).toInt(), 0)
                        }
                }
            }

            else -> throw IllegalArgumentException("PublicationAdapter.createView invalid viewType $viewType")
        }
    }

    /**
     * When expandHeight is true, each thumbnail fills the row height; otherwise it wraps its
     * content. The width always wraps.
     */
    open fun createThumbnailView(parent: ViewGroup): ThumbnailView {
        return ThumbnailView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                if (expandHeight) {
                    ViewGroup.LayoutParams.MATCH_PARENT
                } else {
                    ViewGroup.LayoutParams.WRAP_CONTENT
                }
            )
        }
    }

    /**
     * Open so that other adapters, such as HubItemAdapter, can reuse it as a plain holder.
     */
    open class PublicationViewHolder(view: View) : RecyclerView.ViewHolder(view)

    companion object {
        /**
         * Items count as the same when equalsByIds says so. Their contents match only when the
         * items are fully equal, so any other change rebinds the cell.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<HubItemView>() {
            override fun areContentsTheSame(oldItem: HubItemView, newItem: HubItemView): Boolean {
                return oldItem == newItem
            }

            override fun areItemsTheSame(oldItem: HubItemView, newItem: HubItemView): Boolean {
                return oldItem.equalsByIds(newItem)
            }
        }
    }
}
