/*
 * Shows a horizontally scrolling row of book covers. Each constructor runs initView, which takes
 * the license controller and catalog repository from the app component and sets up the layout
 * manager, padding, spacing and scroll listener. showBooks builds a new HubItemAdapter for each
 * list it gets, handing it those dependencies and the view's shared disposables. It then restores
 * any saved scroll position and rearms the one-shot flag. As the row scrolls, onRowScrolled tells
 * RowVisibleListener once per bound list that the end is near.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.graphics.Point
import android.os.Parcelable
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.books2.BookItem
import app.catalog4.CatalogRepository
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.publications.adapter.HubItemAdapter
import com.evsanor.pressreader.android.publications.model.HubItem
import app.ui.decor.LeftSpacingDecoration
import app.di5.AppComponentHolder
import app.arguments.remainingItemCount
import app.reader2.BookLicenseController
import app.publications.ui.BooksRowScrollListener

class BooksRowView : RecyclerView {

    lateinit var openBookHelper: BookLicenseController
    lateinit var booksRepository: CatalogRepository
    var idObject: Any? = null
    var booksRowListener: RowVisibleListener? = null
    val disposables = io.reactivex.disposables.CompositeDisposable()
    /**
     * True until onRowScrolled has notified the listener for the list last passed to showBooks;
     * showBooks sets it back to true.
     */
    private var pendingFirstLoad = true


    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        initView()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * The layout manager's saved scroll position, or null when no layout manager is set; callers
     * can hand it back to showBooks as scrollState.
     */
    val recyclerState: Parcelable?
        get() = layoutManager?.onSaveInstanceState()

    /** The row's books adapter, the one the last showBooks attached; null before any (a banner section's row). */
    val staticAdapter: HubItemAdapter?
        get() = adapter as HubItemAdapter?

    fun showBooks(
        thumbnailSize: Point,
        items: List<HubItem>,
        isStandout: Boolean,
        onItemClick: (BookItem) -> Unit,
        scrollState: Parcelable?
    ) {
        val forwarder = BookClickForwarder(onItemClick)
        val adapter = HubItemAdapter(
            thumbnailSize,
            forwarder,
            disposables,
            openBookHelper,
            booksRepository
        )
        adapter.submitList(items)
        this.adapter = adapter
        // Runs after the new adapter is attached, so the saved position is restored against the
        // new items.
        layoutManager?.onRestoreInstanceState(scrollState)
        pendingFirstLoad = true

        setBackgroundColor(
            if (isStandout) {
                androidx.core.content.ContextCompat.getColor(context, R.color.colorCarouselStandoutBackground)
            } else {
                // Zero is a fully transparent color, so rows that are not standout show whatever
                // is behind them.
                0
            }
        )
    }

    private fun initView() {
        val appComponent = AppComponentHolder.component
        openBookHelper = appComponent.openBookHelper()
        booksRepository = appComponent.booksRepositoryProvider.get()
        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        val edgePadding = resources.getDimensionPixelOffset(R.dimen.books_edge_padding)
        val cellSpacing = resources.getDimensionPixelOffset(R.dimen.books_cell_spacing)
        setPadding(edgePadding, 0, edgePadding, 0)
        // With clipping off, items scroll through the edge padding instead of being cut off at it.
        clipToPadding = false
        addItemDecoration(LeftSpacingDecoration(cellSpacing))
        addOnScrollListener(BooksRowScrollListener(this))
    }

    companion object {
        // Notifies the listener only once per bound list, when fewer than five items remain.
        @JvmStatic
        fun onRowScrolled(view: BooksRowView, recyclerView: RecyclerView) {
            val remaining = recyclerView.remainingItemCount
            // For example, with remaining 3 and the flag set, the listener fires and the flag is
            // cleared, so later scrolls with 2 or 1 remaining stay silent until showBooks rebinds;
            // a negative count never fires.
            if (remaining >= 0 && remaining < 5 && view.pendingFirstLoad) {
                view.pendingFirstLoad = false
                view.booksRowListener?.onRowVisible()
            }
        }
    }

    interface RowVisibleListener {
        fun onRowVisible()
    }

    class BookClickForwarder(private val bookClickHandler: (BookItem) -> Unit) :
        HubItemAdapter.HubItemListener {
        override fun onBookClick(book: BookItem) {
            bookClickHandler(book)
        }

        /**
         * Bind positions are ignored, so only clicks are forwarded.
         */
        override fun onPositionBound(position: Int, bookCount: Int) {}
    }
}
