/*
 * Adapts a list of BookSection values to full-width BooksListItemView rows. Binding picks each
 * row's title and "See all" target from the section's type, shows a banner instead of a book row
 * for SearchResultSection, and hides "See all" when the section's books fit across the screen. A
 * row's inner scroll state is saved under the section's filter when the row is recycled, then
 * passed to bind the next time a section with that filter is shown. Callers set items and send the
 * notify calls themselves.
 */
package com.evsanor.pressreader.android.books

import android.os.Parcelable
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.books2.BookSection
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import app.text.util.DeviceInfo
import com.evsanor.pressreader.android.core.dalravan.presentation.DalraVanBannerView.Companion.applyDefaultConfiguration
import app.arguments.hide
import app.arguments.show

internal class BooksListAdapter(
    private val listener: BooksListItemView.Listener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Keyed by section filter and written only in onViewRecycled for non-null filters, so a
     * section with a null filter always binds with a null state.
     */
    private val recyclerStates = mutableMapOf<NewspaperFilter?, Parcelable?>()
    /**
     * BooksCatalogFragment replaces this list as a whole and sends the notify calls; the adapter
     * never notifies on its own.
     */
    var items: List<BookSection> = emptyList()

    override fun getItemCount() = items.size

    /**
     * There is a single view type, so every row is the same view and its layout is switched in
     * onBindViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BooksViewHolder(BooksListItemView(parent.context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            listener = this@BooksListAdapter.listener
        })
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        (holder as BooksViewHolder).filter = item.filter
        val booksRowState = recyclerStates[holder.filter]
        with(holder.booksItemView) {
            // Inside this block, text sets the section name; header, bind, seeAllView,
            // dalraVanBanner and booksRow resolve to the row view.
            with(sectionName) {
                // Every book case shows the header and hides the banner, because a recycled view
                // may last have shown the banner layout.
                when (item) {
                    is BookSection.PlainSection -> {
                        text = context.getString(R.string.featured)
                        header.show()
                        bind(item, state = booksRowState)
                        seeAllView.setOnClickListener { showAll(item) }
                        dalraVanBanner.hide()
                    }
                    is BookSection.EmptyListSection -> {
                        text = context.getString(R.string.new_releases)
                        header.show()
                        bind(item, state = booksRowState)
                        seeAllView.setOnClickListener { showAll(item) }
                        dalraVanBanner.hide()
                    }
                    is BookSection.CategorySection -> {
                        text = context.getString(R.string.just_added)
                        header.show()
                        bind(item, state = booksRowState)
                        seeAllView.setOnClickListener { showAll(item) }
                        dalraVanBanner.hide()
                    }
                    is BookSection.ContributorSection -> {
                        // A null contributor name becomes an empty string, so the title is still
                        // formatted and the same value is passed to showAll.
                        val contributor = item.contributor.name.orEmpty()
                        text = context.getString(R.string.more_by_author_format, contributor)
                        header.show()
                        bind(item, state = booksRowState)
                        seeAllView.setOnClickListener { showAll(contributor, item) }
                        dalraVanBanner.hide()
                    }
                    is BookSection.CategoryListSection -> {
                        val categoryName = item.category.name
                        text = context.getString(R.string.more_genre_format, categoryName)
                        header.show()
                        bind(item, state = booksRowState)
                        seeAllView.setOnClickListener { showAll(categoryName, item) }
                        dalraVanBanner.hide()
                    }
                    is BookSection.PublisherSection -> {
                        // Here showAll gets the publisher id, while the title string takes no
                        // argument.
                        val series = item.publisher.id
                        text = context.getString(R.string.more_from_series)
                        header.show()
                        bind(item, state = booksRowState)
                        seeAllView.setOnClickListener { showAll(series, item) }
                        dalraVanBanner.hide()
                    }
                    is BookSection.CategoryBooksSection -> {
                        text = item.category.name
                        header.show()
                        bind(item, state = booksRowState)
                        seeAllView.setOnClickListener { showAll(item) }
                        dalraVanBanner.hide()
                    }
                    is BookSection.SearchResultSection -> {
                        // The banner row is configured from the section's item, and both the books
                        // header and the row are hidden.
                        dalraVanBanner.applyDefaultConfiguration(item.item)
                        dalraVanBanner.show()
                        header.hide()
                        booksRow.hide()
                    }
                }
            }

            // "See all" is only shown when the section holds more books than fit across the screen
            val booksPerRow =
                (DeviceInfo.getDisplaySize(context).x / (context.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_width) +
                        resources.getDimensionPixelOffset(R.dimen.books_cell_spacing))) + 1
            // For example, a 1080 px display with 300 px cells and 60 px spacing gives 1080 / 360
            // = 3, plus 1 is 4. A section of 3 books hides the link and one of 4 shows it; integer
            // division drops any partial cell.
            seeAllView.isVisible = item.books.size >= booksPerRow
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        // onCreateViewHolder builds only BooksViewHolder, so this cast cannot fail.
        val viewHolder = holder as BooksViewHolder
        viewHolder.booksItemView.run {
            // Rows whose section has no filter neither save state nor reset the inner adapter; a
            // missing staticAdapter skips only the reset.
            viewHolder.filter?.let {
                recyclerStates[it] = recyclerState
                booksRow.staticAdapter?.reset()
            }
        }
    }

    /**
     * Holds the bound section's filter so the recycle step knows under which key to store the
     * row's state.
     */
    inner class BooksViewHolder(val booksItemView: BooksListItemView) : RecyclerView.ViewHolder(booksItemView) {
        var filter: NewspaperFilter? = null
    }
}
